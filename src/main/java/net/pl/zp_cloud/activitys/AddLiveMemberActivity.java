/*
 * Lets the user pick a live-video member and enter a location and a mission, then hands the edited
 * AddLiveMemberBean back to the caller. The bean either arrives in the launch intent under
 * Settings.intent_choose_live_member or is created when a person is first picked. Tapping the
 * chooser opens UserTXLActivity, and its result in onActivityResult fills in the user id and name.
 * The save button copies the two text fields into that same bean and returns it, but only once a
 * member has been picked, which it judges from the chooser label's text.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class AddLiveMemberActivity extends BaseActivity {
    private TextView addLiveMemberTv;
    private AddLiveMemberBean addLiveMemberBean;
    /**
     * Placeholder for the chooser label; save compares the label against this exact string to tell
     * whether anyone was picked, so editing it changes that check too.
     */
    String textHint="选择视频直播员";
    private OrgUserBean userBean=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_member);
        mImmersionBar.titleBar(R.id.toolbar).init();
        addLiveMemberBean= (AddLiveMemberBean) getIntent().getSerializableExtra(Settings.intent_choose_live_member);
        initView();
    }

    private void initView() {

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addLiveMemberTv = (TextView) findViewById(R.id.add_live_member_choose);
        addLiveMemberTv.setText(textHint);
        addLiveMemberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               UserTXLActivity.startActivityForChoose(AddLiveMemberActivity.this);
            }
        });

        final EditText addLiveAddressEt= (EditText) findViewById(R.id.add_live_member_address);
        final EditText addLiveMissonbEt= (EditText) findViewById(R.id.add_live_member_mission);

        // When editing an existing entry, all three fields are prefilled; a bean whose user name
        // is null leaves the label empty, which save rejects just like the placeholder.
        if (addLiveMemberBean!=null){
            addLiveAddressEt.setText(addLiveMemberBean.getLocation());
            addLiveMissonbEt.setText(addLiveMemberBean.getMission());
            addLiveMemberTv.setText(addLiveMemberBean.getUserName());
        }

        TextView saveTv= (TextView) findViewById(R.id.add_live_member_save);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String member=addLiveMemberTv.getText().toString().trim();
                String address=addLiveAddressEt.getText().toString().trim();
                String mission=addLiveMissonbEt.getText().toString().trim();
                // The label shows either the placeholder or a name taken from the bean, so passing
                // this check means addLiveMemberBean has been set and can be filled below.
                if (member==null ||member.length()==0|| member.equals(textHint)){
                    PLToastUtils.showShort("请选择视频直播员");
                    return;
                }
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                addLiveMemberBean.setMission(mission);
                addLiveMemberBean.setLocation(address);
                bundle.putSerializable(Settings.intent_choose_live_member,addLiveMemberBean);
                intent.putExtras(bundle);
                // The result code reuses the request constant
                // Settings.intent_requestCode_addLiveMember, so the caller has to test for that
                // value rather than RESULT_OK.
                setResult(Settings.intent_requestCode_addLiveMember,intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's answer must carry Settings.intent_requestCode_txl_choose as both request
        // and result code; any other pair is ignored and the current pick stays.
        if (requestCode==Settings.intent_requestCode_txl_choose && resultCode==Settings.intent_requestCode_txl_choose){
            if (data==null)
                return;
            if (data.hasExtra(Settings.intent_org_detail)) {
                OrgUserBean orgUserBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                if (orgUserBean!=null){
                    // Creates the bean on the first pick when the screen was opened without one,
                    // so save has an object to fill.
                    if (addLiveMemberBean==null){
                        addLiveMemberBean=new AddLiveMemberBean();
                    }

                    addLiveMemberBean.setUserId(orgUserBean.getId());
                    addLiveMemberBean.setUserName(orgUserBean.getName());
                    addLiveMemberTv.setText(orgUserBean.getName());
                }
            }
        }
    }
}
