/*
 * Shows the signed-in user's paged list of manuscripts, under a list header that holds a pager of
 * started live sessions and an upload-progress banner. onActivityCreated wires the views, and the
 * refresh listener calls getLiveList and getData, whose asynchronous callbacks each set one of two
 * flags; showNoContent shows the empty view only when both are false. A rejected request with
 * error code 11 starts one RefreshToken call, guarded by an application-wide flag, and
 * RefreshToken's success listener reloads both lists. A broadcast receiver, registered here and
 * unregistered in onDestroyView, updates the upload banner and can force a reload.
 */
package net.pl.zp_cloud.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.FileTransferActivity;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.SearchActivity;
import net.pl.zp_cloud.adapters.GrgjAdapter;
import net.pl.zp_cloud.adapters.ViewPagerAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.GlideRoundTransform;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.ViewpagerDot;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @function 个人工具
 */
public class GrgjFragment extends Fragment {


    private ListView mListView;
    /**
     * One-based page of the manuscript list. Load-more increments it before requesting, and the
     * callbacks step it back on failure so the same page is asked for again. The value 1 also
     * tells the response handler to clear the list and to finish a pull-to-refresh rather than a
     * load-more.
     */
    private int pageIndex = 1;
    private GrgjAdapter adapter;
    /**
     * Shared with GrgjAdapter: pages are appended here and the list is cleared when page 1
     * returns, so the adapter must be notified after each change.
     */
    private List<GrgjBean> dataList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private RefreshToken refreshToken;
    private ViewPager viewPagerLive;
    private LinearLayout dotLayout;
    private ImageView userCenterIv;
    private RelativeLayout headerLayout;
    private View noContentLayout;
    /**
     * Set by the live and manuscript callbacks, reset together on pull-to-refresh, and read only
     * by showNoContent.
     */
    private boolean isHasLiveData = false;
    private boolean isHasGrgjData = false;

