/*
 * Loads the user's delegation records page by page through getDelegateList with the token,
 * pageIndex and Settings.pageLimit. A refresh sets pageIndex to 1 and a load-more raises it before
 * the request. A failed later page lowers it again, so the next load-more asks for the same page.
 * An error body with code 11 starts RefreshToken, whose success listener reruns getData for the
 * unchanged pageIndex. A tap on a row opens the dialog built by showActions. A successful resend
 * or close reloads from page 1. pageIndex is shared by the listeners and by every response
 * callback.
 */
package net.pl.zp_cloud.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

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
import net.pl.zp_cloud.adapters.UserEntrustmentAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.EntrustmentBean;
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

/**
 * 委托管理: the user's delegation records, page by page, with pull-to-refresh and load-more; a
 * tap on a record resends or closes it.
 * Started with no extras (main menu, the end-of-delegation dialog, push routing).
 */
public class UserEntrustmentActivity extends BaseActivity {

    /**
     * This is the 1-based number of the page most recently requested.
     */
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
        // A tap on a row offers what its status allows (see showActions).
        adapter = new UserEntrustmentAdapter(dataList) {
            @Override
            public void onBindViewHolder(final UserEntrustmentAdapter.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than at bind time, so a row that
                        // moved after binding still resolves to the record that was tapped.
                        showActions(dataList.get(holder.getAdapterPosition()));
                    }
                });
            }
        };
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
                // Raised before the request. Example: on page 2 a load-more asks for 3, and a
                // failure takes it back to 2.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        // Reruns whichever page pageIndex holds once the token has been refreshed, which retries
        // the request that hit code 11.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });
    }

    private void getData() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Each request asks for Settings.pageLimit records of page pageIndex.
        Call<BaseBean<List<EntrustmentBean>>> call = apiService.getDelegateList(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit);
        call.enqueue(new Callback<BaseBean<List<EntrustmentBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<EntrustmentBean>>> call, Response<BaseBean<List<EntrustmentBean>>> response) {
                // Page 1 is a refresh: old rows are dropped and the header closes; any other page
                // closes the load-more footer.
                if (pageIndex == 1) {
                    // Clearing happens before the success check, so any page-1 response, even an
                    // error, leaves the list empty until data arrives.
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    // The header closes after a 100 ms delay.
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<EntrustmentBean>> baseBean = response.body();
                    if (baseBean != null) {
                        // Only code 0 adds rows. A non-zero code or an empty page still notifies
                        // the adapter, which leaves the list as it is, or empty after a refresh.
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
                        // The error body is read as text and parsed as a SimpleBean to get its
                        // code.
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        // Code 11 refreshes the token; the success listener then reloads the
                        // current page.
                        if (baseBean != null && baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        } else if (pageIndex > 1) {
                            // Any other failed later page is asked for again on the next load-more.
                            pageIndex--;
                        }
                    } catch (IOException | JsonParseException e) {
                        // If the error body cannot be read or parsed, a later page is rolled back
                        // just as for other errors.
                        e.printStackTrace();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<EntrustmentBean>>> call, Throwable t) {
                // A network failure on page 1 only closes the header. The list was never cleared,
                // so the old rows stay.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    // This rolls back the increment from load-more so the same page is asked for
                    // again.
                    pageIndex--;
                }
            }
        });
    }

    /**
     * 重新发送 for the user's own delegations that are pending, refused or timed out; 关闭委托 for
     * pending or accepted ones. Success reloads the list.
     */
    private void showActions(final EntrustmentBean bean) {
        final List<String> items = new ArrayList<>();
        int status = bean.getStatus();
        // 重新发送 appears only when the signed-in user is the sender and the status is pending,
        // refused or timed out.
        if (AppPreference.getUserPreference().getUserId().equals(bean.getFromUserId()) && (status == Settings.Entrustment_NotDeal
                || status == Settings.Entrustment_Refuse || status == Settings.Entrustment_OverTime)) {
            items.add("重新发送");
        }
        if (status == Settings.Entrustment_NotDeal || status == Settings.Entrustment_Agreed) {
            items.add("关闭委托");
        }
        // With no allowed action, such as a closed record, a tap does nothing.
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
                String token = AppPreference.getUserPreference().getToken();
                // The choice goes by label because positions vary. With both entries, 0 is resend
                // and 1 is close; with only 关闭委托, 0 is close.
                Call<SimpleBean> call = "重新发送".equals(items.get(which)) ? apiService.getDelegateResend(token, bean.getId())
                        : apiService.getDelegateClose(token, bean.getId());
                call.enqueue(new Callback<SimpleBean>() {
                    @Override
                    public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                        if (response.isSuccessful()) {
                            SimpleBean simpleBean = response.body();
                            // The server's message is toasted whatever its code.
                            PLToastUtils.showShort(simpleBean.getMsg());
                            if (simpleBean.getCode() == 0) {
                                // The list restarts from page 1 so the changed record shows its
                                // new status.
                                pageIndex = 1;
                                getData();
                            }
                        } else {
                            PLToastUtils.showShort("操作失败");
                            try {
                                String error = response.errorBody().string();
                                SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                                // This refreshes the token only. The success listener then reloads
                                // the list, and the resend or close is not retried.
                                if (baseBean != null && baseBean.getCode() == 11) {
                                    refreshToken.refreshToken();
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleBean> call, Throwable t) {
                        PLToastUtils.showShort("操作失败");
                    }
                });
            }
        }).show();
    }
}
