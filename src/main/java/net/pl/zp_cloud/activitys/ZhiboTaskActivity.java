/*
 * Shows the user's live entries as a paged list. Pull-to-refresh resets pageIndex to 1, load-more
 * increments it, and both call getLiveList, which fills the shared dataList that the adapter
 * displays. An expired-token reply triggers a token refresh, and its success listener calls
 * getLiveList again. Returning from the save-detail screen with the matching result also reloads
 * page one.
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
import net.pl.zp_cloud.adapters.ZhiboAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhiboTaskActivity extends BaseActivity implements View.OnClickListener{

    private ZhiboAdapter adapter;

    private SmartRefreshLayout smartRefreshLayout;
    private RefreshToken refreshToken;

    /**
     * One-based page number shared by the listeners and the callbacks. It is read when the reply
     * arrives, not when the request is sent, so an overlapping refresh can change which branch a
     * reply takes.
     */
    private int pageIndex=1;

    /**
     * The adapter is given this same list, so changing it and calling notifyDataSetChanged redraws
     * the rows.
     */
    private List<LiveBean> dataList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_task);
        mImmersionBar.titleBar(R.id.toolbar).init();

        initView();

    }



    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView mListView=(ListView)findViewById(R.id.zhibo_listview);
        adapter = new ZhiboAdapter(dataList,this);
        mListView.setAdapter(adapter);

        //刷新token的回调
        refreshToken = RefreshToken.getInstance(this);
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                // Re-requests with the current pageIndex, so the page that failed for an expired
                // token is asked for again.
                getLiveList();
            }
        });

        smartRefreshLayout=(SmartRefreshLayout)findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex=1;
                getLiveList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request; the failure paths roll it back so a failed page is
                // retried.
                pageIndex+=1;
                getLiveList();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }


    private void getLiveList(){
        ApiService apiService= PLHttpFactory.getCurrentApi(ApiService.class);
        // Each request asks for Settings.pageLimit entries in every live state for the stored user
        // and token.
        Call<BaseBean<List<LiveBean>>> call= apiService.getLiveList(AppPreference.getUserPreference().getToken(),AppPreference.getUserPreference().getUserId(),Settings.Live_State_All,pageIndex,Settings.pageLimit);
        call.enqueue(new Callback<BaseBean<List<LiveBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<LiveBean>>> call, Response<BaseBean<List<LiveBean>>> response) {
                // Page one is cleared before success is checked. For example, if a refresh of five
                // shown entries gets an error reply, the list is left empty.
                if(pageIndex==1){
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                }else{//加载更多时调用
                    smartRefreshLayout.finishLoadMore(100);
                }

                if(response.isSuccessful()){
                    BaseBean<List<LiveBean>> baseBean=response.body();
                    // Only code 0 adds data. Any other code leaves the list as it is, and
                    // pageIndex keeps its advanced value.
                    if(baseBean.getCode()==0){
                        List<LiveBean> list=baseBean.getData();
                        // A null or empty page adds nothing, but pageIndex stays advanced, so the
                        // next load-more asks for the page after it.
                        if(list!=null&&list.size()!=0){
                            dataList.addAll(list);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }else{
                    try {
                        // The error body is parsed only to read its numeric code.
                        String error=response.errorBody().string();
                        SimpleBean baseBean=new Gson().fromJson(error,SimpleBean.class);
                        // code 11: token expired, refresh it and reload on success
                        if(baseBean!=null&&baseBean.getCode()==11){
                            refreshToken.refreshToken();
                        }else if(pageIndex>1){
                            // Any other failed later page is asked for again on the next load-more.
                            pageIndex--;
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        // An unreadable error body is treated like a failed page, so a later page
                        // is asked for again.
                        if(pageIndex>1){
                            pageIndex--;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<LiveBean>>> call, Throwable t) {
                // A network failure stops the indicator and leaves the list unchanged; a failed
                // later page is asked for again on the next load-more.
                if(pageIndex==1){
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    smartRefreshLayout.finishLoadMore(100);
                    // For example, if page 3 fails, pageIndex drops back to 2, so the next
                    // load-more requests page 3 again.
                    pageIndex-=1;
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same constant is checked as both the request code and the result code, and a match
        // reloads from page one.
        if(requestCode== Settings.intent_requestCode_SaveLiveDetail&&resultCode==Settings.intent_requestCode_SaveLiveDetail){
            pageIndex=1;
            getLiveList();
        }
    }
}
