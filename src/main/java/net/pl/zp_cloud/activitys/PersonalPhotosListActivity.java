/*
 * Shows a paged list of the user's resources, either from one folder or from a keyword search, and
 * lets the user pick one to hand back to the caller. onCreate reads the mode from the intent, then
 * initView wires the list, pull-to-refresh, load-more and token-refresh callbacks, all of which
 * end in getData. getData appends each returned page to dataList, which the adapter also holds.
 * pageIndex is shared between the refresh handlers and the response handler, and tells a first
 * load from a load-more. A selection made here, in PhotoActivity or in SearchActivity is returned
 * with intent_requestCode_PhotoResource as the result code, and this activity then finishes.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.PersonalPhotosListAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalPhotosListActivity extends BaseActivity {

    /**
     * Handed to the adapter in initView, so rows appear only after it changes and
     * notifyDataSetChanged is called.
     */
    List<PhotoBean> dataList = new ArrayList<>();
    private PersonalPhotosListAdapter adapter;
    String folderId = "";
    /**
     * One-based page number sent with each request; 1 means a first load or refresh.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout smartRefreshLayout;
    private RefreshToken refreshToken;
    private Boolean isSearch;
    private String keyword;

    private String resType = "";
    /**
     * Set by the adapter's select callback and compared by id when opening a photo; stays null
     * until a row is selected.
     */
    private PhotoBean selectPhotoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_photos);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // The flag picks the data source: in search mode only keyword is read and folderId stays
        // "", otherwise only folderId is read.
        isSearch = getIntent().getBooleanExtra(Settings.intent_search_flag, false);
        if (isSearch) {
            keyword = getIntent().getStringExtra(Settings.intent_search_keyword);
        } else {
            folderId = getIntent().getStringExtra("folderId");
        }
        // Passed to both list endpoints and on to SearchActivity.
        resType = getIntent().getStringExtra("ResourceType");
        refreshToken = RefreshToken.getInstance(this);
        initView();
    }


    private void initView() {

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPhotosListActivity.this.finish();
            }
        });
        //listview
        ListView listView = (ListView) findViewById(R.id.folder_listview);
        adapter = new PersonalPhotosListAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoBean bean = (PhotoBean) parent.getItemAtPosition(position);
                if (bean != null) {
                    boolean isSeclected = false;
                    // Items with type "1" open in PhotoActivity; every other type is treated as a
                    // video.
                    if (bean.getResType().equals("1")) {
                        if (selectPhotoBean != null) {
                            // The viewer shows the checked icon only when the tapped item has the
                            // same id as the current selection. With no selection it stays
                            // unchecked.
                            if (selectPhotoBean.getId().equals(bean.getId())) {
                                isSeclected = true;
                            } else {
                                isSeclected = false;
                            }
                        }
                        Intent intent = new Intent(PersonalPhotosListActivity.this, PhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photo_detail", bean);
                        bundle.putBoolean("isSeclected", isSeclected);
                        intent.putExtras(bundle);
                        // Uses the same request code as the search screen, so onActivityResult
                        // handles both.
                        startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
                    } else {
                        if (bean.getResUrl() != null && bean.getResUrl().length() != 0) {
                            // With a non-empty URL but no usable TBS player, the tap does nothing.
                            if (TbsVideo.canUseTbsPlayer(PersonalPhotosListActivity.this)) {
                                //调用播放并传递文件路径
                                TbsVideo.openVideo(PersonalPhotosListActivity.this, bean.getResUrl());
                            }
                        } else {
                            PLToastUtils.showShort("视频地址为空");
                        }

                    }
                }
            }
        });
        // The adapter reports the picked row here. Only the latest pick is kept, and it replaces
        // any earlier one.
        adapter.setOnSecletListener(new PersonalPhotosListAdapter.OnSecletListener() {
            @Override
            public void OnSeclect(PhotoBean bean) {
                selectPhotoBean = bean;
            }
        });

        findViewById(R.id.finish_seclect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the button does nothing and the screen stays open.
                if (selectPhotoBean != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Settings.intent_photobean_back, selectPhotoBean);
                    intent.putExtras(bundle);
                    setResult(Settings.intent_requestCode_PhotoResource, intent);
                    finish();
                }

            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the page and clearing the list before fetching keeps a refresh from
                // appending page 1 after old rows. The adapter is told at once, so the list never
                // lays out with a stale row count while the request runs.
                pageIndex = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number goes up before the request is sent. The response handler then
                // takes any page other than 1 to be a load-more, and a failed one takes it back.
                pageIndex++;
                getData();
            }
        });

        // After a token refresh triggered by error code 11, the same request is sent again with
        // the current pageIndex, mode and keyword or folder.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });

        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        // The search bar is hidden when this screen is already showing search results.
        if (isSearch) {
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalPhotosListActivity.this, SearchActivity.class);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Files);
                intent.putExtra("ResourceType", resType);
                startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
            }
        });
    }

    /**
     * Builds the search call or the folder call from isSearch and reads the token and user id
     * fresh on every call. A successful page is added to the end of dataList rather than replacing
     * it.
     */
    private void getData() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        String token = AppPreference.getUserPreference().getToken();
        String id = AppPreference.getUserPreference().getUserId();
        Call<BaseBean<List<PhotoBean>>> call;
        if (isSearch) {
            call = apiService.getSearchPersonSckList(token, pageIndex, Settings.pageLimit, keyword, resType);
        } else {
            call = apiService.getPersonSckList(token, id, folderId, pageIndex, Settings.pageLimit, resType);
        }
        call.enqueue(new Callback<BaseBean<List<PhotoBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PhotoBean>>> call, Response<BaseBean<List<PhotoBean>>> response) {
                // Decides which spinner to stop by page. A first load or refresh at page 1 ends
                // the refresh, and page 2 or later ends the load-more.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<PhotoBean>> bean = response.body();
                    if (bean != null && bean.getCode() == 0) {
                        List<PhotoBean> beanList = bean.getData();
                        // An empty or null page adds no rows. notifyDataSetChanged still runs, so
                        // a cleared list after refresh is redrawn empty.
                        if (beanList != null && beanList.size() != 0) {
                            dataList.addAll(beanList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    //处理错误信息
                    try {
                        // The error body is read as a SimpleBean so its code can be checked; a
                        // read or parse failure lands in the catch below.
                        String error = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error, SimpleBean.class);
                        // Code 11 in the error body starts a token refresh. When it succeeds,
                        // getData runs again for the same page. Any other failed load-more takes
                        // its page back, so the next load-more asks for it again.
                        if (baseBean != null && baseBean.getCode() == 11) {

                            refreshToken.refreshToken();
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        // A failed load-more at page 3 sets pageIndex back to 2, so the next pull
                        // asks for page 3 again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<PhotoBean>>> call, Throwable t) {
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    // A transport failure on load-more takes the page back, in the same way as a
                    // failed response. At page 1 there is nothing to undo.
                    pageIndex--;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both PhotoActivity and SearchActivity return a pick with this code. Passing the same
        // intent up and finishing hands the picked PhotoBean straight to whoever opened this
        // screen.
        if (requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource && data != null) {
            if (data.hasExtra(Settings.intent_photobean_back)) {
                setResult(Settings.intent_requestCode_PhotoResource, data);
                finish();
            }
        }
    }
}
