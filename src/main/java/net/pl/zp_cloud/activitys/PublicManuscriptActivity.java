/*
 * Shows a paged list of manuscripts fetched from the server, narrowed by two drop-down pickers: a
 * priority picker and a publishing-media picker. onCreate fills both option lists before building
 * the views, and pull-to-refresh, load-more and every picker choice all set pageIndex and then
 * call getData. getData stores its newest request in dataCall, so only the newest reply changes
 * the list or the empty-state view. Tapping a row opens NewsDetailActivity. An expired-token reply
 * is passed to RefreshToken, whose success listener runs getData again. priorityId and publishId
 * are shared: they filter the request and also mark the chosen row in each picker.
 */
package net.pl.zp_cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import net.pl.zp_cloud.adapters.ReviewNewsAdapter;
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

/**
 * Extends BaseActivity, which supplies the mImmersionBar used to place the toolbar under the
 * status bar.
 */
public class PublicManuscriptActivity extends BaseActivity {

    private ListView listView;
    private View noContentLayout;
    private ReviewNewsAdapter adapter;
    private RefreshToken refreshToken;

    /**
     * Kept for the two picker adapters, which inflate their rows and look up colors through it;
     * onCreate sets it to this activity.
     */
    private Context context;//上下文参数

    private ListView priorityListview;//选择优先级listview
    private ListView publishListview;//选择发稿媒体listview

    /**
     * Both lists are filled once by initSeclect and never change afterwards. Each picker adapter
     * reads them, and initView reads their first entries for the header labels.
     */
    List<SeclectBean> priorityList = new ArrayList<>();//优先级集合
    List<SeclectBean> publishList = new ArrayList<>();//发稿媒体集合

    private TextView priorityTv;//优先级
    private TextView publishTv;//媒体
    private LinearLayout llPriority;//显示或者影藏优先级
    private LinearLayout llPublish;//显示或者隐藏发稿媒体

    private SmartRefreshLayout smartRefreshLayout;

    private List<GrgjBean> dataList = new ArrayList<>();

    /**
     * True while that picker's drop-down panel is open. Every path that shows or hides a panel
     * also sets this flag and the header arrow, so the flag, the panel and the arrow stay in step.
     */
    private boolean selectPriority = false;//优先级选择
    private boolean selectPublish = false;//发稿媒体选择

    /**
     * Page numbers start at 1. A reply for page 1 replaces the list, and a reply for any higher
     * page is appended to it.
     */
    private int pageIndex = 1;//页码

    /**
     * Sent as the two filter parameters of every request. The picker adapters compare row ids
     * against these fields to decide which row is highlighted.
     */
    private String priorityId = "";//优先级id
    private String publishId = "";//发稿媒体id

    private Call<BaseBean<List<GrgjBean>>> dataCall;//最近一次的列表请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_manuscript);

        mImmersionBar.titleBar(R.id.toolbar).init();

        context = this;

        // initSeclect must run before initView. initView calls get(0) on both option lists, and
        // that call would throw on an empty list.
        initSeclect();

