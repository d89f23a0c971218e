package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.UserEntrustmentAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.EntrustmentBean;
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
 * 委托管理: the user's delegation records, page by page, with pull-to-refresh and load-more.
 * Started with no extras (main menu, the end-of-delegation dialog, push routing).
 */
public class UserEntrustmentActivity extends BaseActivity {

    private int pageIndex = 1;
    /** The adapter holds this same list; it is only cleared and appended to. */
    private List<EntrustmentBean> dataList = new ArrayList<>();
    private UserEntrustmentAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_entrustment);
        mImmersionBar.titleBar(R.id.toolbar).init();
        initView();
    }

    private void initView() {
        ImageView back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.entrustment_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserEntrustmentAdapter(dataList);
        recyclerView.setAdapter(adapter);

        refreshToken = RefreshToken.getInstance(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });
    }

    private void getData() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<EntrustmentBean>>> call = apiService.getDelegateList(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit);
        call.enqueue(new Callback<BaseBean<List<EntrustmentBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<EntrustmentBean>>> call, Response<BaseBean<List<EntrustmentBean>>> response) {
                // Page 1 is a refresh: old rows are dropped and the header closes; any other page
                // closes the load-more footer.
                if (pageIndex == 1) {
                    dataList.clear();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<EntrustmentBean>> baseBean = response.body();
                    if (baseBean != null) {
                        if (baseBean.getCode() == 0) {
                            List<EntrustmentBean> beanList = baseBean.getData();
                            if (beanList != null && beanList.size() != 0) {
                                dataList.addAll(beanList);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        // Code 11 refreshes the token; the success listener then reloads the
                        // current page.
                        if (baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<EntrustmentBean>>> call, Throwable t) {
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
            }
        });
    }
}
