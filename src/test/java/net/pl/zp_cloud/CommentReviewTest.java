/*
 * Drives the app's comment review screens against the test server and checks results both on
 * screen and in the server's Store. Small helpers open a review tab by comment type, wait until
 * its list holds an expected number of rows, bring a row on screen, tick its checkbox and read the
 * selection counter; status reads a comment's status straight from the Store. Across the tests,
 * status 0 is an open comment, 1 agreed and 2 refused. Some tests add comments to the Store first
 * and remove them in finally.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.fragments.AllCommentsFragment;
import net.pl.zp_cloud.fragments.CommentNewsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zpserver.Store;

public class CommentReviewTest extends JobBase {

    /**
     * Clicks the backlog entry every time, so it also works right after a fresh login; type is
     * passed to ListHelp.frag along with the fragment class.
     */
    private static View tab(MainActivity main, int type) {
        main.findViewById(R.id.dbsx_layout).performClick();
        return ListHelp.frag(main.getSupportFragmentManager(), CommentNewsFragment.class, type).getView();
    }

    /**
     * Waits for an exact row count rather than a non-empty list, so a stale list from an earlier
     * load does not pass.
     */
    private static SwipeMenuRecyclerView list(View tab, int rows) {
        SwipeMenuRecyclerView rv = tab.findViewById(R.id.recycleview);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /**
     * Scrolling only requests a layout; idling the main looper 100 ms lets it run, otherwise
     * findViewHolderForAdapterPosition returns null for a row that was off screen and this throws.
     */
    private static View row(SwipeMenuRecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Clicks the row's checkbox, so ticks toggle: ticking a ticked row clears it.
     */
    private static void tick(SwipeMenuRecyclerView rv, int pos) {
        row(rv, pos).findViewById(R.id.item_seclected).performClick();
    }

    private static String counter(View tab) {
        return ((TextView) tab.findViewById(R.id.checked_num_tv)).getText().toString();
    }

    /** Opens the row's swipe menu as a swipe does (a frame is drawn to run its scroller) and taps the menu item at index. */
    private static void swipeMenu(SwipeMenuRecyclerView rv, int pos, int item) {
        rv.smoothOpenRightMenu(pos);
        // Gives the main looper a second for the open's posted work before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
        // swipe_right holds the right menu's items; the tests use index 0 to refuse and index 1 to
        // agree.
        ViewGroup menu = row(rv, pos).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        menu.getChildAt(item).performClick();
    }

    private static int status(String id) {
        // Reads the Store directly, without its monitor; Optional.get throws if no comment has
        // that id.
        return server.store().comments.stream().filter(c -> c.id.equals(id)).findFirst().get().status;
    }

    /**
     * The first account sees four comment tabs in this order.
     */
    @Test
    public void oneTabPerCommentTypeTheUserMayReview() {
        MainActivity main = login("lina", "123456");
        main.findViewById(R.id.dbsx_layout).performClick();
        SlidingTabLayout tabs = ListHelp.frag(main.getSupportFragmentManager(), AllCommentsFragment.class, null).getView().findViewById(R.id.tablayout);
        String[] titles = {"新闻", "报料", "留言板", "思政"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTitleView(i).getText().toString());

        // After this change to the stored permission list, the next login must see only two tabs,
        // the last two titles in order.
        server.store().users.stream().filter(u -> u.id.equals("u1003")).findFirst().get().permissions = Arrays.asList(23, 20, 14);
        main = login("wangqiang", "123456");
        main.findViewById(R.id.dbsx_layout).performClick();
        tabs = ListHelp.frag(main.getSupportFragmentManager(), AllCommentsFragment.class, null).getView().findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("留言板", tabs.getTitleView(0).getText().toString());
        assertEquals("思政", tabs.getTitleView(1).getText().toString());
    }

    /**
     * Ticking both rows of type 1 also checks select-all; one agree then sets both comments to 1,
     * and the reload leaves the list empty with the empty view shown.
     */
    @Test
    public void tickedCommentsAreAgreedTogetherAndListReloads() {
        View news = tab(login("lina", "123456"), 1);
        SwipeMenuRecyclerView rv = list(news, 2);
        tick(rv, 0);
        tick(rv, 1);
        assertEquals("2", counter(news));
        assertTrue(((CheckBox) news.findViewById(R.id.all_seclected)).isChecked());
        news.findViewById(R.id.agree).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals(1, status("c1"));
        assertEquals(1, status("c2"));
        assertTrue(ListHelp.shown(news.findViewById(R.id.no_content_daiban)));
    }

    @Test
    public void swipeMenuRefusesOrAgreesOneComment() {
        MainActivity main = login("lina", "123456");
        View baoliao = tab(main, 2);
        SwipeMenuRecyclerView rv = list(baoliao, 1);
        swipeMenu(rv, 0, 0);
        // Waits for the server change first, then for the reload that drops the row.
        waitFor(() -> status("c3") == 2);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);

        SwipeMenuRecyclerView board = list(tab(main, 3), 1);
        swipeMenu(board, 0, 1);
        waitFor(() -> status("c4") == 1);
        waitFor(() -> board.getAdapter().getItemCount() == 0);
    }

    @Test
    public void selectionStaysRightAcrossLoadMore() {
        // Ten type 4 comments, one to ten minutes old, exactly fill the first page of ten rows.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            Store.Comment c = new Store.Comment();
            c.id = "k" + i;
            c.type = 4;
            c.nickname = "读者" + i;
            c.title = "思政课堂";
            c.comment = "评论" + i;
            // The time is a millisecond timestamp string, each comment one minute older than the
            // one before.
            c.time = String.valueOf(now - 60000L * (i + 1));
            server.store().comments.add(c);
        }
        View tab = tab(login("lina", "123456"), 4);
        SwipeMenuRecyclerView rv = list(tab, 10);
        tick(rv, 0);
        tick(rv, 1);
        // Loading more brings the one remaining open type 4 comment, for 11 rows; the two ticks
        // made before must survive the new page.
        ListHelp.pullUp(tab.findViewById(R.id.smart_refreshlayout));
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("2", counter(tab));
        // Ticking the second row again clears it, leaving one.
        tick(rv, 1);
        assertEquals("1", counter(tab));

        // Row 0 is still ticked, so ticking rows 1 to 10 selects all 11 and checks select-all;
        // clicking select-all then clears every row and the counter.
        for (int i = 1; i < 11; i++) tick(rv, i);
        CheckBox all = tab.findViewById(R.id.all_seclected);
        assertTrue(all.isChecked());
        all.performClick();
        assertEquals("0", counter(tab));
        assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.item_seclected)).isChecked());

        // Only row 0, the seeded comment k0, is refused; the other seeded comments and c5 must
        // stay open at 0.
        tick(rv, 0);
        tab.findViewById(R.id.refuse).performClick();
        waitFor(() -> status("k0") == 2);
        for (int i = 1; i < 10; i++) assertEquals(0, status("k" + i));
        assertEquals(0, status("c5"));
    }

    /** Adds n open comments of the type, each older than the one before, named by nicks (null for none). */
    private static List<Store.Comment> addComments(int type, String prefix, String... nicks) {
        // Holds the Store's monitor while adding, like rowsOfType and removeComments. Ids are
        // prefix plus index: prefix e with eleven nicks gives e0 to e10.
        List<Store.Comment> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (server.store()) {
            for (int i = 0; i < nicks.length; i++) {
                Store.Comment c = new Store.Comment();
                c.id = prefix + i;
                c.type = type;
                c.nickname = nicks[i];
                c.data = "报料" + i;
                c.comment = "评论" + i;
                c.time = String.valueOf(now - 60000L * (i + 1));
                server.store().comments.add(c);
                out.add(c);
            }
        }
        return out;
    }

    /**
     * Removes exactly the objects addComments returned, under the same monitor.
     */
    private static void removeComments(List<Store.Comment> added) {
        synchronized (server.store()) {
            server.store().comments.removeAll(added);
        }
    }

    /**
     * Hands failNext the load-more path, status 502 and the body before pulling up, then waits
     * until the refresh layout is back at RefreshState.None, meaning the failed attempt has ended.
     */
    private static void failedPullUp(View tab, String body) {
        SmartRefreshLayout srl = tab.findViewById(R.id.smart_refreshlayout);
        server.failNext("api/app/velnelin/getcomment", 502, body);
        ListHelp.pullUp(srl);
        waitFor(() -> srl.getState() == RefreshState.None);
    }

    @Test
    public void loadMoreAnsweredWithAnErrorPageKeepsItsPageAndSelectAllStillClears() {
        // Eleven more open type 2 comments mean the tab needs a second page after its first ten
        // rows.
        List<Store.Comment> added = addComments(2, "e", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", "子");
        try {
            View tab = tab(login("lina", "123456"), 2);
            SwipeMenuRecyclerView rv = list(tab, 10);
            // Counted after adding, this is the row count once every page is loaded; with one
            // other open type 2 comment it is 12, so the last page adds 2.
            int open = rowsOfType(2);
            failedPullUp(tab, "<html>502 Bad Gateway</html>");
            // An HTML error page in place of the next page must leave the ten rows as they were.
            assertEquals(10, rv.getAdapter().getItemCount());

            for (int i = 0; i < 10; i++) tick(rv, i);
            CheckBox all = tab.findViewById(R.id.all_seclected);
            assertTrue(all.isChecked());
            // Select-all must still clear the ten ticks after a failed load-more.
            all.performClick();
            assertEquals("0", counter(tab));
            assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.item_seclected)).isChecked());

            // A second failure with an empty body, then a working pull-up that must load the
            // remaining rows.
            failedPullUp(tab, "");
            ListHelp.pullUp(tab.findViewById(R.id.smart_refreshlayout));
            waitFor(() -> rv.getAdapter().getItemCount() == open);
        } finally {
            removeComments(added);
        }
    }

    @Test
    public void rowOfACommentWithoutNicknameShowsNoName() {
        // Two new type 2 comments; the second has no nickname, so its row must hide the name view.
        List<Store.Comment> added = addComments(2, "n", "老读者", null);
        try {
            View tab = tab(login("lina", "123456"), 2);
            SwipeMenuRecyclerView rv = list(tab, rowsOfType(2));
            // Row 0 must be n0, as the status wait confirms; refusing it lets the nameless n1 take
            // row 0 after the reload.
            tick(rv, 0);
            tab.findViewById(R.id.refuse).performClick();
            waitFor(() -> status("n0") == 2);
            // One row fewer than before, once the refused comment leaves the open list.
            waitFor(() -> rv.getAdapter().getItemCount() == rowsOfType(2));
            // the first row's holder showed 老读者 before the reload
            TextView name = row(rv, 0).findViewById(R.id.item_comment_name);
            // The message carries any text still shown, should the reused holder keep the previous
            // name.
            assertFalse(name.getText().toString(), ListHelp.shown(name));
        } finally {
            removeComments(added);
        }
    }

    /**
     * Counts open comments of the type under the Store's monitor; the tests use it as the expected
     * row count.
     */
    private static int rowsOfType(int type) {
        synchronized (server.store()) {
            return (int) server.store().comments.stream().filter(c -> c.type == type && c.status == 0).count();
        }
    }
}
