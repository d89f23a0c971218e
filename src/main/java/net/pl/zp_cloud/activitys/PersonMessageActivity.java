/*
 * Shows one contact's details and lets the user mark or unmark them as a frequent contact.
 * onCreate reads the OrgUserBean extra and calls findviews, which wires the buttons, fills the
 * views from that extra and then starts getUserMsg. When getUserMsg succeeds, setUser redraws the
 * views with the server's data, and the star is enabled and bound to add or delete according to
 * frequentUser. add and delete each rebind the star to the opposite action on success, so the icon
 * and the listener stay in step. On any request, an error body with code 11 triggers a token
 * refresh.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.OrgUserMsgBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogCall;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 联系人信息
 */
public class PersonMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView userNameTv;

    private TextView nameFlagTv;

    private TextView workPhoneNumTv;

    private TextView telePhoneNumTv;

    private TextView userOrgTv;

    private TextView userMainPositionTv;

    private TextView userLevelTv;

    private ImageView workphoneCall;//电话拨打图标

    private ImageView telephoneCall;//用户电话拨打按钮

    /**
     * Null when the launching intent carries no intent_org_detail extra; findviews and the send
     * button both check for this.
     */
    private OrgUserBean orgUserBean;//传递过来的联系人实体

    /**
     * Sent by getUserMsg, add and delete. It stays "" when no contact extra arrived, and
     * getUserMsg is still called with it.
     */
    private String userId = "";//联系人id

    private ImageView starIv;//加为常用联系人的按钮

    //联系人是否已经加为常用联系人，true为加入了，false为未加入
    private boolean isAddSuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // The cast yields null rather than failing when the extra is missing, so the rest of the
        // screen must tolerate a null bean.
        orgUserBean = (OrgUserBean) getIntent().getSerializableExtra(Settings.intent_org_detail);
        // findviews also starts the network load, so views must exist before getUserMsg's callback
        // can touch them.
        findviews();
    }

    private void findviews() {
        ImageView back = (ImageView) findViewById(R.id.back_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userNameTv = (TextView) findViewById(R.id.text_head_name);
        nameFlagTv = (TextView) findViewById(R.id.text_head_flag);
        workPhoneNumTv = (TextView) findViewById(R.id.user_msg_mobile);
        telePhoneNumTv = (TextView) findViewById(R.id.user_msg_telephone);

        TextView sendWt = (TextView) findViewById(R.id.send_wt_tv);
        // The rounded background is built in code, filled with color_app and given a 90-pixel
        // corner radius, instead of coming from a drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, R.color.color_app));
        drawable.setCornerRadius(90);
        sendWt.setBackground(drawable);
        sendWt.setOnClickListener(this);

        userOrgTv = (TextView) findViewById(R.id.user_org);
        userMainPositionTv = (TextView) findViewById(R.id.main_position);
        userLevelTv = (TextView) findViewById(R.id.user_level);

        workphoneCall = (ImageView) findViewById(R.id.workphone_call);
        workphoneCall.setOnClickListener(this);

        telephoneCall = (ImageView) findViewById(R.id.telephone_call);
        telephoneCall.setOnClickListener(this);

        starIv = (ImageView) findViewById(R.id.star);

        if (orgUserBean != null) {
            userId = orgUserBean.getId();
            // The star shows the frequent state from the extra but stays disabled and has no
            // listener until the server confirms the state in getUserMsg.
            if(orgUserBean.getFrequentUser() == 0) {
                starIv.setImageResource(R.mipmap.contact_star_nor);
            }
            else
                starIv.setImageResource(R.mipmap.contact_star_pre);
            starIv.setEnabled(false);
            starIv.setVisibility(View.VISIBLE);
            userNameTv.setText(orgUserBean.getName());

            String mobile = orgUserBean.getMobile();
            // An empty or missing mobile hides only the call icon, so the number view keeps
            // whatever the layout put there.
            if (mobile != null && mobile.length() != 0) {
                workPhoneNumTv.setText(mobile);
            } else {
                workphoneCall.setVisibility(View.GONE);
            }

            String telephone = orgUserBean.getTelephone();
            if (telephone != null && telephone.length() != 0) {
                telePhoneNumTv.setText(telephone);
            } else {
                telephoneCall.setVisibility(View.GONE);
            }

            //联系人昵称处理
            String nameFlag = "";
            if (orgUserBean.getName() != null && orgUserBean.getName().length() != 0) {
                // The first character of the name becomes the avatar letter, for example "张三"
                // gives "张"; an empty name leaves it blank.
                nameFlag = orgUserBean.getName().substring(0, 1);
            }
            nameFlagTv.setText(nameFlag);

            userOrgTv.setText(orgUserBean.getUserOrgName());
            userLevelTv.setText(orgUserBean.getLevel());
            userMainPositionTv.setText(orgUserBean.getMainPosition());

        }

        // This runs whether or not the bean was present, so with no extra the request goes out
        // with an empty userId.
        getUserMsg();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the entrustment form for this contact, passing its id and name under the keys
            // "userId" and "userName".
            case R.id.send_wt_tv:
                //发送委托单
                if (orgUserBean != null) {
                    Intent intent = new Intent(this, EntrustmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", orgUserBean.getId());
                    bundle.putString("userName", orgUserBean.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // The number is read back from the view rather than the bean, so it is whatever
            // findviews last displayed; setUser never updates the landline.
            case R.id.telephone_call:
                //拨打电话
                String phone = telePhoneNumTv.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    DialogCall dialogCallTele = new DialogCall(this,orgUserBean.getName(), phone);
                    dialogCallTele.show();
                }
                break;
            // The dialog uses the name shown on screen, which setUser may have replaced with the
            // server's version.
            case R.id.workphone_call:
                //拨打电话
                String mobile = workPhoneNumTv.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile)) {
                    DialogCall dialogCall = new DialogCall(this,userNameTv.getText().toString(), mobile);
                    dialogCall.show();
                }
                break;
        }
    }

    /**
     * Overwrites the header and org fields with server data; it leaves the landline untouched. An
     * empty mobile hides the call icon here too, but nothing makes it visible again.
     */
    private void setUser(OrgUserMsgBean bean) {

        userNameTv.setText(bean.getName());

        String mobile = bean.getMobile();
        if (mobile != null && mobile.length() != 0) {
            workPhoneNumTv.setText(mobile);
        } else {
            workphoneCall.setVisibility(View.GONE);
        }


        //联系人昵称处理
        String nameFlag = "";
        if (bean.getName() != null && bean.getName().length() != 0) {
            nameFlag = bean.getName().substring(0, 1);
        }
        nameFlagTv.setText(nameFlag);

        userOrgTv.setText(bean.getUserOrgName());
        userLevelTv.setText(bean.getLevel());
        userMainPositionTv.setText(bean.getMainPosition());
    }

    /**
     * 获取用户信息
     */
    private void getUserMsg() {
        // The token comes from stored preferences on each call, so a refreshed token is picked up
        // the next time.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<OrgUserMsgBean>> call = apiService.getUserMsg(AppPreference.getUserPreference().getToken(), userId);
        call.enqueue(new Callback<BaseBean<OrgUserMsgBean>>() {
            @Override
            public void onResponse(Call<BaseBean<OrgUserMsgBean>> call, Response<BaseBean<OrgUserMsgBean>> response) {
                // Data is shown only when all four checks pass: HTTP success, a non-null body,
                // code 0 and non-null data. A non-zero code shows the server's message if it has
                // one.
                if (response.isSuccessful()) {
                    BaseBean<OrgUserMsgBean> baseBean = response.body();
                    if(baseBean!=null){
                        if(baseBean.getCode()==0){
                            OrgUserMsgBean bean = baseBean.getData();
                            if(bean!=null) {
                                // Enabling happens only here, so the user cannot toggle the star
                                // before the server's frequent state is known.
                                starIv.setEnabled(true);
                                if(bean.getFrequentUser() == 0) {
                                    isAddSuccess = false;
                                    starIv.setImageResource(R.mipmap.contact_star_nor);
                                    starIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            add();
                                        }
                                    });
                                }
                                else {
                                    isAddSuccess = true;
                                    starIv.setImageResource(R.mipmap.contact_star_pre);
                                    starIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            delete();
                                        }
                                    });
                                }

                                // Runs after the star is set up, so a missing name or mobile still
                                // leaves a working star.
                                setUser(bean);
                            }

                        }else{
                            if(!TextUtils.isEmpty(baseBean.getMsg()))
                               PLToastUtils.showShort(baseBean.getMsg());
                        }
                    }

                } else {
                    try {
                        // A non-2xx response is parsed as a SimpleBean, and code 11 starts a token
                        // refresh. This class registers no success listener on RefreshToken, so
                        // the load is not repeated here once the token is renewed.
                        String str = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(str, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(PersonMessageActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<OrgUserMsgBean>> call, Throwable t) {
                // Reached on network or conversion failure; the views keep the extra's values and
                // the star stays disabled.
                PLToastUtils.showShort("获取联系人信息失败");
            }
        });
    }
    /**
     * Disables the star while the request is in flight so repeated taps cannot send duplicate
     * adds. Every callback path enables it again.
     */
    private void add(){
        starIv.setEnabled(false);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.getAddFrequentuser(AppPreference.getUserPreference().getToken(), userId);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                starIv.setEnabled(true);
                if(response.isSuccessful()){
                    SimpleBean bean = response.body();
                    // Only code 0 flips the icon and rebinds the star to delete; any other code
                    // keeps the current binding, so a later tap tries add again.
                    if(bean.getCode()==0){
                        PLToastUtils.showShort("成功添加常用联系人");
                        isAddSuccess = true;
                        starIv.setImageResource(R.mipmap.contact_star_pre);
                        starIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete();
                            }
                        });
                    }else{
                        PLToastUtils.showShort("添加常用联系人失败");
                    }

                }else{
                    // An HTTP error toasts first, then checks the error body for code 11 the same
                    // way as getUserMsg.
                    PLToastUtils.showShort("添加常用联系人失败");
                    try {
                        String str = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(str, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(PersonMessageActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                PLToastUtils.showShort("添加常用联系人失败");
                starIv.setEnabled(true);
            }
        });
    }

    /**
     * Mirrors add: disabled while pending, re-enabled on every path, and rebound to add only when
     * the server returns code 0.
     */
    private void delete(){
        starIv.setEnabled(false);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.getDeleteFrequentuser(AppPreference.getUserPreference().getToken(),userId);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                starIv.setEnabled(true);
                if(response.isSuccessful()){
                    SimpleBean bean = response.body();
                    if(bean.getCode()==0){
                        PLToastUtils.showShort("成功删除常用联系人");
                        isAddSuccess = false;
                        starIv.setImageResource(R.mipmap.contact_star_nor);
                        starIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                add();
                            }
                        });
                    }else{
                        PLToastUtils.showShort("删除常用联系人失败");
                    }

                }else{
                    PLToastUtils.showShort("删除常用联系人失败");
                    try {
                        String str = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(str, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(PersonMessageActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                starIv.setEnabled(true);
                PLToastUtils.showShort("删除常用联系人失败");
            }
        });
    }



}
