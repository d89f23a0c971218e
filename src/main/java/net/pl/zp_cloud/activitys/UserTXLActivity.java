/*
 * Shows the signed-in user's address book: the user's root and main organisations fetched from the
 * server, and a paged list of frequent contacts with swipe actions to delete a contact or start an
 * entrustment. Opened normally, tapping a contact opens its detail page. Opened through
 * startActivityForChoose, the screen works as a picker that returns the tapped contact and
 * finishes. Organisation rows and search open further screens with the same request code, and
 * onActivityResult passes any contact they return straight back up. The contact rows live in
 * datalist, which the adapter shares; they are reloaded from page 1 on every onResume and
 * pull-to-refresh, and load-more appends later pages.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.pl.zp_cloud.bean.OrgRootBean;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the click listener for the back button, the search box and both organisation
 * rows, dispatching on view id in onClick.
 */
public class UserTXLActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout orgLayout;
    private LinearLayout orgRootLayout;
    private LinearLayout orgUserLayout;

    private TextView orgRootTv;
    private TextView orgUserTv;

    /**
     * Root organisation, taken as the first entry of the server's root list; it stays null until
     * getOrgUser succeeds, and the group row ignores taps while it is null.
     */
    private OrgBean orgBean;
    /**
     * The user's main organisation, taken as the first entry of the main list; it is null until
     * loaded, and the department row ignores taps until then.
     */
    private OrgBean userOrgBean;

    private RefreshToken refreshToken;

    /**
     * The adapter is built on this same list instance, so rows change only by mutating this list
     * and then calling notifyDataSetChanged.
     */
    List<OrgUserBean> datalist = new ArrayList<>();
    private UserTxlAdapter adapter;

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page of frequent contacts to request. It is reset to 1 on refresh and resume, raised
     * on load-more, and lowered again when a later page fails.
     */
    private int pageIndex = 1;

    /**
     * True when opened as a picker. It decides whether a contact tap opens details or returns the
     * contact, and it is forwarded to the search and organisation screens.
     */
    private boolean isChoose ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_txl);
        mImmersionBar.titleBar(R.id.toolbar).init();

        // Defaults to false, so an ordinary start gives the browsing mode.
        isChoose = getIntent().getBooleanExtra(Settings.intent_org_choose,false);

        initView();
    }

    /**
     * Starts picker mode. The caller receives the chosen contact in onActivityResult under
     * Settings.intent_requestCode_txl_choose, which is also used as the result code.
     */
    public static void startActivityForChoose(Activity context ){
        Intent intent = new Intent(context,UserTXLActivity.class);
        intent.putExtra(Settings.intent_org_choose, true);
        context.startActivityForResult(intent,Settings.intent_requestCode_txl_choose);
    }

    private void initView() {
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycleview);
        // The list never scrolls vertically itself and nested scrolling is off, so scrolling is
        // left to the views around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(10,3,3,10));
        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        adapter = new UserTxlAdapter(datalist);
        // 设置适配器
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new UserTxlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes datalist directly, which matches the adapter rows because
                // both share the list.
                OrgUserBean orgUserBean = datalist.get(position);
                if(orgUserBean != null) {
                    // In picker mode the contact goes back under intent_org_detail with the
                    // request code as the result code, the pair that onActivityResult checks for.
                    if(!isChoose) {
                        Intent intent = new Intent(UserTXLActivity.this, PersonMessageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                        intent.putExtras(bundle);
                        UserTXLActivity.this.startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                        intent.putExtras(bundle);
                        UserTXLActivity.this.setResult(Settings.intent_requestCode_txl_choose, intent);
                        UserTXLActivity.this.finish();
                    }
                }
            }
        });

        ImageView backIv =(ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        TextView searchTv = (TextView) findViewById(R.id.search_org);
        searchTv.setOnClickListener(this);
        LinearLayout groupLLayout = (LinearLayout) findViewById(R.id.txl_group_layout);
        groupLLayout.setOnClickListener(this);
        LinearLayout departmentLLayout = (LinearLayout) findViewById(R.id.txl_department_layout);
        departmentLLayout.setOnClickListener(this);

        orgLayout = (LinearLayout) findViewById(R.id.org_layout);
        // Same view as groupLLayout; it is kept in a field so getOrgUser can make it visible once
        // the root organisation arrives.
        orgRootLayout = (LinearLayout) findViewById(R.id.txl_group_layout);
        orgRootTv = (TextView) findViewById(R.id.txl_root_org);

        // Same view as departmentLLayout; it is shown once the main organisation arrives.
        orgUserLayout = (LinearLayout) findViewById(R.id.txl_department_layout);
        orgUserTv = (TextView) findViewById(R.id.txl_user_org);

        // Only organisations are requested here; the first contact page comes from onResume, which
        // runs after onCreate.
        getOrgUser();

        refreshToken = RefreshToken.getInstance(this);

        // After a successful token refresh, only the organisation request is sent again.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getOrgUser();
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getOrgUser();
                // A pull-down reloads both organisations and page 1 of contacts. pageIndex must be
                // reset before getfrequentuser because the request reads it.
                pageIndex = 1;
                getfrequentuser();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after pages 1 and 2 have loaded, load-more asks for page 3; if that
                // fails, the callback lowers pageIndex back to 2.
                pageIndex++;
                getfrequentuser();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_org:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra(Settings.intent_org_choose, isChoose);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Org);
                // Started for result so that a contact picked in search reaches onActivityResult
                // and is forwarded.
                startActivityForResult(intent,Settings.intent_requestCode_txl_choose);

                break;
            case R.id.txl_department_layout:
                if(userOrgBean != null){
                    // An organisation with children opens the tree screen and any other opens the
                    // member screen; both receive the organisation and the picker flag.
                    if(userOrgBean.isParent()){
                        Intent intentG = new Intent(this,UserTxlOrgActivity.class);

                        Bundle bundle  = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, userOrgBean);
                        bundle.putBoolean(Settings.intent_org_choose ,isChoose);
                        intentG.putExtras(bundle);

                        startActivityForResult(intentG,Settings.intent_requestCode_txl_choose);
                    }else {
                        Intent intentDe = new Intent(this,UserTxlChildActivity.class);

                        Bundle bundle  = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, userOrgBean);
                        bundle.putBoolean(Settings.intent_org_choose ,isChoose);
                        intentDe.putExtras(bundle);

                        startActivityForResult(intentDe,Settings.intent_requestCode_txl_choose);
                    }
                }
                break;
            case R.id.txl_group_layout:
                if(orgBean != null){
                    // Same routing as the department row, applied to the root organisation.
                    if(orgBean.isParent()){
                        Intent intentG = new Intent(this,UserTxlOrgActivity.class);

                        Bundle bundle  = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, orgBean);
                        bundle.putBoolean(Settings.intent_org_choose ,isChoose);
                        intentG.putExtras(bundle);

                        startActivityForResult(intentG,Settings.intent_requestCode_txl_choose);
                    }else {
                        Intent intentDe = new Intent(this,UserTxlChildActivity.class);

                        Bundle bundle  = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, orgBean);
                        bundle.putBoolean(Settings.intent_org_choose ,isChoose);
                        intentDe.putExtras(bundle);

                        startActivityForResult(intentDe,Settings.intent_requestCode_txl_choose);
                    }
                }
                break;
        }
    }

    /**
     * 获取用户所属组织
     * **/
    private void getOrgUser(){
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<OrgRootBean>> call = apiService.getOrgByUserid(AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId());

        call.enqueue(new Callback<BaseBean<OrgRootBean>>() {
            @Override
            public void onResponse(Call<BaseBean<OrgRootBean>> call, Response<BaseBean<OrgRootBean>> response) {
                // The refresh animation is ended on every outcome, after a 100 ms delay.
                smartRefreshLayout.finishRefresh(100);
                if(response.isSuccessful()){
                    BaseBean<OrgRootBean> baseBean = response.body();
                    // Only code 0 counts as success; any other code in a 2xx body is dropped
                    // without a message.
                    if(baseBean.getCode() == 0) {
                        OrgRootBean orgRootBean = baseBean.getData();
                        if (orgRootBean != null) {
                            List<OrgBean> rootList = orgRootBean.getRootOrg();
                            if(rootList != null && rootList.size() != 0) {
                                // Only the first root organisation and the first main organisation
                                // are used. An empty or missing list leaves the earlier value and
                                // row visibility unchanged.
                                orgBean = rootList.get(0);
                                orgLayout.setVisibility(View.VISIBLE);
                                orgRootLayout.setVisibility(View.VISIBLE);
                                orgRootTv.setText(rootList.get(0).getName());
                            }

                            List<OrgBean> mainList = orgRootBean.getMainOrg();
                            if(mainList != null && mainList.size() != 0) {
                                userOrgBean = mainList.get(0);
                                orgLayout.setVisibility(View.VISIBLE);
                                orgUserLayout.setVisibility(View.VISIBLE);
                                orgUserTv.setText(mainList.get(0).getName());
                            }
                        }
                    }

                    // Returning here keeps the error-body parsing below to non-2xx responses.
                    return;
                }
                try {
                    String error = response.errorBody().string();
                    // The error body is parsed as SimpleBean to read the server code. Unreadable
                    // or non-JSON bodies are logged and otherwise ignored.
                    SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                    if (baseBean != null && baseBean.getCode() == 11) {//Token不正确,无效
                       refreshToken.refreshToken();
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<OrgRootBean>> call, Throwable t) {
                smartRefreshLayout.finishRefresh(100);
            }
        });
    }

    /**
     * 获取常用联系人列表
     * */
    private void getfrequentuser(){
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Asks for Settings.pageLimit rows of page pageIndex.
        Call<BaseBean<List<OrgUserBean>>> call = apiService.getFrequentuserList(AppPreference.getUserPreference().getToken(),pageIndex, Settings.pageLimit);

        call.enqueue(new Callback<BaseBean<List<OrgUserBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<OrgUserBean>>> call,
                                   Response<BaseBean<List<OrgUserBean>>> response) {
                // Page 1 clears the rows before any new ones are appended, even when the reply
                // then turns out non-2xx, which leaves the list empty. Later pages only end the
                // load-more animation.
                if (pageIndex == 1) {
                    datalist.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    smartRefreshLayout.finishLoadMore(100);
                }
                if(response.isSuccessful()){
                    BaseBean<List<OrgUserBean>> baseBean = response.body();
                    if(baseBean == null) {
                        return;
                    }
                    if(baseBean.getCode() == 0) {
                        List<OrgUserBean> list = baseBean.getData();
                        // An empty page adds nothing but leaves pageIndex raised, so the next
                        // load-more asks for the page after it.
                        if (list != null && list.size() != 0) {
                            datalist.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (pageIndex > 1) {
                    // A failed later page is asked for again on the next load-more.
                    pageIndex--;
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<OrgUserBean>>> call, Throwable t) {
                // A network failure on page 1 keeps the existing rows. On later pages, pageIndex
                // is lowered so the same page is asked for again.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
            }
        });
    }

    /**
     * 删除常用联系人
     * */
    private void delete(String userId, int position){
        // Removes one frequent contact on the server. On code 0 it drops the row at position, the
        // adapter position from the swipe menu, used as an index into datalist.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.getDeleteFrequentuser(AppPreference.getUserPreference().getToken(),userId);

        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if(response.isSuccessful()){
                    SimpleBean bean = response.body();
                    if(bean.getCode() == 0){
                        PLToastUtils.showShort("成功删除常用联系人");
                        datalist.remove(position);
                        adapter.notifyDataSetChanged();
                    }else {
                        PLToastUtils.showShort("删除常用联系人失败");
                    }
                }else{
                    PLToastUtils.showShort("删除常用联系人失败");
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        // Code 11 in the error body asks for a token refresh.
                        if (baseBean != null && baseBean.getCode() == 11) {//Token不正确,无效
                            RefreshToken.getInstance(UserTXLActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                PLToastUtils.showShort("删除常用联系人失败");
            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Every row gets the same two right-side items, delete at index 0 and entrust at index
            // 1, which is the order mMenuItemClickListener relies on. Both buttons take the width
            // of R.dimen.space_70 and fill the row height.
            int width = getResources().getDimensionPixelSize(R.dimen.space_70);

            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(UserTXLActivity.this)
                    .setBackground(R.color.color_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);

            SwipeMenuItem addItem = new SwipeMenuItem(UserTXLActivity.this)
                    .setBackground(R.color.color_app)
                    .setText("发起委托")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(addItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before acting, so the row slides back whether or not the action
            // changes the list.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();

            // Only the right-side menu is filled by swipeMenuCreator, so other directions do
            // nothing.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {
                    if(datalist.get(adapterPosition) != null) {
                        delete(datalist.get(adapterPosition).getId(),adapterPosition);
                    }
                } if (menuPosition == 1) {
                    // Index 1 opens EntrustmentActivity with the contact's id and name under
                    // "userId" and "userName".
                    OrgUserBean bean = datalist.get(adapterPosition);
                    if(bean != null) {
                        Intent intent = new Intent(UserTXLActivity.this, EntrustmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", bean.getId());
                        bundle.putString("userName", bean.getName());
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
        // Both codes must equal intent_requestCode_txl_choose, because the screens started from
        // here use it as their result code.
        if(requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose){
            if(data != null && data.hasExtra(Settings.intent_org_detail)){

                OrgUserBean orgUserBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                if(orgUserBean != null){
                    // The incoming Intent is passed on unchanged, so a contact chosen in search or
                    // an organisation screen reaches this screen's own caller. This happens
                    // whether or not isChoose is set.
                    setResult(Settings.intent_requestCode_txl_choose, data);
                    UserTXLActivity.this.finish();
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first contact page loads here, and
        // coming back from any other screen reloads page 1.
        pageIndex = 1;
        getfrequentuser();
    }

}
