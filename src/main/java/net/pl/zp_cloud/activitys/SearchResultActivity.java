/*
 * Shows paged search results for the keyword from the intent. Refresh resets pageIndex to 1 and
 * load-more raises it; both call getDataList, and its callback reads pageIndex to decide whether
 * to clear the list and which spinner to stop. When a later page fails, pageIndex is lowered again
 * so the next load-more asks for the same page. An expired-token error starts RefreshToken, whose
 * success listener calls getDataList again with the current pageIndex.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.SearchResultAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.SearchResultBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultActivity extends BaseActivity {

    private SearchResultAdapter adapter;
    private String keyword;
    /**
     * 1-based number of the page being requested, shared by the listeners and the network
     * callback.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Shared with the adapter; it is changed in place and then notified.
     */
    private List<SearchResultBean> dataList = new ArrayList<>();
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        mImmersionBar.titleBar(R.id.toolbar).init();

        keyword = getIntent().getStringExtra(Settings.intent_search_keyword);

        initView();

    }

    private void initView() {

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.listview_search);
        adapter = new SearchResultAdapter(this, dataList);
        mListView.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starting again at page 1 makes the callback clear the old results.
                pageIndex = 1;
                getDataList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request and lowered again if that page fails.
                pageIndex++;
                getDataList();
            }
        });

        refreshToken = RefreshToken.getInstance(this);
        // A token refresh that succeeds repeats the last request with whatever pageIndex holds
        // then.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getDataList();
            }
        });
    }

    private void getDataList() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // The token is read on each call, so a repeat after a token refresh sends the new one.
        Call<BaseBean<List<SearchResultBean>>> call = apiService.getSearchResult(AppPreference.getUserPreference().getToken(),
                pageIndex, Settings.pageLimit, keyword);
        call.enqueue(new retrofit2.Callback<BaseBean<List<SearchResultBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SearchResultBean>>> call, Response<BaseBean<List<SearchResultBean>>> response) {
                // The list is cleared for page 1 before success is checked, so a failed first page
                // leaves the list empty and leads to the toast below.
                if (pageIndex == 1) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    // The argument is the delay in milliseconds before the spinner stops.
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<SearchResultBean>> baseBean = response.body();
                    // Only code 0 adds data; for any other code in a successful response nothing
                    // is added and pageIndex is left as it is.
                    if (baseBean.getCode() == 0) {
                        List<SearchResultBean> list = baseBean.getData();
                        if (list != null && list.size() != 0) {
                            dataList.addAll(list);
                            PLLogUtils.d("jsonObject",list.get(0).getData().toString());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    try {
                        // The error body is read as text and parsed as a SimpleBean to get its
                        // code.
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        // code 11: token expired, refresh and retry
                        if (baseBean != null && baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        } else if (pageIndex > 1) {
                            // Any other failed later page is asked for again on the next load-more.
                            pageIndex--;
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                }
                // Checked after every response, so a later page that fails while results are
                // already shown shows no toast.
                if (dataList == null || dataList.size() == 0) {
                    PLToastUtils.showShort("没有找到相应的内容");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<SearchResultBean>>> call, Throwable t) {
                // Network failure: page 1 only stops the refresh spinner, while a later page is
                // also lowered, e.g. 3 back to 2, so the next load-more asks for page 3 again.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
                if (dataList == null || dataList.size() == 0) {
                    PLToastUtils.showShort("没有找到相应的内容");
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
