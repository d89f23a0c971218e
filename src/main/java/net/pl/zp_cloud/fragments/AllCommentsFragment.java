/*
 * Builds a tabbed pager of comment lists with one tab per comment category granted in the stored
 * permission list. initView parses the JSON permission array from UserPreference into four flags.
 * It then adds a CommentNewsFragment and a title for each set flag in a fixed order and binds the
 * pager and the tab strip. It runs from onActivityCreated because it looks up views through
 * getView, which is set only after onCreateView returns.
 */
package net.pl.zp_cloud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

/**
 * 所有评论的父fragment
 *
 */

public class AllCommentsFragment extends Fragment {

    private ViewPagerNoScroll viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_comments, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        boolean isShowNews = false;
        boolean isShowMsg = false;
        boolean isShowBaoliao = false;
        boolean isShowZheng = false;
        Gson gson = new Gson();
//        11新闻，14留言板，17报料，20思政
        List<Integer> list = gson.fromJson(AppPreference.getUserPreference().getUserPermisson(), new TypeToken<List<Integer>>() {}.getType());
        // With no stored permissions, every flag stays false and the pager gets an empty adapter.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == 11) {
                    isShowNews = true;
                }
                if (list.get(i) == 14) {
                    isShowMsg = true;
                }
                if (list.get(i) == 17) {
                    isShowBaoliao = true;
                }
                if (list.get(i) == 20) {
                    isShowZheng = true;
                }
            }
        }
        tabLayout = getView().findViewById(R.id.tablayout);
        viewPager = getView().findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Tab order and the type passed to newInstance differ from the code order. For permissions
        // [20, 14], the tabs are the message board with type 3, then the 思政 tab with type 4.
        if (isShowNews) {
            fragments.add(CommentNewsFragment.newInstance(1));
            titles.add("新闻");
        }
        if (isShowBaoliao) {
            fragments.add(CommentNewsFragment.newInstance(2));
            titles.add("报料");
        }
        if (isShowMsg) {
            fragments.add(CommentNewsFragment.newInstance(3));
            titles.add("留言板");
        }
        if (isShowZheng) {
            fragments.add(CommentNewsFragment.newInstance(4));
            titles.add("思政");
        }
        FragmentPagersAdapter pagersAdapter = new FragmentPagersAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagersAdapter);
        // A limit of four keeps every page of the at most four tabs alive, so they are not
        // recreated on tab switches.
        viewPager.setOffscreenPageLimit(4);
        // Must follow setAdapter, since the tab strip builds its tabs from the pager's adapter.
        tabLayout.setViewPager(viewPager);
    }

}
