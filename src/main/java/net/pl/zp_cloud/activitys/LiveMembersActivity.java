/*
 * Shows the members of one live stream in a list. It fetches the stream's detail for the liveId
 * extra and appends the detail's userInfos to the list that backs LiveMembersAdapter, then
 * refreshes the adapter. The pull layout is set to pure scroll, and the list gets 10 dp spacing;
 * the data is requested once, from initView.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.LiveMembersAdapter;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveMembersActivity extends BaseActivity {

    private ListView mListView;

    private LiveMembersAdapter adapter;

    /**
     * Handed to the adapter by reference, so appending here and calling notifyDataSetChanged is
     * how rows appear.
     */
    List<AddLiveMemberBean> datalist = new ArrayList<>();

    private String liveId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_doc);
        mImmersionBar.titleBar(R.id.toolbar).init();
        liveId = getIntent().getStringExtra("liveId");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("直播成员");
        // Pure scroll mode keeps only the overscroll bounce, with no pull-to-refresh or load-more.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        refreshLayout.setEnablePureScrollMode(true);

        mListView = (ListView) findViewById(R.id.done_listview);
        // 10 dp dividers and left, top and right padding, converted to pixels for the device
        // density.
        mListView.setDividerHeight(PLDensityUtils.dp2px(this, 10));
        mListView.setPadding(PLDensityUtils.dp2px(this, 10),
                PLDensityUtils.dp2px(this, 10),
                PLDensityUtils.dp2px(this, 10), 0);
        adapter = new LiveMembersAdapter(this, datalist);
        mListView.setAdapter(adapter);

        // Called once during setup; a second call would append the members again because datalist
        // is never cleared.
        getLiveDetail();
    }

    /**
     * 获取直播详情
     */
    private void getLiveDetail() {
        // Only a successful response with code 0 and non-null data changes the list; HTTP errors,
        // other codes and network failures leave it empty with no message.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<LiveBean>> call = apiService.getLiveDetail(AppPreference.getUserPreference().getToken(), liveId);
        call.enqueue(new Callback<BaseBean<LiveBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LiveBean>> call, Response<BaseBean<LiveBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<LiveBean> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        LiveBean bean = baseBean.getData();
                        if (bean != null) {
                            List<AddLiveMemberBean> list = bean.getUserInfos();
                            // An empty or missing member list still triggers a notify, which
                            // leaves the view unchanged.
                            if (list != null && list.size() != 0)
                                datalist.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LiveBean>> call, Throwable t) {

            }
        });


    }
}