    /**
     * Both belong to the list header; the broadcast receiver shows, hides and retitles them as
     * uploads start and end.
     */
    private TextView loadingTitleTv;
    private RelativeLayout headerLoadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are looked up in onActivityCreated, because getView() returns this inflated layout
     * only after this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_grgj, container, false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched before initView, because initView registers this object's success listener.
        refreshToken = RefreshToken.getInstance(getActivity());
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ImmersionBar.with(getActivity())
                .titleBar(toolbar)
                .init();
        initView();
        // Registered after initView so that the fields the receiver writes to are already assigned
        // when the first broadcast arrives.
        receiveBroadcast();
    }

    /**
     * Order matters here: mListView must hold its adapter before initHeaderLive adds the header to
     * it. The header fields (viewPagerLive, dotLayout, headerLayout) stay null until
     * initHeaderLive runs at the end, and the live callbacks rely on them.
     */
    private void initView() {
        userCenterIv = (ImageView) getView().findViewById(R.id.user_center_iv);
        userCenterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer lives in the host activity's layout, not in this fragment's, so it is
                // looked up through getActivity().
                DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.START);
            }
        });

        // setUserRed casts the host to MainActivity, so this fragment must be hosted by
        // MainActivity.
        setUserRed();

        ImageView searchIv = (ImageView) getView().findViewById(R.id.search_iv);
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        mListView = (ListView) getView().findViewById(R.id.grgj_listview);
        adapter = new GrgjAdapter(getActivity(), dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition is used instead of dataList.get(position) because the header
                // view shifts every row by one; tapping the header yields null, which the check
                // below skips.
                GrgjBean grgjBean = (GrgjBean) parent.getItemAtPosition(position);
                if (grgjBean != null) {
                    // A manuscript that appears in the in-progress upload table cannot be opened.
                    if (isLoading(grgjBean.getId())) {
                        PLToastUtils.showShort("当前稿件正在编辑上传中，不能打开该稿件");
                        return;
                    }
                    // Only these four media types open the detail screen; any other type shows a
                    // toast and stops.
                    if (!grgjBean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE)
                            && !grgjBean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)
                            && !grgjBean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)
                            && !grgjBean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_LINK)) {
                        PLToastUtils.showShort("该类型稿件不能");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("news_id",grgjBean.getId());
                    intent.putExtra("Edit_Source_Type",Settings.Edit_Source_Type_Grgj);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_intent", grgjBean);
                    intent.putExtras(bundle);
                    // The detail screen signals a change by returning this same value as its
                    // result code, which onActivityResult turns into a reload of page 1.
                    startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                }
            }
        });

        noContentLayout = getView().findViewById(R.id.no_content_grgj);

        // After a successful token refresh, both lists are reloaded. getData reuses the current
        // pageIndex, so a load-more that failed with an expired token retries the same page.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getLiveList();
                getData();
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both flags are cleared so that the empty-view decision is rebuilt from the fresh
                // responses rather than from the previous load.
                isHasGrgjData = false;
                isHasLiveData = false;
                getLiveList();
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; getData rolls it back if the page fails.
                pageIndex++;
                getData();
            }
        });
        initHeaderLive();
    }

    //获取个人工具列表
    private void getData() {
        // Requests page pageIndex with Settings.pageLimit rows. A successful body is appended to
        // dataList, and an error body may start a token refresh.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<GrgjBean>>> call = apiService.getGrgjList(AppPreference.getUserPreference().getToken(),
                pageIndex, Settings.pageLimit);
        call.enqueue(new Callback<BaseBean<List<GrgjBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GrgjBean>>> call, Response<BaseBean<List<GrgjBean>>> response) {
                // For page 1, the old rows are dropped on any response, including an error, before
                // new rows are added.
                if (pageIndex == 1) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<GrgjBean>> baseBean = response.body();
                    if (baseBean != null) {
                        // Only code 0 appends data, but the adapter is notified for any parsed
                        // body.
                        if (baseBean.getCode() == 0) {
                            List<GrgjBean> beanList = baseBean.getData();
                            if (beanList != null && beanList.size() != 0) {
                                dataList.addAll(beanList);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Marks that a token refresh was started, so pageIndex is kept. For example, a
                    // load-more to page 3 that hits code 11 keeps pageIndex at 3, and the refresh
                    // listener requests page 3; any other error drops it back to 2, and the next
                    // load-more asks for 3 again.
                    boolean isRetry = false;
                    //获取错误信息，刷新token
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) { //token过期
                            // The flag is application-wide, so when getData and getLiveList fail
                            // together only the first one starts a refresh.
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true; //避免重复刷token
                                isRetry = true; //刷新成功后重新请求当前页
                                refreshToken.refreshToken();
                            }
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (!isRetry && pageIndex > 1) {
                        pageIndex--; //加载更多失败，下次仍请求这一页
                    }
                }
                // The empty-view state is recomputed only on page 1; load-more responses never
                // change it.
                if (pageIndex == 1) {
                    if (dataList != null && dataList.size() != 0) {
                        isHasGrgjData = true;
                    } else {
                        isHasGrgjData = false;
                    }
                    showNoContent();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GrgjBean>>> call, Throwable t) {
                // On a page 1 failure, isHasGrgjData keeps its previous value and only the view
                // state is re-evaluated. On a load-more failure, the page number is rolled back
                // instead.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                    showNoContent();
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
            }
        });
    }


    /**
     * Asks for page 1, with a limit of 5, of the user's sessions in the
     * Settings.Live_State_Started state, and rebuilds the header pager from the result.
     */
    private void getLiveList() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<LiveBean>>> call = apiService.getLiveList(AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId(),Settings.Live_State_Started,1,5);
        call.enqueue(new Callback<BaseBean<List<LiveBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<LiveBean>>> call, Response<BaseBean<List<LiveBean>>> response) {
                // The response can arrive after the fragment has been detached; View.inflate and
                // Glide below need a live activity.
                if (getActivity() == null) {
                    return;
                }
                // Both loaders share one refresh indicator, so whichever callback comes back
                // closes it.
                smartRefreshLayout.finishRefresh(100);
                if (response.isSuccessful()) {
                    BaseBean<List<LiveBean>> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        List<LiveBean> list = baseBean.getData();
                        List<View> viewList = new ArrayList<>();
                        if (list != null && list.size() != 0) {
                            isHasLiveData = true;
                            // header占位显示
                            if (list.size() == 1) {
                                dotLayout.setVisibility(View.GONE);
                            } else {
                                dotLayout.setVisibility(View.VISIBLE);
                            }
                            headerLayout.setVisibility(View.VISIBLE);
                            for (LiveBean liveBean : list) {
                                View view = View.inflate(getActivity(), R.layout.item_grgj_zhibo, null);
                                TextView title = (TextView) view.findViewById(R.id.item_grgj_live_title);
                                TextView type = (TextView) view.findViewById(R.id.img_picture_cover);
                                TextView time = (TextView) view.findViewById(R.id.item_grgj_live_time);
                                TextView location = (TextView) view.findViewById(R.id.item_grgj_live_location);
                                TextView misson = (TextView) view.findViewById(R.id.item_grgj_live_misson);
                                TextView start = (TextView) view.findViewById(R.id.item_grgj_live_start);
                                title.setText(liveBean.getTitle());
                                // Only types 0 and 1 get a label and a click target; other types
                                // keep the layout's text and do nothing when tapped.
                                if (liveBean.getType() == 0) {
                                    type.setText("视频");
                                } else if (liveBean.getType() == 1) {
                                    type.setText("图文");
                                }
                                time.setText("时间：" + liveBean.getStartTimeString());
                                location.setText("地点：" + liveBean.getLocation());
                                misson.setText("任务：" + liveBean.getMission());

                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (liveBean.getType() == 0) {
                                            Intent intent = new Intent(getActivity(), LiveReadyActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                        } else if (liveBean.getType() == 1) {
                                            Intent intent = new Intent(getActivity(), ImageTextLiveActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                            intent.putExtras(bundle);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                });

                                ImageView imageView = (ImageView) view.findViewById(R.id.img_grgj_live_iv);
                                // Thumbnails are rounded by GlideRoundTransform, called with 10,
                                // and show the placeholder while loading or when no URL is set.
                                RequestOptions myOptions = new RequestOptions()
                                        .transform(new GlideRoundTransform(getContext(), 10))
                                        .placeholder(R.mipmap.image_placher);
                                Glide.with(getActivity()).load(liveBean.getThumbUrl()).apply(myOptions).into(imageView);
                                viewList.add(view);
                            }
                            // A new adapter replaces the previous pages each time, and
                            // ViewpagerDot builds one dot per page.
                            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(viewList);
                            viewPagerLive.setAdapter(pagerAdapter);
                            ViewpagerDot.addViewpagerDot(getActivity(), viewPagerLive, dotLayout, viewList.size());
                        } else { //隐藏header
                            // isHasLiveData is not cleared here; only pull-to-refresh resets it to
                            // false.
                            headerLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //获取错误信息，刷新token
                    try {
                        // Unlike getData, nothing is retried here; the reload comes from the
                        // RefreshToken success listener.
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) { //token过期
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true; //避免重复刷token
                                refreshToken.refreshToken();
                            }
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every response path once the activity check has passed, including
                // errors.
                showNoContent();
            }

            @Override
            public void onFailure(Call<BaseBean<List<LiveBean>>> call, Throwable t) {
                smartRefreshLayout.finishRefresh(100);
                showNoContent();
            }
        });
    }

    private void initHeaderLive() {
        // Inflated once and added as a list header, so it scrolls with the rows and is hidden
        // whenever showNoContent hides the list.
        View headerView = View.inflate(getActivity(), R.layout.header_grgj_live, null);
        headerLoadingLayout = (RelativeLayout) headerView.findViewById(R.id.header_loading_layout);
        loadingTitleTv = (TextView) headerView.findViewById(R.id.loading_title_tv);
        headerLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the upload banner opens the transfer screen.
                Intent intentF = new Intent(getActivity(), FileTransferActivity.class);
                startActivity(intentF);
            }
        });
        viewPagerLive = (ViewPager) headerView.findViewById(R.id.header_viewpager_live);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.header_live_layout);
        dotLayout = (LinearLayout) headerView.findViewById(R.id.dot_linear);
        mListView.addHeaderView(headerView);
    }

    private void showNoContent() { // 如果直播和稿件均为空，则显示空页面
        // Hiding the list also hides its header, including the upload banner.
        if (!isHasGrgjData && !isHasLiveData) {
            noContentLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only page 1 of the manuscripts is reloaded; the live header is left as it is.
        if (requestCode == Settings.intent_requestCode_ToNewsDetail && resultCode == Settings.intent_requestCode_ToNewsDetail) {
            //刷新稿件
            pageIndex = 1;
            getData();
        }


    }

    /**
     * Listens on the host activity for the custom action; it is paired with the unregister call in
     * onDestroyView.
     */
    private void receiveBroadcast() {
        myReceiver = new LoadingBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.GrgjFragment");
        getActivity().registerReceiver(myReceiver, intentFilter);
    }


    private void setUserRed() {
        // A positive count from MainActivity selects the highlighted avatar; zero or less selects
        // the plain one.
        int count = ((MainActivity) getActivity()).setUploadFileCount();
        if (count > 0){
            userCenterIv.setImageResource(R.mipmap.ic_navbar_userhead_h);
        } else {
            userCenterIv.setImageResource(R.mipmap.ic_navbar_userhead);
        }
    }


    private LoadingBroadcastReceiver myReceiver;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onActivityCreated registers a new receiver instance, so each view teardown must
        // release that instance.
        getActivity().unregisterReceiver(myReceiver);
    }


    /**
     * Handles two independent extras: an upload-state flag that drives the banner and avatar, and
     * a refresh flag that reloads both lists. One intent may carry both.
     */
    public class LoadingBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.intent.action.GrgjFragment")) {
                    if (intent.hasExtra(Settings.intent_receiver_loading)) {
                        if (intent.getBooleanExtra(Settings.intent_receiver_loading, false)) {
                            // The upload stores its manuscript as a JSON string of News, which is
                            // parsed only to show its title in the banner.
                            Upload upload = (Upload) intent.getSerializableExtra(Settings.intent_receiver_uploadBean);
                            if (upload != null) {
                                userCenterIv.setImageResource(R.mipmap.ic_navbar_userhead_h);
                                headerLoadingLayout.setVisibility(View.VISIBLE);
                                loadingTitleTv.setText("稿件"+"\""+new Gson().fromJson(upload.getNews(), News.class).getTitle()+"\"");
                            }
                        } else {
                            loadingTitleTv.setText("");
                            headerLoadingLayout.setVisibility(View.GONE);
                        }
                        // Runs after either branch, so the avatar ends up reflecting
                        // MainActivity's count even if it was highlighted just above.
                        setUserRed();
                    }

                    if (intent.hasExtra(Settings.intent_refresh_data)) {
                        if (intent.getBooleanExtra(Settings.intent_refresh_data, false)) {
                            pageIndex = 1;
                            getData();
                            getLiveList();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the stored News JSON of every in-progress upload and returns true if any id equals
     * newsId. A null or empty upload list gives false.
     */
    private boolean isLoading(String newsId) {
        boolean isLoading = false;
        List<Upload> list = UploadManager.getInstance(getActivity()).queryUploading();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Upload upload = list.get(i);
                News news = new Gson().fromJson(upload.getNews(), News.class);
                if (newsId.equals(news.getId())) {
                    isLoading = true;
                }
            }
        }
        return isLoading;
    }

}
