/*
 * Shows a paged list of finished items fetched from the server, with pull-to-refresh and load-more
 * sharing one page counter. Both gestures set pageIndex and call getData. Its callback either
 * replaces the list (page 1) or appends to it, then tells the adapter to redraw. An error body
 * carrying code 11 makes RefreshToken renew the token, and its success listener runs getData again
 * with the same page. Tapping a row opens NewsDetailActivity for that item.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import net.pl.zp_cloud.adapters.DoneDocAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoneDocActivity extends BaseActivity {

    /**
     * The 1-based page the next request asks for. getData reads it when building the call, and the
     * callback reads it again to choose between replacing and appending.
     */
    private int pageIndex=1;

    private ListView mListView;
    private DoneDocAdapter adapter;
    /**
     * Backing list handed to the adapter by reference. getData changes it in place and then
     * notifies the adapter, so it is not reassigned anywhere here.
     */
    private List<GrgjBean> dataList=new ArrayList<>();

    private SmartRefreshLayout smartRefreshLayout;
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_doc);
        mImmersionBar.titleBar(R.id.toolbar)
                .init();
        initView();
    }

    private void initView(){
        ImageView back_iv=(ImageView)findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter=new DoneDocAdapter(this,dataList);
        mListView=(ListView)findViewById(R.id.done_listview);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                GrgjBean grgjBean=(GrgjBean)parent.getItemAtPosition(position);

                // The clicked item is passed both as its id and as a serialized object. The detail
                // screen is opened for a result under the news-detail request code.
                if(grgjBean!=null){
                    Intent intent=new Intent(DoneDocActivity.this, NewsDetailActivity.class);
                    intent.putExtra("news_id",grgjBean.getId());
                    intent.putExtra("isCommonPreview",true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_intent", grgjBean);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                }

            }
        });
        refreshToken= RefreshToken.getInstance(this);
        smartRefreshLayout=(SmartRefreshLayout)findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts from page 1, so the callback clears the old rows before
                // adding the new ones.
                pageIndex=1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more moves to the next page before requesting it, and the error paths step
                // it back if that page fails.
                pageIndex=pageIndex+1;
                getData();
            }
        });
        // A renewed token replays getData with the unchanged pageIndex, so the request that hit
        // code 11 is retried for the same page.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });
    }


    private void getData(){

        ApiService apiService= PLHttpFactory.getCurrentApi(ApiService.class);
        // Requests one page of Settings.pageLimit rows using the stored user token.
        Call<BaseBean<List<GrgjBean>>> call=apiService.getDoneList(AppPreference.getUserPreference().getToken(),pageIndex,Settings.pageLimit,"1","1");
        call.enqueue(new Callback<BaseBean<List<GrgjBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GrgjBean>>> call, Response<BaseBean<List<GrgjBean>>> response) {
                // The spinner that started this request is stopped before the result is examined,
                // so the layout is released even on an empty body or an HTTP error.
                if(pageIndex==1){
                    dataList.clear();
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    smartRefreshLayout.finishLoadMore(100);
                }
                if(response.isSuccessful()){
                    BaseBean<List<GrgjBean>> baseBean=response.body();
                    if(baseBean!=null){
                        // Only code 0 adds rows, but the adapter is notified whenever a body
                        // arrived, so a cleared page-1 list also shows as empty. For example, a
                        // second page of 10 rows after 20 leaves 30.
                        if(baseBean.getCode()==0){
                            List<GrgjBean> beanList=baseBean.getData();
                            if(beanList!=null&&beanList.size()!=0){
                               dataList.addAll(beanList);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                }else{
                    try{
                        // The error body is parsed as a SimpleBean. Code 11 triggers a token
                        // refresh and returns without touching pageIndex, so the retry asks for
                        // the same page.
                        String error=response.errorBody().string();
                        Gson gson=new Gson();
                        SimpleBean baseBean=gson.fromJson(error,SimpleBean.class);
                        if(baseBean!=null&&baseBean.getCode()==11){
                            refreshToken.refreshToken();
                            return;
                        }
                    }catch (IOException | JsonParseException e){
                        e.printStackTrace();
                    }
                    // Any other error gives a failed load-more's page back, so the next one asks
                    // for it again.
                    if(pageIndex>1){
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GrgjBean>>> call, Throwable t) {
                // A network failure on page 1 leaves the current rows in place. On a later page it
                // undoes the increment made in onLoadMore.
                if(pageIndex==1){
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    pageIndex--;
                    smartRefreshLayout.finishLoadMore(100);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



}
