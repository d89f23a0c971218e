/*
 * Shows the signed-in user's report materials as a paged list with pull-to-refresh and load-more.
 * The list is reloaded, by refresh, by load-more, by a token refresh, or when the detail screen
 * returns a matching result. Each reload calls getReportMaterialList, which requests the page held
 * in the shared pageIndex. Its response replaces the list on page 1 and appends to it on later
 * pages. After each reply it switches between the list and an empty-state view. Tapping a row
 * opens the detail screen, and that screen's result can trigger a reload from page 1.
 */
package net.pl.zp_cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaoliaoDetailActivity;
import net.pl.zp_cloud.adapters.ReportAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFragment extends Fragment{

    private ListView listView;
    /**
     * Backing list handed to the adapter as the same instance; it is only cleared and appended to,
     * never replaced, so each change must be followed by notifyDataSetChanged to reach the
     * ListView.
     */
    private List<ReportMaterial> dataList = new ArrayList<>();
    private ReportAdapter adapter;
    private View noContentLayout;
    private RefreshToken refreshToken;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number shared by every request path; the response callbacks read it when the
     * reply arrives, not when the request was sent, to choose between clearing and appending.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before initView, which registers the reload listener on it.
        refreshToken = RefreshToken.getInstance(getActivity());
        initView();
    }

    private void initView() {
        // getView() is non-null here because onCreateView has already returned the inflated layout
        // before onActivityCreated runs.
        noContentLayout = getView().findViewById(R.id.no_content_daiban);
        listView = (ListView) getView().findViewById(R.id.report_listview);
        adapter = new ReportAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportMaterial reportMaterial = (ReportMaterial) parent.getItemAtPosition(position);
                if (reportMaterial != null) {
                    Intent intent = new Intent(getActivity(), BaoliaoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ReportMaterial", reportMaterial);
                    intent.putExtras(bundle);
                    // The same request code is checked in onActivityResult to decide whether to
                    // reload.
                    startActivityForResult(intent, Settings.intent_requestCode_BaoliaoDetail);
                }

            }
        });

        smartRefreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 so the response clears the old rows instead
                // of appending.
                pageIndex = 1;
                getReportMaterialList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page; if the request fails, the callbacks step this
                // back so the page can be asked for again.
                pageIndex += 1;
                getReportMaterialList();
            }
        });
        // After a token refresh the list is requested again with the unchanged pageIndex. For
        // example, a code 11 reply on page 2 leaves pageIndex at 2, so page 2 is fetched again.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getReportMaterialList();
            }
        });
    }

    public static ReportFragment instance() {
        return new ReportFragment();
    }


    /**
     * Sends the list request for pageIndex with the stored user token and Settings.pageLimit as
     * page size. The reply is handled asynchronously in the callbacks below.
     */
    private void getReportMaterialList() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<ReportMaterial>>> call = apiService.getReportMaterialList(AppPreference.getUserPreference().getToken(),
                pageIndex, Settings.pageLimit, "0");
        call.enqueue(new Callback<BaseBean<List<ReportMaterial>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<ReportMaterial>>> call, Response<BaseBean<List<ReportMaterial>>> response) {
                // On page 1 the rows are cleared before the reply is checked, so a refresh that
                // gets an HTTP error reply ends with an empty list. A network failure in onFailure
                // keeps the old rows.
                if (pageIndex == 1) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }

                if (response.isSuccessful()) {
                    BaseBean<List<ReportMaterial>> baseBean = response.body();
                    // A non-zero code adds nothing but still falls through to the notify below, so
                    // a page-1 clear is shown.
                    if (baseBean.getCode() == 0) {
                        List<ReportMaterial> reportMaterials = baseBean.getData();
                        if (reportMaterials != null && reportMaterials.size() != 0) {
                            dataList.addAll(reportMaterials);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    boolean isRetry = false;
                    try {
                        String error = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error, SimpleBean.class);
                        // Error code 11: refresh the token once; the list reloads from the success listener
                        if (baseBean != null && baseBean.getCode() == 11 && MyApplication.getInstance().isRefreshedToken == false) {
                            MyApplication.getInstance().isRefreshedToken = true;
                            isRetry = true;
                            refreshToken.refreshToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed load-more takes the page index back, so the next one asks for the
                    // same page; a token refresh requests that page again itself.
                    if (!isRetry && pageIndex > 1) {
                        pageIndex--;
                    }
                }
                // Shows the empty-state view when no rows remain after this reply, otherwise the
                // list.
                if (dataList == null || dataList.size() == 0) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<ReportMaterial>>> call, Throwable t) {
                // Network failure leaves dataList untouched. Only the matching indicator is
                // stopped, after 100 ms, and a failed load-more takes the page index back.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
                if (dataList == null || dataList.size() == 0) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Settings.intent_requestCode_BaoliaoDetail &&
                resultCode == Settings.intent_requestCode_BaoliaoDetail) {
            pageIndex = 1;
            getReportMaterialList();
        }
    }

}
