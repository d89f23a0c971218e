/*
 * Shows a paged list of organisation members: either the members of the org passed in the intent,
 * or the results of a keyword search. onCreate reads the intent flags before initView. initView
 * wires the list, the swipe menu and the refresh listeners, and autoRefresh then drives
 * getOrgUserList. getOrgUserList reads pageIndex and fills the shared dataList that the adapter
 * displays. In choose mode, a tapped member, or one picked in a search started from here, is
 * handed back to the caller through setResult instead of opening the detail screen. An error body
 * with code 11 asks RefreshToken to renew the token, and its success listener repeats the same
 * page request.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.UserTxlAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RecyclerViewSpacesItemDecoration;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class UserTxlChildActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only outside search mode, so in search mode it stays null: the title is left unset and
     * getOrgUserList takes the keyword branch.
     */
    private OrgBean orgBean;
    private List<OrgUserBean> dataList = new ArrayList<>();
    private UserTxlAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number of the next request. Refresh resets it to 1 and load-more raises it
     * before calling. Failed later pages roll it back: if loading page 3 fails it returns to 2, so
     * the next load-more asks for page 3 again.
     */
    private int pageIndex = 1;
    //是否是搜索结果跳转过来
    private boolean isSearch;
    private String keyword;
    //刷新token的工具类
    private RefreshToken refreshToken;
    //是否是选择通讯录
    private boolean isChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_txl_child);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // The search flag decides which extra is read, so only one of keyword and orgBean is ever
        // set here.
        isSearch = getIntent().getBooleanExtra(Settings.intent_search_flag,false);
        if(isSearch){
            keyword = getIntent().getStringExtra(Settings.intent_search_keyword);
        }else {
            orgBean = (OrgBean) getIntent().getSerializableExtra(Settings.intent_org_bean);
        }
        // Read in both modes and forwarded to SearchActivity, so choose mode survives a search
        // started from this screen.
        isChoose = getIntent().getBooleanExtra(Settings.intent_org_choose,false);
        initView();
    }

    private void initView() {
        final SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(10, 3, 3, 10));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // The adapter gets this same dataList instance. Every update below mutates that list in
        // place and then calls notifyDataSetChanged.
        adapter = new UserTxlAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new UserTxlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes dataList directly, so rows and list entries must stay
                // in the same order.
                OrgUserBean orgUserBean = dataList.get(position);
                if (orgUserBean != null) {
                    if (!isChoose) {
                    /*跳转到进入个人信息*/
                        Intent intent = new Intent(UserTxlChildActivity.this, PersonMessageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                        intent.putExtras(bundle);
                        // The result code is the same constant as the request code. The org
                        // screens' onActivityResult checks the result code against it before
                        // forwarding the member further up.
                        setResult(Settings.intent_requestCode_txl_choose,intent);
                        finish();
                    }
                }
            }
        });
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        // Null in search mode, so the layout's own title text stays.
        if (orgBean != null) {
            title.setText(orgBean.getName());
        }
        TextView searchTv = (TextView) findViewById(R.id.search_org);
        searchTv.setOnClickListener(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        // The first page is loaded through the refresh listener set below rather than by a direct
        // call, so it runs with pageIndex reset to 1.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With pageIndex at 1, onResponse clears the old rows and finishes the refresh
                // header instead of the load-more footer.
                pageIndex = 1;
                getOrgUserList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request. The response and failure callbacks lower it again
                // when this page fails.
                pageIndex = pageIndex + 1;
                getOrgUserList();
            }
        });
        refreshToken = RefreshToken.getInstance(this);
        // After a successful token renewal this re-runs getOrgUserList with the current pageIndex.
        // The code-11 branch leaves pageIndex unchanged, so the retry asks for the same page that
        // failed.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getOrgUserList();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:  //返回
                finish();
                break;
            case R.id.search_org:  //搜索
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra(Settings.intent_org_choose,isChoose);
                intent.putExtra(Settings.intent_search_type,Settings.Search_Type_Org);
                // Started for result so that a member chosen in the search comes back through
                // onActivityResult and is passed on.
                startActivityForResult(intent,Settings.intent_requestCode_txl_choose);
                break;
            default:
                break;
        }
    }


    /**
     * 获取人员列表数据
     */
    private void getOrgUserList() {
        // The token is read from preferences on every call rather than cached in this class.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<OrgUserBean>>> call = null;
        // Search pages by keyword and the org list pages by org id; both send pageIndex and
        // Settings.pageLimit.
        if(isSearch){
            call = apiService.getSearchOrgList(AppPreference.getUserPreference().getToken(),pageIndex,Settings.pageLimit,keyword);
        }else if(orgBean != null) {
            call = apiService.getOrgUserList(AppPreference.getUserPreference().getToken(), orgBean.getId(),pageIndex,Settings.pageLimit);
        }
        try {
            // Retrofit runs the request asynchronously and delivers these callbacks on the Android
            // main thread, so they can touch dataList and the adapter directly.
            call.enqueue(new retrofit2.Callback<BaseBean<List<OrgUserBean>>>() {
                @Override
                public void onResponse(Call<BaseBean<List<OrgUserBean>>> call, Response<BaseBean<List<OrgUserBean>>> response) {
                    // Runs before the success check so the header or footer always stops. A failed
                    // first page therefore still clears the old rows.
                    if (pageIndex == 1) {
                        dataList.clear();
                        smartRefreshLayout.finishRefresh(100);
                    } else {
                        smartRefreshLayout.finishLoadMore(100);
                    }
                    if (response.isSuccessful()) {
                        BaseBean<List<OrgUserBean>> baseBean = response.body();
                        // Only code 0 adds rows. Any other code still notifies, which shows the
                        // cleared list on page 1.
                        if (baseBean.getCode() == 0) {
                            List<OrgUserBean> orgBeanList = baseBean.getData();
                            // An empty or null later page adds nothing but keeps pageIndex
                            // advanced.
                            if (orgBeanList != null && orgBeanList.size() != 0) {
                                dataList.addAll(orgBeanList);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        try {
                            // The error body is parsed as SimpleBean to read its code.
                            String error = response.errorBody().string();
                            SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                            if (baseBean != null && baseBean.getCode() == 11) {
                                refreshToken.refreshToken();
                            } else if (pageIndex > 1) {
                                // Any other failed later page is asked for again on the next
                                // load-more.
                                pageIndex--;
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            // An error body that can't be read or parsed is treated like any other
                            // failed later page.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                    }
                }


                @Override
                public void onFailure(Call<BaseBean<List<OrgUserBean>>> call, Throwable t) {
                    // A network failure on page 1 keeps the existing rows because nothing is
                    // cleared here; a failed later page is rolled back.
                    if (pageIndex == 1) {
                        smartRefreshLayout.finishRefresh(100);
                    } else {
                        smartRefreshLayout.finishLoadMore(100);
                        pageIndex--;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds two right-side items of equal width (from space_70) and full row height. Their order
     * matters, because the menu click listener treats position 0 as the frequent-contact item and
     * position 1 as the entrust item.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.space_70);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem frequentItem = new SwipeMenuItem(UserTxlChildActivity.this).setBackground(R.color.color_orange).setText("设置常用联系人").setTextColor(Color.WHITE).setWidth(width).setHeight(height);
            swipeRightMenu.addMenuItem(frequentItem);
            SwipeMenuItem entrustItem = new SwipeMenuItem(UserTxlChildActivity.this).setBackground(R.color.color_app).setText("发起委托").setTextColor(Color.WHITE).setWidth(width).setHeight(height);
            swipeRightMenu.addMenuItem(entrustItem);
        }
    };


    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();
            // 左侧还是右侧菜单。
            int direction = menuBridge.getDirection();
            // 菜单在RecyclerView的Item中的Position。
            int adapterPosition = menuBridge.getAdapterPosition();
            // 菜单按钮在菜单中的Position。
            int menuPosition = menuBridge.getPosition();
            // The creator adds nothing to the left menu, so only right-side clicks act.
            if(direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                //右侧菜单。
                if (menuPosition == 0) {
                    //设置常用联系人
                    OrgUserBean orgUserBean = dataList.get(adapterPosition);
                    if (orgUserBean != null) {
                        // Runs in the background; the outcome is shown only as a toast.
                        add(orgUserBean.getId());
                    }
                }
                if (menuPosition == 1) {
                    //发起委托
                    OrgUserBean bean = dataList.get(adapterPosition);
                    if(bean != null){
                        // Passes only the member's id and name as plain string extras, not the
                        // serialized bean.
                        Intent intent = new Intent(UserTxlChildActivity.this,EntrustmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",bean.getId());
                        bundle.putString("userName",bean.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        }
    };




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A member chosen in the search is passed up with the same code, as the org screens do.
        if (requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose
                && data != null && data.getSerializableExtra(Settings.intent_org_detail) != null) {
            // Forwards the returned intent unchanged, so the chosen bean under intent_org_detail
            // reaches this screen's caller.
            setResult(Settings.intent_requestCode_txl_choose, data);
            finish();
        }
    }


    /**
     * 添加常用联系人
     *
     * @param userId
     */
    private void add(String userId) {
        // Sends the member id to the frequent-contact endpoint and reports the result by toast. A
        // code-11 error starts a token refresh, but the add is not retried: the shared
        // RefreshToken success listener set in initView re-runs getOrgUserList instead.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.getAddFrequentuser(AppPreference.getUserPreference().getToken(), userId);
        call.enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    // Code 0 is success; any other code in a successful HTTP response is reported
                    // as failure.
                    if (bean.getCode() == 0) {
                        PLToastUtils.showShort("成功添加常用联系人");
                    } else {
                        PLToastUtils.showShort("添加常用联系人失败");
                    }
                } else {
                    PLToastUtils.showShort("添加常用联系人失败");
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(UserTxlChildActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                PLToastUtils.showShort("添加常用联系人失败");
            }
        });
    }
}
