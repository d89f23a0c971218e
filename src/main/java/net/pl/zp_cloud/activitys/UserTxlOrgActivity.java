/*
 * Browses one level of the organisation tree: it loads the children of the org passed in the
 * intent and lists them. A child marked as parent opens another UserTxlOrgActivity one level down;
 * any other child opens UserTxlChildActivity for its members. Each child and the search screen is
 * started for result with the same request code. onActivityResult passes a chosen member up with
 * setResult and finish, so a pick made several levels deep unwinds the whole chain back to the
 * screen that asked. The choose flag read from the intent is carried to every screen started here.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.UserTxlOrgAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Response;

public class UserTxlOrgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must come with the intent: initView and getOrgUser use it without a null check.
     */
    private OrgBean orgBean;
    private List<OrgBean> dataList = new ArrayList<>();
    //刷新的控件
    private SmartRefreshLayout smartRefreshLayout;

    private UserTxlOrgAdapter adapter;

    /**
     * Forwarded to every screen launched from here so choose mode holds at every level.
     */
    private boolean isChoose;

    //刷新token的工具类
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_txl_org);
        mImmersionBar.titleBar(R.id.toolbar).init();
        orgBean = (OrgBean) getIntent().getSerializableExtra(Settings.intent_org_bean);
        isChoose = getIntent().getBooleanExtra(Settings.intent_org_choose,false);
        initView();
    }

    private void initView() {
        // Fetched before the refresh listener is set, so a token refresh triggered by the first
        // load already has its instance.
        refreshToken = RefreshToken.getInstance(this);
        View backBtn = findViewById(R.id.back_iv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(orgBean.getName());
        TextView searchTv = (TextView) findViewById(R.id.search_org);
        searchTv.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listview_org);
        adapter = new UserTxlOrgAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the adapter and cast, so the adapter must hold OrgBean items.
                OrgBean bean = (OrgBean) parent.getItemAtPosition(position);
                if(bean != null){
                    // isParent picks the next screen: a deeper org level or the member list.
                    if(bean.isParent()){
                        Intent intentG = new Intent(UserTxlOrgActivity.this, UserTxlOrgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean,bean);
                        bundle.putBoolean(Settings.intent_org_choose,isChoose);
                        intentG.putExtras(bundle);
                        startActivityForResult(intentG,Settings.intent_requestCode_txl_choose);
                    }else {
                        Intent intentDe = new Intent(UserTxlOrgActivity.this,UserTxlChildActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean,bean);
                        bundle.putBoolean(Settings.intent_org_choose,isChoose);
                        intentDe.putExtras(bundle);
                        startActivityForResult(intentDe,Settings.intent_requestCode_txl_choose);
                    }
                }
            }
        });
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        // No paging here: each refresh replaces the whole child list.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getOrgUser();
            }
        });
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getOrgUser();
            }
        });
    }


    /**
     * 获取下级组织列表
     */
    private void getOrgUser() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<OrgBean>>> call = apiService.getOrgChildren(AppPreference.getUserPreference().getToken(), orgBean.getId());
        call.enqueue(new retrofit2.Callback<BaseBean<List<OrgBean>>>() {

            @Override
            public void onResponse(Call<BaseBean<List<OrgBean>>> call, Response<BaseBean<List<OrgBean>>> response) {
                // Finishing and clearing happen before the success check, so a failed response
                // leaves the list empty.
                smartRefreshLayout.finishRefresh(100);
                dataList.clear();
                if (response.isSuccessful()) {
                    BaseBean<List<OrgBean>> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        List<OrgBean> orgBeanList = baseBean.getData();
                        if (orgBeanList != null && orgBeanList.size() != 0) {
                            dataList.addAll(orgBeanList);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        // A code-11 error renews the token, and the success listener then calls
                        // getOrgUser again.
                        if (baseBean != null && baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<OrgBean>>> call, Throwable t) {
                // A network failure only stops the header; the previous rows stay.
                smartRefreshLayout.finishRefresh(100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Forwards only results that carry a non-null member under intent_org_detail. Any
            // other result leaves this screen open at its current level.
            if(requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose)
                if(data != null && data.hasExtra(Settings.intent_org_detail)){
                    OrgUserBean orgUserBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                    if(orgUserBean != null){
                        setResult(Settings.intent_requestCode_txl_choose,data);
                        finish();
                    }
                }
    }

    @Override
    public void onClick(View v) {
        // Only the search view routes here; the back button has its own listener.
        switch (v.getId()){
            case R.id.search_org:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra(Settings.intent_org_choose,isChoose);
                intent.putExtra(Settings.intent_search_type,Settings.Search_Type_Org);
                startActivityForResult(intent,Settings.intent_requestCode_txl_choose);
                break;
        }
    }
}
