/*
 * Shows live-stream settings in two tabs, a task fragment and an address fragment, both built from
 * the LiveBean passed in the intent, plus an optional link. onCreate reads the bean before
 * initView, so the fragments and the link's visibility both see it. The link TextView shows only
 * when the bean's velnelinUrl is non-empty, and tapping it opens that URL in WebviewActivity.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.ZhiboAddressFragment;
import net.pl.zp_cloud.fragments.ZhiboSettingFragment;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

/**
 * 直播设置：直播任务与地址栏
 */


public class ZhiboSettingActivity extends BaseActivity {


    /**
     * May be null. The link handles that by hiding itself, and the fragment factories receive the
     * value as is.
     */
    private LiveBean liveBean;
    private TextView velnelinTv;

    private ViewPagerNoScroll viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImmersionBar.with(this).titleBar(toolbar).init();
        liveBean = (LiveBean) getIntent().getSerializableExtra(Settings.intent_live_detail);
        initView();
    }

    private void initView() {
        velnelinTv = (TextView) findViewById(R.id.zhibo_velnelin_tv);
        if(liveBean != null){
            final String velnelinUrl = liveBean.getVelnelinUrl();
            // TextUtils.isEmpty treats both null and "" as empty, so either hides the link.
            if(!TextUtils.isEmpty(velnelinUrl)){
                velnelinTv.setVisibility(View.VISIBLE);
            }else {
                velnelinTv.setVisibility(View.GONE);
            }
            // Set even when the view is gone. A gone view takes no clicks, so only a non-empty URL
            // is ever opened.
            velnelinTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhiboSettingActivity.this, WebviewActivity.class);
                    intent.putExtra(Settings.intent_webview_url, velnelinUrl);
                    startActivity(intent);
                }
            });
        }else {
            velnelinTv.setVisibility(View.GONE);
        }
        View backBtn = findViewById(R.id.back_iv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPagerNoScroll) findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        // The fragment order must match the titles order below, because the adapter pairs them by
        // index.
        fragments.add(ZhiboSettingFragment.getInstance(false,liveBean));
        fragments.add(ZhiboAddressFragment.getInstance(liveBean));
        ArrayList<String> titles = new ArrayList<>();
        titles.add("直播任务");
        titles.add("地址栏");
        FragmentPagersAdapter pagersAdapter = new FragmentPagersAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagersAdapter);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs doesn't
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }
}
