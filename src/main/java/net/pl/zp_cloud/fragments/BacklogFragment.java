/*
 * Builds the to-do screen as a pager of up to four tabs chosen from the stored permission list, or
 * shows an empty-state view when no tab applies. onActivityCreated fits the toolbar under the
 * status bar with ImmersionBar and then calls initView. initView parses the JSON permission codes,
 * sets one flag per tab, adds the matching child fragments in a fixed order and toggles
 * visibility.
 */
package net.pl.zp_cloud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

/**
 * 待办事项父fragment
 *
 */

public class BacklogFragment extends Fragment {

    private ViewPagerNoScroll viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backlog, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar mToolBar = getView().findViewById(R.id.toolbar);
        // titleBar makes ImmersionBar offset this toolbar so it is not drawn under the status bar.
        ImmersionBar.with(getActivity()).titleBar(mToolBar).init();
        initView();
    }

    private void initView() {
        boolean isShowComment = false;
        boolean isShowBaoliao = false;
        boolean isDaiShen = false;
        boolean isDaiQian = false;
        // isHasData is set alongside every tab flag, so it is true exactly when at least one tab
        // will be added.
        boolean isHasData = false;
        Gson gson = new Gson();
//        11新闻，14留言板，17报料，20思政 (评论)，8报料，23待审，24待签
        List<Integer> list = gson.fromJson(AppPreference.getUserPreference().getUserPermisson(), new TypeToken<List<Integer>>() {}.getType());
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Any one of the four comment codes enables a single comment tab. The nested
                // AllCommentsFragment re-reads the same list and shows only the categories
                // granted, so this tab never opens with zero sub-tabs.
                if (list.get(i) == 11 || list.get(i) == 14 || list.get(i) == 17 || list.get(i) == 20) {
                    isShowComment = true;
                    isHasData = true;
                }
                if (list.get(i) == 8) {
                    isShowBaoliao = true;
                    isHasData = true;
                }
                if (list.get(i) == 23) {
                    isDaiShen = true;
                    isHasData = true;
                }
                if (list.get(i) == 24) {
                    isDaiQian = true;
                    isHasData = true;
                }
            }
        }
        tabLayout = getView().findViewById(R.id.tablayout);
        viewPager = getView().findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Tabs follow this order whatever the order of the codes: for [8, 23], the pager shows
        // ReviewNewsListFragment with "1" first and ReportFragment second.
        if (isDaiShen) {
            fragments.add(ReviewNewsListFragment.getInstance("1"));
            titles.add("待审");
        }
        if (isDaiQian) {
            fragments.add(ReviewNewsListFragment.getInstance("2"));
            titles.add("待签");
        }
        if (isShowComment) {
            fragments.add(new AllCommentsFragment());
            titles.add("评论");
        }
        if (isShowBaoliao) {
            fragments.add(new ReportFragment());
            titles.add("报料");
        }
        FragmentPagersAdapter pagersAdapter = new FragmentPagersAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagersAdapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        View layout = getView().findViewById(R.id.no_content_daiban);
        TextView textView = getView().findViewById(R.id.title_dbsx);
        // With no granted tab the adapter is still set, but the pager and tab strip are hidden and
        // the empty-state layout and its title are shown instead.
        if (isHasData) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
    }

}
