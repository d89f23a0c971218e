/*
 * Lets the user choose which main-screen setting is stored, Settings.SETTING_MAIN_GRGJ or
 * Settings.SETTING_MAIN_DBSX, through two radio buttons. Clicking a button saves its value in the
 * general preferences and closes the screen at once. On opening, the button matching the stored
 * value is checked.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

/**
 * Description: 主界面设置
 */

public class SettingMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);
        mImmersionBar.titleBar(R.id.toolbar).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Click listeners rather than checked-change listeners are used, so the setChecked restore
        // at the end of initView neither saves nor finishes the screen.
        final RadioButton grgj = (RadioButton) findViewById(R.id.setting_main_grgj);
        grgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grgj.setChecked(true);
                AppPreference.getPreferences().setSettingMain(Settings.SETTING_MAIN_GRGJ);
                finish();
            }
        });

        final RadioButton dbsx = (RadioButton) findViewById(R.id.setting_main_dbsx);
        dbsx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbsx.setChecked(true);
                AppPreference.getPreferences().setSettingMain(Settings.SETTING_MAIN_DBSX);
                finish();
            }
        });

        // The stored value is read once per comparison; a value matching neither constant leaves
        // both buttons unchecked.
        if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_GRGJ)) {
            grgj.setChecked(true);
        } else if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_DBSX)) {
            dbsx.setChecked(true);
        }
    }
}
