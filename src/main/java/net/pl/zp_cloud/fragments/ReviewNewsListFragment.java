/*
 * Shows a paged list of manuscripts awaiting review or sign-off, fetched through
 * ApiService.getReviewNewsList and filtered by three dropdowns (priority, state, publish system)
 * whose choices live in priorityId, stateId and publishId. Filter picks, pull-to-refresh,
 * load-more, a matching broadcast and a returning detail screen all set pageIndex and call
 * getData. getData's callback fills the shared dataList and switches between the list and the
 * empty view. Calls run in this order: onCreate reads the tab type and publish systems, then
 * onActivityCreated registers the receiver, fills the filter lists and wires the views.
 */
package net.pl.zp_cloud.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.adapters.ReviewNewsAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.ChildSystem;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 待审稿件
 */
public class ReviewNewsListFragment extends Fragment {

    /**
     * Ends the refresh or load-more animation in each getData callback; its listeners drive
     * paging.
     */
    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;
    /**
     * Wraps dataList by reference, so clearing or appending to dataList followed by
     * notifyDataSetChanged is how the list is redrawn.
     */
    private ReviewNewsAdapter adapter;
    /**
     * Shown instead of listView whenever dataList is empty after a load.
     */
    private View noContentLayout;


    private TextView priorityTv;
    private TextView stateTv;
    private TextView publishTv;

    private ListView priorityListview;
    private ListView stateListview;
    private ListView publishListview;


    /**
     * Filled by initSeclect; StateAdapter tells these two lists apart by reference, so they must
     * stay the same instances.
     */
    List<SeclectBean> priorityList = new ArrayList<>();
    List<SeclectBean> stateList = new ArrayList<>();
    /**
     * Starts with an id "0" entry added in onCreate, followed by the child systems of the selected
     * system whose id is "1".
     */
    private List<ChildSystem> publishList = new ArrayList<>();

    private LinearLayout llPriority, llState, llPublish;

