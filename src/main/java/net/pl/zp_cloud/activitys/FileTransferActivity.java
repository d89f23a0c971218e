/*
 * Shows uploads on two pages, in progress and failed, each an UploadFilesFragment built for one
 * state, with a segmented tab bar kept in step with the pager. Each fragment's state-change
 * listener calls update() on the other, so an item moving between states refreshes both lists. The
 * isShowError extra opens the screen directly on the failed page.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.UploadFilesFragment;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

public class FileTransferActivity extends BaseActivity{

    private ViewPagerNoScroll viewPager;
    private SegmentTabLayout tabLayout;

    private ArrayList<Fragment> fragments;
    /**
     * Read once in onCreate before initView, which uses it to choose the starting page.
     */
    private boolean isShowError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        mImmersionBar.titleBar(R.id.toolbar)
                .init();
        isShowError = getIntent().getBooleanExtra("isShowError", false);
        initView();
    }

    private void initView(){
        ImageView back=(ImageView)findViewById(R.id.back_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (SegmentTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPagerNoScroll) findViewById(R.id.viewpager);

        fragments = new ArrayList<>();
        // The order of adding sets the page index: 0 for LOADING and 1 for ERROR. This matches the
        // titles below and the index used for isShowError.
        final UploadFilesFragment fragment1 = UploadFilesFragment.instance(Settings.LOADING);
        fragments.add(fragment1);

        final UploadFilesFragment fragment2 = UploadFilesFragment.instance(Settings.ERROR);
        fragments.add(fragment2);

        // Cross-wiring: a change reported by either fragment refreshes the other, through the
        // final references captured here.
        fragment1.setOnStateChangedListener(new UploadFilesFragment.OnStateChangedListener() {
            @Override
            public void onChanged() {
                fragment2.update();
            }
        });

        fragment2.setOnStateChangedListener(new UploadFilesFragment.OnStateChangedListener() {
            @Override
            public void onChanged() {
                fragment1.update();
            }
        });

        ArrayList<String> title = new ArrayList<>();
        title.add("正在上传");
        title.add("上传失败");

        FragmentPagersAdapter fragmentPagersAdapter = new FragmentPagersAdapter(getSupportFragmentManager(),fragments , title);

        // Tabs and pager are fed the same title list, so their positions line up.
        tabLayout.setTabData(title.toArray(new String[title.size()]));
        viewPager.setAdapter(fragmentPagersAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so the one off screen
        // still exists when the other calls its update().
        viewPager.setOffscreenPageLimit(2);
        // The pager listener moves the tab, and the tab listener below moves the pager, keeping
        // the highlighted tab and the shown page in step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Sets both widgets to the failed page, index 1.
        if (isShowError){
            tabLayout.setCurrentTab(1);
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
