/*
 * Lists the current user's resource folders and opens a tapped folder, or the search screen, for
 * the resource type passed in. Loading runs only through the pull-to-refresh flow: onRefresh
 * clears beanlist and calls getData, which appends the server's folders. When an error body has
 * code 11, a token refresh runs, and its success listener calls getData again. A result from a
 * child screen that carries intent_photobean_back is handed on to this screen's caller, and the
 * screen closes.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.PersonalPhotosAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.PersonScBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的照片、我的视频页面
 */
public class PersonalPhotosActivity extends BaseActivity {
    private ListView listView;
    private PersonalPhotosAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Shared by reference with the adapter, so changes here show after notifyDataSetChanged;
     * getData only appends to it.
     */
    private ArrayList<PersonScBean> beanlist = new ArrayList<>();
    private RefreshToken refreshToken;
    /**
     * Taken from the "ResourceType" extra and only passed on to the folder and search screens; the
     * folder request itself does not use it.
     */
    private String resType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_photos);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // The success listener set in initView goes on this instance, which lets a token refresh
        // rerun getData.
        refreshToken = RefreshToken.getInstance(this);
        resType = getIntent().getStringExtra("ResourceType");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.folder_listview);

        adapter = new PersonalPhotosAdapter(this,beanlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonScBean bean = (PersonScBean)parent.getItemAtPosition(position);
                if(bean!=null){
                    Intent intent = new Intent(PersonalPhotosActivity.this,PersonalPhotosListActivity.class);
                    intent.putExtra("folderId",bean.getId());
                    intent.putExtra("ResourceType",resType);
                    // The folder screen and the search screen use the same request code, so
                    // onActivityResult treats their results alike.
                    startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
                }
            }
        });

        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                // No clear is needed before this retry, because the failed request that triggered
                // the refresh appended nothing after onRefresh's clear.
                getData();
            }
        });
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        // The first load relies on this refresh reaching the listener registered just below;
        // onCreate never calls getData directly.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // getData appends to beanlist, so the list must be cleared first or a refresh
                // would show every folder twice. The adapter is told at once, so the list never
                // lays out with a stale row count while the request runs.
                beanlist.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        LinearLayout searchLayout = (LinearLayout)findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalPhotosActivity.this, SearchActivity.class);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Files);
                intent.putExtra("ResourceType",resType);
                startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
            }
        });
    }



    private void getData() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        String token = AppPreference.getUserPreference().getToken();
        String userId = AppPreference.getUserPreference().getUserId();
        // The fixed "0","0" arguments and the stored token and user id are the only inputs, so
        // each refresh fetches the same folder set.
        Call<BaseBean<List<PersonScBean>>> call = apiService.getPersonscku(token,userId,"0","0");
        call.enqueue(new Callback<BaseBean<List<PersonScBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PersonScBean>>> call, Response<BaseBean<List<PersonScBean>>> response) {
                // Both callbacks end the spinner with a 100 ms delay, so it stops whether the
                // request succeeds or fails.
                smartRefreshLayout.finishRefresh(100);
                if (response.isSuccessful()) {
                    // Appends the new folders, so correctness depends on onRefresh having cleared
                    // the list first.
                    beanlist.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        String str = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(str, SimpleBean.class);
                        // Code 11 in the error body starts the token refresh; getData then runs
                        // again through the listener set in initView.
                        if (baseBean != null && baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<PersonScBean>>> call, Throwable t) {
                smartRefreshLayout.finishRefresh(100);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child signals a pick by returning the request code as its result code and setting
        // intent_photobean_back. The same intent is returned to this screen's caller, so a photo
        // picked inside a folder reaches it directly. Any other result leaves this screen open.
        if(requestCode == Settings.intent_requestCode_PhotoResource){
            if(resultCode == Settings.intent_requestCode_PhotoResource){
                if(data!=null){
                    if(data.hasExtra(Settings.intent_photobean_back)) {
                        setResult(Settings.intent_requestCode_PhotoResource,data);
                        finish();
                    }
                }
            }
        }
    }
}
