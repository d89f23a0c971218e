/*
 * Settings menu that opens three sub-screens and shows which main page is chosen. onResume calls
 * showText each time the screen comes back, so the label shows a choice changed in
 * SettingMainActivity. Every click goes through the single onClick, which switches on the view id.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label for the chosen main page; only showText writes to it.
     */
    private TextView showMainTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mImmersionBar.titleBar(R.id.toolbar).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.setting_live_tv).setOnClickListener(this);
        findViewById(R.id.setting_main_tv).setOnClickListener(this);
        findViewById(R.id.setting_notify_tv).setOnClickListener(this);
        showMainTv = (TextView) findViewById(R.id.setting_main_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the label is set before
        // the screen is first shown.
        showText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.setting_live_tv: {
                Intent intentLS = new Intent(SettingActivity.this, SettingLiveActivity.class);
                startActivity(intentLS);
            }
            break;
            case R.id.setting_main_tv: {
                Intent intentM = new Intent(SettingActivity.this, SettingMainActivity.class);
                startActivity(intentM);
            }
            break;
            case R.id.setting_notify_tv: {
                Intent intentN = new Intent(SettingActivity.this, NewMessageNotify.class);
                startActivity(intentN);
            }
            break;
            default:
                break;
        }
    }

    private void showText() {
        // The stored value is compared with two constants; any other value leaves the label's
        // current text unchanged.
        if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_GRGJ)) {
            showMainTv.setText("个人稿件");
        } else if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_DBSX)) {
            showMainTv.setText("待办事项");
        }
    }

}
