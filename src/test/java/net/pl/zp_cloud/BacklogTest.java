/*
 * Checks that the backlog screen builds its tabs from the logged-in user's permissions. Three
 * accounts of the test server see four tabs in a fixed order, one tab, or none; with none, the
 * empty view and title replace the tab bar and pager.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;

import com.flyco.tablayout.SlidingTabLayout;

import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.fragments.BacklogFragment;

import org.junit.Test;

public class BacklogTest extends JobBase {

    @Test
    public void tabsFollowPermissionsAndNoneShowsEmptyView() {
        MainActivity main = login("lina", "123456");
        // Opening the backlog section creates the fragment that is looked up next.
        main.findViewById(R.id.dbsx_layout).performClick();
        BacklogFragment backlog = ListHelp.frag(main.getSupportFragmentManager(), BacklogFragment.class, null);
        SlidingTabLayout tabs = backlog.getView().findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"待审", "待签", "评论", "报料"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
        // With tabs present the empty view stays hidden.
        assertFalse(ListHelp.shown(backlog.getView().findViewById(R.id.no_content_daiban)));

        // This account has only one backlog tab, the first of the four titles.
        MainActivity reviewer = login("wangqiang", "123456");
        backlog = ListHelp.frag(reviewer.getSupportFragmentManager(), BacklogFragment.class, null);
        tabs = backlog.getView().findViewById(R.id.tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("待审", tabs.getTitleView(0).getText().toString());

        MainActivity writer = login("zhangwei", "123456");
        backlog = ListHelp.frag(writer.getSupportFragmentManager(), BacklogFragment.class, null);
        // With no tabs the fragment shows its empty view and title and hides both the tab bar and
        // the pager.
        assertTrue(ListHelp.shown(backlog.getView().findViewById(R.id.no_content_daiban)));
        assertTrue(ListHelp.shown(backlog.getView().findViewById(R.id.title_dbsx)));
        assertFalse(ListHelp.shown(backlog.getView().findViewById(R.id.tablayout)));
        assertFalse(ListHelp.shown(backlog.getView().findViewById(R.id.viewpager)));
    }
}