    private String publishStrs[] = {"全部", "示例应用", "示例门户", "纸媒"};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_news_list, container, false);
    }


    /**
     * The type string becomes the initial stateId, so "1" opens the review tab and "2" the
     * sign-off tab.
     */
    public static ReviewNewsListFragment getInstance(String type) {
        ReviewNewsListFragment fragment = new ReviewNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be built through getInstance.
        stateId = getArguments().getString("type");
        ChildSystem system = new ChildSystem();
        system.setId("0");
        system.setName("全部");
        publishList.add(system);
        // If the stored JSON parses to null or an empty list, publishList keeps only the "0"
        // entry.
        List<ChildSystem> list = new Gson().fromJson(AppPreference.getUserPreference().getSelectedSystem(), new TypeToken<List<ChildSystem>>() {
        }.getType());
        if (list == null || list.size() == 0) {

        } else {
            for (ChildSystem x : list) {
                // Only systems with id "1" contribute children; if several entries share that id,
                // all their children are appended in order.
                if (x.getId().equals("1")) {
                    publishList.addAll(x.getChildSystem());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initSeclect must run before initView, because initView reads entries of priorityList
        // and stateList for the header labels and would throw on empty lists.
        receiveBroadcast();
        initSeclect();
        initView();
    }

    private RefreshToken refreshToken;


    private void initView() {
        // After a successful token refresh the same request is repeated with the current page and
        // filters.
        refreshToken = RefreshToken.getInstance(getActivity());
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });

        listView = getView().findViewById(R.id.review_listview);
        adapter = new ReviewNewsAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows come from dataList, so each item is a GrgjBean returned by the server.
                GrgjBean bean = (GrgjBean) adapterView.getItemAtPosition(i);
                if (bean != null) {
                    // A manuscript whose id is in the local upload queue cannot be opened until
                    // its upload finishes.
                    if (isLoading(bean.getId())) {
                        PLToastUtils.showShort("当前稿件正在编辑上传中，不能打开该稿件");
                    } else {
                        // The branch follows the current stateId, which the state dropdown can
                        // change, not just the tab type. State "1" opens only the four listed
                        // media types. State "2" opens any type with the sign-off source type. Any
                        // other value does nothing.
                        if (stateId.equals("1")) {
                            if (bean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE) ||
                                    bean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO) ||
                                    bean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE) ||
                                    bean.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_LINK)) {
                                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                                intent.putExtra("news_id", bean.getId());
                                intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiShen);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("news_intent", bean);
                                intent.putExtras(bundle);
                                // The result comes back to onActivityResult, which reloads page 1
                                // when the detail screen reports a change.
                                startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                            } else {
                                PLToastUtils.showShort("该类型稿件不能");
                            }
                        } else if (stateId.equals("2")) {
                            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                            intent.putExtra("news_id", bean.getId());
                            intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiQian);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_intent", bean);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                        }
                    }
                }
            }
        });
        noContentLayout = getView().findViewById(R.id.no_content_daiban);

        priorityTv = getView().findViewById(R.id.priority_tv);
        // The priority label starts at "全部"; the state label names the tab's own state.
        priorityTv.setText(priorityList.get(0).getName());
        stateTv = getView().findViewById(R.id.state_tv);
        // Type "2" labels the header with the second state entry and any other type with the
        // first. For example, type "1" shows index 0.
        stateTv.setText(stateList.get(stateId.equals("2") ? 1 : 0).getName());
        publishTv = getView().findViewById(R.id.publish_tv);


        llState = getView().findViewById(R.id.ll_state);
        // Tapping the dimmed area around an open panel closes it without changing the filter.
        llState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = false;
                llState.setVisibility(View.GONE);
                isSelected(false, stateTv);
            }
        });
        llPriority = getView().findViewById(R.id.ll_priority);
        llPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPriority = false;
                llPriority.setVisibility(View.GONE);
                isSelected(false, priorityTv);
            }
        });
        llPublish = getView().findViewById(R.id.ll_publish);
        llPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPublish = false;
                llPublish.setVisibility(View.GONE);
                isSelected(false, publishTv);
            }
        });
        priorityListview = getView().findViewById(R.id.priority_seclect_listview);
        priorityListview.setAdapter(new StateAdapter(priorityList));
        priorityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SeclectBean bean = (SeclectBean) adapterView.getItemAtPosition(i);
                if (bean != null) {
                    // Picking a priority starts again at page 1 and empties the list at once, so
                    // rows from the old filter don't stay on screen while the new request runs.
                    pageIndex = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    priorityId = bean.getId();
                    priorityTv.setText(bean.getName());
                    selectPriority = false;
                    llPriority.setVisibility(View.GONE);
                    isSelected(false, priorityTv);
                    getData();
                }
            }
        });

        stateListview = getView().findViewById(R.id.state_seclect_listview);
        stateListview.setAdapter(new StateAdapter(stateList));
        stateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SeclectBean bean = (SeclectBean) adapterView.getItemAtPosition(i);
                if (bean != null) {
                    // Changing the state here also changes which branch the item click takes and
                    // which broadcasts trigger a reload.
                    pageIndex = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    stateId = bean.getId();
                    stateTv.setText(bean.getName());
                    selectState = false;
                    llState.setVisibility(View.GONE);
                    isSelected(false, stateTv);
                    getData();
                }
            }
        });
        publishListview = getView().findViewById(R.id.publish_seclect_listview);
        publishListview.setAdapter(new PublishAdapter(publishList));
        publishListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChildSystem bean = (ChildSystem) adapterView.getItemAtPosition(i);
                if (bean != null) {
                    // A publish id of "0" comes from the entry added in onCreate.
                    pageIndex = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    publishId = bean.getId();
                    publishTv.setText(bean.getName());
                    selectPublish = false;
                    llPublish.setVisibility(View.GONE);
                    isSelected(false, publishTv);
                    getData();
                }
            }
        });


        // All three headers share clickListener, which decides by view id which panel to toggle.
        getView().findViewById(R.id.state_layout).setOnClickListener(clickListener);
        getView().findViewById(R.id.priority_layout).setOnClickListener(clickListener);
        getView().findViewById(R.id.publish_layout).setOnClickListener(clickListener);

        smartRefreshLayout = getView().findViewById(R.id.smart_refreshlayout);

        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always reloads from the first page.
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; the callbacks step it back if the load
                // fails.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
    }

    /**
     * Each flag mirrors whether its dropdown panel is visible and is kept in step with it on every
     * open or close.
     */
    private boolean selectPriority = false, selectState = false, selectPublish = false;

    /**
     * Tapping a header toggles its own panel and closes the other two, so at most one panel is
     * open. For example, with the state panel open, tapping the priority header hides the state
     * panel and shows the priority panel.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.state_layout) {
                if (!selectState) {
                    llState.setVisibility(View.VISIBLE);
                    selectState = true;
                    isSelected(true, stateTv);
                } else {
                    llState.setVisibility(View.GONE);
                    selectState = false;
                    isSelected(false, stateTv);
                }
            } else {
                llState.setVisibility(View.GONE);
                selectState = false;
                isSelected(false, stateTv);
            }
            if (id == R.id.priority_layout) {
                if (!selectPriority) {
                    llPriority.setVisibility(View.VISIBLE);
                    selectPriority = true;
                    isSelected(true, priorityTv);
                } else {
                    llPriority.setVisibility(View.GONE);
                    selectPriority = false;
                    isSelected(false, priorityTv);
                }
            } else {
                llPriority.setVisibility(View.GONE);
                selectPriority = false;
                isSelected(false, priorityTv);
            }
            if (id == R.id.publish_layout) {
                if (!selectPublish) {
                    llPublish.setVisibility(View.VISIBLE);
                    selectPublish = true;
                    isSelected(true, publishTv);
                } else {
                    llPublish.setVisibility(View.GONE);
                    selectPublish = false;
                    isSelected(false, publishTv);
                }
            } else {
                llPublish.setVisibility(View.GONE);
                selectPublish = false;
                isSelected(false, publishTv);
            }
        }
    };

    /**
     * An open panel gets an up arrow and the app color; a closed one gets a down arrow and black
     * text.
     */
    private void isSelected(boolean isselect, TextView textView) {
        Drawable drawable;
        if (isselect) {
            drawable = getResources().getDrawable(R.mipmap.select_list_up);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_app));
        } else {
            drawable = getResources().getDrawable(R.mipmap.select_list_down);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
        }
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 1-based page number sent to the server; only page 1 replaces the list, later pages append to
     * it.
     */
    private int pageIndex = 1;
    private List<GrgjBean> dataList = new ArrayList<>();
    /**
     * "0" means no restriction for priority and publish, matching the id of the entries labelled
     * as all. stateId's default is replaced in onCreate by the tab type.
     */
    private String priorityId = "0";
    private String stateId = "0";
    private String publishId = "0";

    private void getData() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Sends the user's token, the page, Settings.pageLimit rows per page and the three filter
        // ids on every call.
        Call<BaseBean<List<GrgjBean>>> call = apiService.getReviewNewsList(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit, stateId, publishId, priorityId);
        call.enqueue(new Callback<BaseBean<List<GrgjBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GrgjBean>>> call, Response<BaseBean<List<GrgjBean>>> response) {
                // On page 1 the old rows are cleared before anything else, even when the response
                // is an error. A failed refresh therefore leaves the list empty and shows the
                // empty view.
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
                        // Rows are appended only for code 0. Other codes leave dataList as it is,
                        // but the adapter is still notified.
                        if (baseBean.getCode() == 0) {
                            List<GrgjBean> beanList = baseBean.getData();
                            if (beanList == null || beanList.size() == 0) {

                            } else {
                                dataList.addAll(beanList);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // For an error response, the body is parsed as SimpleBean. Code 11 starts a
                    // token refresh only while the application-wide isRefreshedToken flag is
                    // false. Setting the flag here keeps several lists from refreshing at once.
                    boolean isRetry = false;
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true;
                                isRetry = true;
                                refreshToken.refreshToken();
                            }
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                    // A failed load-more takes the page back, so the next one asks for it again;
                    // a token refresh repeats the same page itself.
                    if (!isRetry && pageIndex > 1) {
                        pageIndex--;
                    }
                }
                // The empty view is chosen from the full dataList, not from this response. A
                // load-more that returns nothing still shows the earlier rows.
                if (dataList != null && dataList.size() != 0) {
                    noContentLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noContentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<BaseBean<List<GrgjBean>>> call, Throwable t) {
                // Unlike an error response, a network failure on page 1 keeps the rows already
                // shown. A failed load-more steps pageIndex back by one.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }

                if (dataList != null && dataList.size() != 0) {
                    noContentLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noContentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 初始化分类下拉
     */
    private void initSeclect() {
        // Clearing first keeps entries from being added twice if onActivityCreated runs again for
        // a recreated view.
        priorityList.clear();
        stateList.clear();
        // Priority ids are "0", "1", "2" and "4". The ids are sent to the server as they are, so
        // they must match its values.
        priorityList.add(new SeclectBean("全部", "0"));
        priorityList.add(new SeclectBean("时效性强", "1"));
        priorityList.add(new SeclectBean("时效性中", "2"));
        priorityList.add(new SeclectBean("时效性弱", "4"));
        // The state ids "1" and "2" match the tab types passed to getInstance and the broadcast
        // extra compared in LoadingBroadcastReceiver.
        stateList.add(new SeclectBean("待审核", "1"));
        stateList.add(new SeclectBean("待签发", "2"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen finishes with a result code equal to the request
        // code. Other results leave the list untouched.
        if (requestCode == Settings.intent_requestCode_ToNewsDetail) {
            if (resultCode == Settings.intent_requestCode_ToNewsDetail) {
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * Holds a dropdown entry: name is shown in the list and header, and id is sent as the filter
     * value.
     */
    private class SeclectBean {
        String name;
        String id;

        public SeclectBean(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Serves both the priority and the state dropdowns, and highlights whichever row matches the
     * current filter id.
     */
    private class StateAdapter extends BaseAdapter {

        List<SeclectBean> list = new ArrayList<>();

        public StateAdapter(List<SeclectBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Item views are recycled: a new view stores its holder in its tag, and a reused view
            // reads the holder back from that tag.
            TextHolder holder = new TextHolder();
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_text, null);
                holder.textView = view.findViewById(R.id.item_title);
                view.setTag(holder);
            } else {
                holder = (TextHolder) view.getTag();
            }
            holder.textView.setText(list.get(i).getName());
            // 状态列表与优先级列表共用此适配器，按各自的选中项高亮
            String selectedId = list == stateList ? stateId : priorityId;
            if (list.get(i).getId().equals(selectedId)) {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_app));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            }
            notifyDataSetChanged();
            return view;
        }
    }

    private class TextHolder {
        TextView textView;
    }


    private class PublishAdapter extends BaseAdapter {

        /**
         * Holds publishList by reference, so the entries added in onCreate are the rows shown.
         */
        List<ChildSystem> list = new ArrayList<>();

        public PublishAdapter(List<ChildSystem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextHolder holder = new TextHolder();
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_text, null);
                holder.textView = view.findViewById(R.id.item_title);
                view.setTag(holder);
            } else {
                holder = (TextHolder) view.getTag();
            }
            holder.textView.setText(list.get(i).getName());
            // The row whose id equals publishId is drawn in the app color; all other rows are
            // drawn in black.
            if (list.get(i).getId().equals(publishId)) {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_app));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            }
            notifyDataSetChanged();
            return view;
        }
    }


    /**
     * Kept in a field so onDestroyView can unregister the same instance.
     */
    private LoadingBroadcastReceiver myReceiver;

    private void receiveBroadcast() {
        myReceiver = new LoadingBroadcastReceiver();
        // The receiver is registered on the activity here and removed in onDestroyView.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.ReviewNewsListFragment");
        // Registered on every onActivityCreated; onDestroyView unregisters it once, which keeps
        // registrations paired as long as both run for each view.
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    public class LoadingBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reloads only when the extra equals the current stateId. For example, a broadcast
                // carrying "2" refreshes only a list currently filtered to state "2", and always
                // restarts at page 1.
                if (intent.getAction().equals("android.intent.action.ReviewNewsListFragment")) {
                    if (intent.hasExtra(Settings.intent_shenorqian_type)) {
                        if (intent.getStringExtra(Settings.intent_shenorqian_type).equals(stateId)) {
                            pageIndex = 1;
                            getData();
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a null action or a missing extra value, is caught and
                // printed, so a bad broadcast cannot crash the screen.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in receiveBroadcast; the receiver stops reloading once the
        // view is gone.
        getActivity().unregisterReceiver(myReceiver);
    }


    /**
     * Returns true if any queued upload's stored news JSON parses to a News with the same id. A
     * null or empty queue gives false, and newsId must not be null.
     */
    private boolean isLoading(String newsId) {
        boolean isLoading = false;
        List<Upload> list = UploadManager.getInstance(getActivity()).queryUploading();
        if (list == null || list.size() == 0) {
            //无上传队列

        } else {
            for (int i = 0; i < list.size(); i++) {
                Upload upload = list.get(i);
                //有上传队列
                News news = new Gson().fromJson(upload.getNews(), News.class);
                if (newsId.equals(news.getId())) {
                    isLoading = true;
                }
            }
        }
        return isLoading;
    }

}
