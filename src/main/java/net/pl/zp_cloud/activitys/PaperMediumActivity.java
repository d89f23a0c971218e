/*
 * Shows one paper-media repost record. onCreate reads the "id" extra, wires the views and a token
 * refresher, then fetches the record and fills the title, the author/time line and the workflow
 * log list. Results go into a field-held list that the adapter reads, so that list is refilled in
 * place before the adapter is notified. An error body with code 11 triggers a token refresh, whose
 * success listener calls initContent again.
 */
package net.pl.zp_cloud.activitys;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.WorkflowAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FlowLogList;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 纸媒转载信息
 *
 */

public class PaperMediumActivity extends BaseActivity implements View.OnClickListener {

    private TextView newsTitle;
    private TextView newsTime;
    /**
     * Taken from the "id" intent extra and sent unchanged with every request, including retries
     * after a token refresh.
     */
    private String newsId;
    private GrgjBean newsContent;
    private LinearLayout workFlowLayout;
    private WorkflowAdapter workflowAdapter;
    /**
     * The adapter is built on this same list instance, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<FlowLogList> flowLogLists = new ArrayList<>();
    private ScrollView scrollView;
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_paper_medium);
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
        // Must be set before initContent runs, because the request reads newsId directly.
        newsId = getIntent().getStringExtra("id");
        // initView has to come first: the response callback writes to the views and adapter
        // created there, and the error path uses refreshToken.
        initView();
        initContent();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.news_scrollview);
        newsTitle = (TextView) findViewById(R.id.news_title);
        newsTime = (TextView) findViewById(R.id.news_time);
        workFlowLayout = (LinearLayout) findViewById(R.id.work_flow_layout);
        ListViewNew workflowView = (ListViewNew) findViewById(R.id.listview_workflow);
        workflowAdapter = new WorkflowAdapter(this, flowLogLists);
        workflowView.setAdapter(workflowAdapter);
        refreshToken = RefreshToken.getInstance(this);
        // After a successful refresh the whole load runs again, so the request is retried once per
        // refresh.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                initContent();
            }
        });
    }

    private void initContent() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // The token is read from preferences on each call rather than cached, so a retry sends
        // whatever token is stored at that moment.
        Call<BaseBean<GrgjBean>> call = apiService.getPaperMedium(AppPreference.getUserPreference().getToken(),
                newsId);
        call.enqueue(new retrofit2.Callback<BaseBean<GrgjBean>>() {
            @Override
            public void onResponse(Call<BaseBean<GrgjBean>> call, Response<BaseBean<GrgjBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<GrgjBean> baseBean = response.body();
                    if (baseBean != null) {
                        // Only code 0 counts as success; any other code in a 2xx body leaves the
                        // screen unchanged.
                        if (baseBean.getCode() == 0) {
                            newsContent = baseBean.getData();
                            if (newsContent != null) {
                                scrollView.setVisibility(View.VISIBLE);
                                newsTitle.setText(newsContent.getTitle());
                                newsTime.setText(newsContent.getCreateUserName() + "  " + newsContent.getModifyDate());
                                // Clearing first stops a repeated load, for example after a
                                // refresh, from appending duplicate log entries.
                                flowLogLists.clear();
                                // The layout is only ever made visible here; with an empty or null
                                // log it keeps its current visibility.
                                if (newsContent.getFlowLogList() != null &&
                                        newsContent.getFlowLogList().size() != 0) {
                                    workFlowLayout.setVisibility(View.VISIBLE);
                                    flowLogLists.addAll(newsContent.getFlowLogList());
                                }
                                // Called even when nothing was added, so rows from an earlier load
                                // are removed.
                                workflowAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    try {
                        // Failures in reading the body (IOException) or parsing it
                        // (JsonSyntaxException) are only logged, so no refresh happens.
                        String error = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error, SimpleBean.class);
                        // code 11: token expired, refresh and reload
                        if (baseBean != null && baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<GrgjBean>> call, Throwable t) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

}