        initView();
    }

    private void initView() {

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The success listener is set here, so a finished token refresh reloads with whatever
        // pageIndex and filters are current at that moment.
        refreshToken = RefreshToken.getInstance(this);
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });

        listView = findViewById(R.id.review_listview);
        adapter = new ReviewNewsAdapter(this, dataList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The tapped bean comes from the adapter through getItemAtPosition. The null check
                // skips the click if no bean is returned.
                GrgjBean grgjBean = (GrgjBean) adapterView.getItemAtPosition(position);

                if (grgjBean != null) {
                    Intent intent = new Intent(PublicManuscriptActivity.this, NewsDetailActivity.class);

                    // The detail screen receives the id, a preview flag and the whole bean, which
                    // is passed as a Serializable extra.
                    intent.putExtra("news_id", grgjBean.getId());
                    intent.putExtra("isCommonPreview", true);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_intent", grgjBean);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                }
            }
        });

        noContentLayout = findViewById(R.id.no_content_daiban);

        priorityTv = findViewById(R.id.priority_tv);//优先级
        // The header labels start as the first option of each list, which is the entry whose id
        // equals the starting filter value.
        priorityTv.setText(priorityList.get(0).getName());

        publishTv = findViewById(R.id.publish_tv);//发稿媒体
        publishTv.setText(publishList.get(0).getName());

        llPriority = findViewById(R.id.ll_priority);
        // A tap on the open panel outside its list rows closes the panel. The filter and the list
        // stay as they are.
        llPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPriority = false;
                llPriority.setVisibility(View.GONE);
                isSelected(false, priorityTv);
            }
        });

        llPublish = findViewById(R.id.ll_publish);
        llPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPublish = false;
                llPublish.setVisibility(View.GONE);
                isSelected(false, publishTv);

            }
        });
        priorityListview = findViewById(R.id.priority_seclect_listview);//优先级
        priorityListview.setAdapter(new StateAdapter(priorityList));
        priorityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SeclectBean bean = (SeclectBean) parent.getItemAtPosition(position);
                if (bean != null) {
                    // The list is emptied and the adapter notified straight away, so rows from the
                    // old filter are not shown while the new page loads. ListView also requires a
                    // notification after its backing list changes. getData then replaces dataCall,
                    // so any reply still pending for the old filter is dropped.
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

        publishListview = findViewById(R.id.publish_seclect_listview);//发稿媒体
        publishListview.setAdapter(new StateAdapter2(publishList));
        publishListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SeclectBean bean = (SeclectBean) parent.getItemAtPosition(position);
                if (bean != null) {
                    // Works the same way as the priority picker, but sets publishId and uses the
                    // media panel.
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

        // Both header bars share one listener. A tap on one bar toggles its own panel and closes
        // the other one.
        findViewById(R.id.priority_layout).setOnClickListener(clickListener);
        findViewById(R.id.publish_layout).setOnClickListener(clickListener);

        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        // A pull always reloads from page 1. The reply then clears the list and refills it, so the
        // old rows stay visible until new data arrives.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Each load-more asks for the next page of Settings.pageLimit items. For example,
                // after two load-mores pageIndex is 3. A failed load-more takes its page back.
                pageIndex++;
                getData();
            }
        });
    }

    /**
     * Each option pairs a display label with the id that is sent to the server as the filter
     * value. The first option of each list has the same id as the starting priorityId or
     * publishId, so it counts as selected at first.
     */
    private void initSeclect() {
        priorityList.add(new SeclectBean("全部", ""));
        priorityList.add(new SeclectBean("普通新闻", "1"));
        priorityList.add(new SeclectBean("图片新闻", "2"));
        priorityList.add(new SeclectBean("视频新闻", "3"));
        priorityList.add(new SeclectBean("外链新闻", "4"));

        publishList.add(new SeclectBean("全部", ""));
        publishList.add(new SeclectBean("甬派", "YP"));
        publishList.add(new SeclectBean("宁波网", "CNNB"));
        publishList.add(new SeclectBean("纸媒", "NP"));
    }

    private void getData() {

        // The request carries the user token, the page number, the page size from Settings and
        // both filters. The call is stored in dataCall before it is enqueued, so either callback
        // can compare itself by identity. Earlier calls are not cancelled; their replies are
        // simply ignored.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);

        Call<BaseBean<List<GrgjBean>>> call = apiService.getPublicManuscript(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit, priorityId, publishId);
        dataCall = call;
        call.enqueue(new Callback<BaseBean<List<GrgjBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GrgjBean>>> call, Response<BaseBean<List<GrgjBean>>> response) {

                // A reply to a request that a later refresh, filter change or load-more has
                // replaced is dropped, so pageIndex and the filters below are still those it was
                // sent with. Page 1 replaces the list, and any later page is appended.
                if (call != dataCall) {
                    return;
                }
                // The refresh or load-more animation is ended according to the page that was asked
                // for. On page 1 the list is cleared only now, so a failed page-1 request that
                // ends in onFailure never empties the list.
                if (pageIndex == 1) {
                    dataList.clear();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }

                if (response.isSuccessful()) {
                    BaseBean<List<GrgjBean>> baseBean = response.body();
                    if (baseBean != null) {
                        // Only code 0 adds rows. A body with any other code leaves the list as it
                        // was, but the adapter is still notified.
                        if (baseBean.getCode() == 0) {
                            List<GrgjBean> beanList = baseBean.getData();
                            // An empty or missing page adds nothing. A load-more past the last
                            // page just leaves the list unchanged.
                            if (beanList != null && beanList.size() != 0) {
                                dataList.addAll(beanList);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // Error bodies are read as SimpleBean to get the server's code. A read
                        // failure (IOException) or a parse failure (JsonParseException) falls
                        // through to the catch, which also takes back a failed load-more page.
                        String error = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error, SimpleBean.class);
                        // Code 11 in the error body starts a token refresh. The application-wide
                        // flag lets only the first such failure start one, and on success the
                        // refresh listener calls getData again with the current pageIndex and
                        // filters. Any other failed load-more takes its page back, so the next
                        // load-more asks for it again.
                        if (baseBean != null && baseBean.getCode() == 11) {//判断token是否失效
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                            }
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                }

                // The empty-state view is recomputed after every current reply, whether it
                // succeeded or failed. It is shown instead of the list whenever there are no rows.
                if (dataList == null || dataList.size() == 0) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GrgjBean>>> call, Throwable t) {
                // Failures still end the refresh or load-more animation, and the list keeps its
                // current rows; a failed load-more takes its page back.
                if (call != dataCall) {
                    return;
                }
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


    /**
     * At most one panel is open after any click this listener handles. For example, if the
     * priority panel is open and the media header is tapped, the first branch closes priority and
     * the second branch opens media.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.priority_layout) {
                if (!selectPriority) {//显示影藏pop
                    llPriority.setVisibility(View.VISIBLE);
                    selectPriority = true;
                    isSelected(true, priorityTv);

                } else {//影藏显示pop
                    llPriority.setVisibility(View.GONE);
                    selectPriority = false;
                    isSelected(false, priorityTv);
                }

            } else {
                //影藏状态pop
                llPriority.setVisibility(View.GONE);
                selectPriority = false;
                isSelected(false, priorityTv);
            }

            if (viewId == R.id.publish_layout) {
                if (!selectPublish) {//显示影藏pop
                    llPublish.setVisibility(View.VISIBLE);
                    selectPublish = true;
                    isSelected(true, publishTv);
                } else {//影藏显示pop
                    llPublish.setVisibility(View.GONE);
                    selectPublish = false;
                    isSelected(false, publishTv);
                }

            } else {
                //影藏状态pop
                llPublish.setVisibility(View.GONE);
                selectPublish = false;
                isSelected(false, publishTv);
            }
        }
    };

    /**
     * Sets the header's open or closed look: an up arrow and the app color while its panel is
     * open, and a down arrow and black while it is closed.
     */
    private void isSelected(boolean isselect, TextView textView) {
        Drawable drawable;
        if (isselect) {
            drawable = getResources().getDrawable(R.mipmap.select_list_up);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_app));
        } else {
            drawable = getResources().getDrawable(R.mipmap.select_list_down);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * Adapter for the priority options. It highlights the row whose id equals priorityId, reading
     * that field each time a row is bound, so after a selection the next redraw shows the new
     * choice.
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

            // Row views are recycled. The holder is stored as the view's tag the first time, so
            // findViewById runs only once for each inflated row.
            TextHolder holder = new TextHolder();

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_text, null);

                holder.textView = view.findViewById(R.id.item_title);

                view.setTag(holder);

            } else {
                holder = (TextHolder) view.getTag();
            }

            holder.textView.setText(list.get(i).getName());

            if (list.get(i).getId().equals(priorityId)){
                holder.textView.setTextColor(ContextCompat.getColor(context,R.color.color_app));
            }else {
                holder.textView.setTextColor(ContextCompat.getColor(context,R.color.color_black));
            }
            notifyDataSetChanged();
            return view;
        }

    }

    /**
     * Same as StateAdapter, except that rows are compared against publishId, so this adapter
     * highlights the chosen media.
     */
    private class StateAdapter2 extends BaseAdapter {

        List<SeclectBean> list = new ArrayList<>();

        public StateAdapter2(List<SeclectBean> list) {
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
                view = LayoutInflater.from(context).inflate(R.layout.item_text, null);

                holder.textView = view.findViewById(R.id.item_title);

                view.setTag(holder);

            } else {
                holder = (TextHolder) view.getTag();
            }

            holder.textView.setText(list.get(i).getName());

            if (list.get(i).getId().equals(publishId)){
                holder.textView.setTextColor(ContextCompat.getColor(context,R.color.color_app));
            }else {
                holder.textView.setTextColor(ContextCompat.getColor(context,R.color.color_black));
            }
            notifyDataSetChanged();
            return view;
        }

    }

    /**
     * One picker option: a display name and the id that is sent as a filter and compared for
     * highlighting.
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
     * Holds the title view of a picker row, and is stored as that row view's tag so a recycled row
     * can reuse it.
     */
    private class TextHolder {
        TextView textView;
    }
}
