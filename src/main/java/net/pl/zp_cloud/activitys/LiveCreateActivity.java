/*
 * Hosts one of two live-stream fragments, chosen by the from extra: fromCreate shows
 * ZhiboSettingFragment in creation mode titled as video live, and fromAddress shows
 * ZhiboAddressFragment titled as the address page. Callers enter through the static startActivity,
 * which packs the LiveBean and the from tag into the intent that initView later reads.
 */
package net.pl.zp_cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.ZhiboAddressFragment;
import net.pl.zp_cloud.fragments.ZhiboSettingFragment;

public class LiveCreateActivity extends BaseActivity {

    /**
     * The two accepted values of the from extra, compared in initView.
     */
    public static String fromCreate = "create";

    public static String fromAddress = "address";

    private Fragment fragment;

    private LiveBean liveBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_fragment);
        mImmersionBar.titleBar(R.id.toolbar).init();
        liveBean = (LiveBean) getIntent().getSerializableExtra(Settings.intent_live_detail);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView publish = (TextView) findViewById(R.id.publish_tv);
        TextView title = (TextView) findViewById(R.id.title);
        // The from extra must be present because it is dereferenced directly; a value matching
        // neither constant leaves the fragment container empty.
        final String from = getIntent().getStringExtra("from");
        if (from.equals(fromCreate)) {
            fragment = ZhiboSettingFragment.getInstance(true, liveBean);
            title.setText("视频直播");
        } else if (from.equals(fromAddress)) {
            fragment = ZhiboAddressFragment.getInstance(liveBean);
            // The publish button opens the stream's velnelin URL in WebviewActivity and is shown
            // only when that URL is non-empty; without a LiveBean it stays hidden.
            if (liveBean != null) {
                final String velnelinUrl = liveBean.getVelnelinUrl();
                if (!TextUtils.isEmpty(velnelinUrl)) {
                    publish.setVisibility(View.VISIBLE);
                } else {
                    publish.setVisibility(View.GONE);
                }
                publish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LiveCreateActivity.this, WebviewActivity.class);
                        intent.putExtra(Settings.intent_webview_url, velnelinUrl);
                        startActivity(intent);
                    }
                });
            } else {
                publish.setVisibility(View.GONE);
            }

            title.setText("地址栏");
        }
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost that it may not be restored.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();

    }

    public static void startActivity(Context activity, LiveBean liveBean, String from) {
        Intent intent = new Intent(activity, LiveCreateActivity.class);
        intent.putExtra("from", from);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Settings.intent_live_detail, liveBean);
        intent.putExtras(bundle);
        // NEW_TASK is set because the Context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
