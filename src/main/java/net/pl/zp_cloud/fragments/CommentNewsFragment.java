/*
 * Loads comments awaiting review for the comment type passed to newInstance, one page at a time,
 * and sends approve or reject decisions for them. getCommentList fetches a page into dataList:
 * pull-to-refresh restarts at page 1 and load-more appends the next page, while the response
 * callback ends the refresh animation and switches between the list and the empty view. The
 * selection is held in three places: listpos (row positions), reviewList (the matching beans) and
 * each bean's check flag. The adapter's checked callback, the select-all box and the load-more
 * re-sync keep them in step. The agree and refuse buttons post every selected id and the swipe
 * buttons post one row; a successful post clears the selection and reloads page 1, and a server
 * error code 11 starts a token refresh whose success callback repeats the list request.
 */
package net.pl.zp_cloud.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.CommentNewsAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.CommentBean;
import net.pl.zp_cloud.bean.ReviewReview;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RecyclerViewSpacesItemDecoration;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：评论审核列表
 */
public class CommentNewsFragment extends Fragment implements View.OnClickListener {
    private SwipeMenuRecyclerView recyclerView;
    private CommentNewsAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * This is 1-based. Refresh sets it to 1 and each load-more increments it before the request;
     * a load-more that fails takes it back.
     */
    private int pageIndex;
    private TextView agree;
    private TextView refuse;
    private TextView checkedNumTv;
    // 被选中的item位置
    private List<Integer> listpos = new ArrayList<>();
    // 评论list名单
    private List<CommentBean> dataList = new ArrayList<>();
    // 被选中的评论
    private List<CommentBean> reviewList = new ArrayList<>();
    private CheckBox checkBox;
    /**
     * Row count taken just after a load-more request is queued, so it holds the size before the
     * new page arrives; the load-more response re-reads check flags only in rows below this count.
     */
    private int itemNum;
    /**
     * Decides whether unchecking the select-all box also wipes the selection. It is false only
     * while some, but not all, rows are selected, so that unchecking the box to show a partial
     * selection keeps those rows.
     */
    private boolean isCheck = true;
    /**
     * True from a load-more request until its response or failure. While it is set, unchecking the
     * select-all box empties the lists but keeps each bean's check flag.
     */
    private boolean isloadmore;
    /**
     * Sent with the list request and with postData. Only values 0 to 4 enable the agree, refuse
     * and swipe actions.
     */
    private int commenttype;
    private RefreshToken refreshToken;
    private View noContentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_comment_news, container, false);
    }

    /**
     * The type travels in the arguments bundle, so it survives fragment re-creation; onCreate
     * reads it back under the same key.
     */
    public static CommentNewsFragment newInstance(int commenttype) {
        CommentNewsFragment fragment = new CommentNewsFragment();
        Bundle data = new Bundle();
        data.putInt("COMMENTTYPE", commenttype);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to type 0 when the key is missing.
            commenttype = getArguments().getInt("COMMENTTYPE", 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        checkBox = getView().findViewById(R.id.all_seclected);
        // A user click resets both flags, so a later unchecking counts as a full deselect rather
        // than a load-more or partial-selection sync.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isloadmore = false;
                isCheck = true;
            }
        });
        agree = getView().findViewById(R.id.agree);
        agree.setOnClickListener(this);
        refuse = getView().findViewById(R.id.refuse);
        refuse.setOnClickListener(this);
        checkedNumTv = getView().findViewById(R.id.checked_num_tv);

        noContentLayout = getView().findViewById(R.id.no_content_daiban);

        recyclerView = getView().findViewById(R.id.recycleview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(10, 0, 0, 10));
        // 设置Item菜单创建器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置子菜单的Item点击事件
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        // The adapter gets the position list and the data list that the selection code here reads
        // after each checked callback.
        adapter = new CommentNewsAdapter(listpos, dataList, commenttype);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new CommentNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        // Rebuilds reviewList from listpos in listpos order, so reviewList.get(i) is always the
        // bean at row listpos.get(i). The submit methods rely on this when they walk both lists
        // with one index.
        adapter.setOnCheckedListener(new CommentNewsAdapter.OnCheckedListener() {
            @Override
            public void onChecked() {
                reviewList.clear();
                for (int i = 0; i < listpos.size(); i++) {
                    reviewList.add(dataList.get(listpos.get(i)));
                }
                checkedNumTv.setText(listpos.size() + "");
                // Syncs the select-all box. With 5 rows and 5 selected it is checked. With 2
                // selected, isCheck becomes false, so unchecking the box keeps those 2. With 0
                // selected, isCheck stays true and unchecking clears every flag.
                if (listpos.size() == dataList.size()) {
                    isCheck = true;
                    checkBox.setChecked(true);
                } else {
                    if (listpos.size() == 0) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                    checkBox.setChecked(false);
                }
                System.out.println(listpos.size());
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all rebuilds listpos as 0..n-1 and sets every bean's flag, so 4 rows give
                // positions 0,1,2,3 and a count of 4.
                if (isChecked) {// 全选
                    listpos.clear();
                    reviewList.clear();
                    reviewList.addAll(dataList);
                    checkedNumTv.setText(dataList.size() + "");
                    for (int i = 0; i < dataList.size(); i++) {
                        listpos.add(i);
                        dataList.get(i).setCheck(true);
                    }
                } else {// 取消全选
                    // Clears only when the uncheck is meant as a full deselect, not when onChecked
                    // is showing a partial selection.
                    if (isCheck) {

                        listpos.clear();
                        reviewList.clear();
                        // During a load-more this returns before the flags are cleared and without
                        // notifying the adapter, so the load-more response can still read which
                        // old rows were checked.
                        if (isloadmore) {
                            return;
                        }
                        checkedNumTv.setText("0");
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setCheck(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // 刷新上拉控件
        smartRefreshLayout = getView().findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The request is only queued here. The old rows stay in dataList until the page-1
                // response clears it, while the selection and counter are reset at once.
                isloadmore = false;
                pageIndex = 1;
                getCommentList();
                listpos.clear();
                reviewList.clear();
                checkedNumTv.setText("0");
                // With isloadmore false and isCheck true, this uncheck also clears every bean's
                // check flag.
                checkBox.setChecked(false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isloadmore = true;
                // Goes up before the request; the failure paths lower it again.
                pageIndex = pageIndex + 1;
                getCommentList();
                // The response callback runs later on the main thread, so this reads the size
                // before the new page is appended.
                itemNum = dataList.size();

            }
        });
        refreshToken = RefreshToken.getInstance(getActivity());
        // After a token refresh succeeds, the list request is repeated with the same pageIndex, so
        // the page that failed is fetched again.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getCommentList();
            }
        });
    }

    /**
     * Requests page pageIndex of Settings.pageLimit items. The callback decides from pageIndex
     * whether to replace the list (page 1) or append to it, and which refresh animation to end.
     */
    private void getCommentList() {

        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<CommentBean>>> call = apiService.getCommentList(AppPreference.getUserPreference().getToken(), commenttype, 0, pageIndex, Settings.pageLimit);
        call.enqueue(new Callback<BaseBean<List<CommentBean>>>() {

            @Override
            public void onResponse(Call<BaseBean<List<CommentBean>>> call, Response<BaseBean<List<CommentBean>>> response) {

                // Page 1 empties dataList before the response status is checked, so a refresh that
                // returns an error leaves the list empty and shows the empty view.
                if (pageIndex == 1) {
                    dataList.clear();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }

                if (response.isSuccessful()) {
                    BaseBean<List<CommentBean>> baseBean = response.body();

                    // Rows are added only when the body code is 0. An empty or null page adds
                    // nothing, which keeps dataList.size() equal to itemNum for the re-sync check
                    // below.
                    if (baseBean.getCode() == 0) {

                        List<CommentBean> commentBeanList = baseBean.getData();
                        if (commentBeanList == null || commentBeanList.size() == 0) {

                        } else {
                            dataList.addAll(commentBeanList);
                        }

                    }

                    // Runs only after a load-more that appended rows. Example: 10 rows with 3
                    // checked, itemNum 10 and a page of 10 give 20 > 10; the box is unchecked and
                    // the lists are rebuilt with those 3 rows. An empty page leaves 10, which is
                    // not > 10, so the selection and the box stay as they were.
                    if (pageIndex > 1 && dataList.size() > itemNum) {
                        // If the box was checked, this fires the change listener with isloadmore
                        // still true. The listener returns before clearing the item flags, so the
                        // loop below can read them; the lists are emptied here in either case.
                        checkBox.setChecked(false);
                        listpos.clear();
                        reviewList.clear();
                        for (int i = 0; i < itemNum; i++) {
                            if (dataList.get(i).isCheck()) {
                                listpos.add(new Integer(i));
                                reviewList.add(dataList.get(i));
                            }
                        }
                    }
                    // Ends the pending load-more here so later unchecks of the box behave normally
                    // again.
                    isloadmore = false;

                    adapter.notifyDataSetChanged();

                } else {
                    boolean retried = false;
                    try {
                        // On an HTTP error the error body is parsed as a SimpleBean to read the
                        // server code; a read or parse failure is only printed.
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            // Starts a token refresh only while the app-wide flag is unset, and
                            // sets the flag first, so a second code-11 reply does not start
                            // another refresh while the flag stays set.
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                                retried = true;
                            }
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                    // A failed load-more gives its page back and ends the pending flag, unless the
                    // refresh above requests the same page again.
                    if (!retried && pageIndex > 1) {
                        pageIndex--;
                        isloadmore = false;
                    }
                    adapter.notifyDataSetChanged();
                }

                // Switches views on the final row count, after success or error alike.
                if (dataList == null || dataList.size() == 0) {
                    // 暂无数据
                    noContentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                } else {
                    // 有数据

                    noContentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<CommentBean>>> call, Throwable t) {
                // A failed refresh keeps the rows already shown, while a failed load-more gives
                // back its page number and ends the pending flag.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                    isloadmore = false;
                }

                if (dataList == null || dataList.size() == 0) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                } else {

                    noContentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * 是创建菜单的回调。
     **/
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            int width = getResources().getDimensionPixelSize(R.dimen.space_70);

            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The right menu gets the reject item first (index 0) and then the approve item (index
            // 1). The click listener maps those indexes to statuses 2 and 1.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.color.color_red)
                    .setText("拒绝")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。

            SwipeMenuItem addItem = new SwipeMenuItem(getActivity())
                    .setBackground(R.color.color_app)
                    .setText("通过")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(addItem);// 添加菜单到右侧。

        }
    };
    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();

            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // Item在列表中的Position：
            int adapterPosition = menuBridge.getAdapterPosition();
            // 菜单在Item中的Position：
            int menuPosition = menuBridge.getPosition();
            // The swipe action works on the swiped row only and ignores the checkbox selection.
            final CommentBean mBean = dataList.get(adapterPosition);
            System.out.println(adapterPosition);

            // Menu index 1 (approve) posts status 1 and index 0 (reject) posts status 2, the same
            // codes the agree and refuse buttons use. Each request carries the row's own id and
            // mode type.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {

                if (menuPosition == 1) {

                    // Types outside 0 to 4 fall to default, and the swipe does nothing.
                    switch (commenttype) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            postNewsData(1, mBean.getId(), mBean.getMode_type());

                            break;
                            default:
                                break;
                    }
                }

                if (menuPosition == 0) {

                    switch (commenttype) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            postNewsData(2, mBean.getId(), mBean.getMode_type());

                            break;
                            default:
                                break;
                    }

                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Both buttons submit the whole checked selection with status 1 for agree or 2 for refuse,
        // and only for types 0 to 4.
        switch (v.getId()) {
            case R.id.agree:
                switch (commenttype) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:

                        /*选中评论通过*/
                        getReviewReview(1, 1);

                        break;
                      default:
                          break;
                }
                break;

            case R.id.refuse:

                switch (commenttype) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        /*选中评论拒绝*/
                        getReviewReview(2, 1);

                        break;
                        default:
                            break;
                }

                break;
            default:
                break;
        }
    }


    /*按类型提交审核结果 choose 为1时提交所有选中项，否则只提交第一个选中项*/
    private void getNewsReviewReview(int status, int choose) {
        // Joins the mode types and ids of the selected beans into two comma lists in the same
        // order. With two beans of ids 7 and 9, commentid becomes "7,9" and type lists their mode
        // types in that order. The loop walks reviewList with listpos.size(), which is safe
        // because the two lists have equal length.
        String type = "";
        String commentid = "";
        if (choose == 1) {
            for (int i = 0; i < listpos.size(); i++) {

                type = type + reviewList.get(i).getMode_type() + ",";
                commentid = commentid + reviewList.get(i).getId() + ",";


            }
        } else {
            type = type + reviewList.get(0).getMode_type() + ",";
            commentid = commentid + reviewList.get(0).getId() + ",";
        }

        // Removes the one trailing comma. The check uses the id string because both strings get a
        // value in the same steps.
        if (commentid.length() > 0) {
            type = type.substring(0, type.length() - 1);
            commentid = commentid.substring(0, commentid.length() - 1);

        }
        System.out.println(type);
        System.out.println(commentid);
        postNewsData(status, commentid, type);

    }

    /*按当前评论类型提交审核结果 choose 为1时提交所有选中项，否则只提交第一个选中项*/
    private void getReviewReview(int status, int choose) {

        // Builds a comma-joined id list from the selection, so ids 3, 5 and 8 give "3,5,8". With
        // nothing selected and choose 1, the string stays empty and is still posted.
        String commentid = "";
        if (choose == 1) {
            for (int i = 0; i < listpos.size(); i++) {
                commentid = commentid + reviewList.get(i).getId() + ",";
            }
        } else {
            commentid = commentid + reviewList.get(0).getId() + ",";
        }

        // Removes the last separator only when at least one id was added.
        if (commentid.length() > 0) {
            commentid = commentid.substring(0, commentid.length() - 1);
        }
        System.out.println(commentid);
        postData(status, commentid);
    }

    /*按评论类型和评论id提交审核结果*/
    private void postNewsData(int status, String commentid, String type) {

        // Posts a decision with each comment's own mode type, which suits single rows from the
        // swipe menu whose type may differ from commenttype.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<ReviewReview> call = apiService.getNewsReviewReview(AppPreference.getUserPreference().getToken(), type, commentid, status);
        call.enqueue(new Callback<ReviewReview>() {
            @Override
            public void onResponse(Call<ReviewReview> call, Response<ReviewReview> response) {
                if (response.isSuccessful()) {
                    ReviewReview review = response.body();
                    // On code 0 it shows the server message, clears the selection and counter, and
                    // reloads from page 1, so the reviewed comments leave the list once the server
                    // stops returning them.
                    if (review.getCode() == 0) {

                        Toast.makeText(getActivity(), review.getMsg(), Toast.LENGTH_SHORT).show();
                        listpos.clear();
                        reviewList.clear();
                        checkedNumTv.setText("0");
                        pageIndex = 1;
                        getCommentList();
                    }

                }
            }

            // A network failure is ignored; the list and selection stay as they were.
            @Override
            public void onFailure(Call<ReviewReview> call, Throwable t) {

            }
        });
    }

    /*按当前评论类型提交审核结果*/
    private void postData(int status, String commentid) {

        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Unlike postNewsData, this sends the fragment's commenttype for every id instead of a
        // type per comment.
        Call<ReviewReview> call = apiService.getReviewReview(AppPreference.getUserPreference().getToken(), commenttype, commentid, status);
        call.enqueue(new Callback<ReviewReview>() {
            @Override
            public void onResponse(Call<ReviewReview> call, Response<ReviewReview> response) {
                if (response.isSuccessful()) {
                    ReviewReview review = response.body();
                    // Success is handled the same way as in postNewsData: show the message, reset
                    // the selection and reload page 1. A non-zero code changes nothing.
                    if (review.getCode() == 0) {

                        Toast.makeText(getActivity(), review.getMsg(), Toast.LENGTH_SHORT).show();

                        listpos.clear();
                        reviewList.clear();
                        checkedNumTv.setText("0");
                        pageIndex = 1;
                        getCommentList();

                    }

                }
            }

            // Failures leave the list and selection untouched, with no message shown.
            @Override
            public void onFailure(Call<ReviewReview> call, Throwable t) {

            }
        });
    }
}
