/*
 * Tests the done-documents list of user u1002, logged in as lina. Helpers seed manuscripts that
 * carry a log entry by that user. handledCount counts, across the whole shared store, the
 * manuscripts this list should hold. One test lets the token expire before the screen opens, then
 * checks ten-row paging, loading more on pull-up, and opening a row read-only. The other test
 * answers the first load and one load-more with 502 pages and checks that no page is skipped or
 * lost.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.DoneDocActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import zpserver.Store;

public class DoneDocTest extends JobBase {

    /** Adds 11 manuscripts in the given status that 李娜 has passed. */
    static List<Store.Doc> handledByLina(int status) {
        // Eleven manuscripts is more than the ten rows of a first page, so showing them all always
        // needs a second load.
        List<Store.Doc> added = ListHelp.addDocs(server.store(), 11, status, "1", "2", ";2;");
        // Each added manuscript gets one log entry by u1002, dated at its modify date; this entry
        // is what makes handledCount include it.
        for (Store.Doc d : added) {
            Store.Log l = new Store.Log();
            l.userId = "u1002";
            l.actionName = "审核通过";
            l.createDate = d.modifyDate;
            d.logs.add(l);
        }
        return added;
    }

    /** How many manuscripts 李娜 has handled: the length of her done list. */
    static long handledCount() {
        // The count covers every manuscript in the store, including ones seeded elsewhere. Entries
        // with the action 查稿 are not counted, so a manuscript with only such entries by u1002 is
        // left out.
        return server.store().manuscripts.stream()
                .filter(d -> d.logs.stream().anyMatch(l -> "u1002".equals(l.userId) && !"查稿".equals(l.actionName))).count();
    }

    @Test
    public void handledItemsLoadAfterTokenRefreshArePagedAndOpenReadOnly() {
        handledByLina(4);
        long handled = handledCount();
        MainActivity main = login("lina", "123456");
        main.findViewById(R.id.user_done_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DoneDocActivity.class.getName(), intent.getComponent().getClassName());
        // Tokens expire after login but before the screen is built, so its first list request has
        // to get through a token refresh before the list can fill.
        server.expireTokens();
        DoneDocActivity done = Robolectric.buildActivity(DoneDocActivity.class, intent).setup().get();
        ListView lv = done.findViewById(R.id.done_listview);
        // The first page holds ten rows.
        waitFor(() -> lv.getCount() == 10);
        assertEquals("交通早高峰观察", ((TextView) lv.getChildAt(0).findViewById(R.id.item_grgj_title)).getText().toString());
        assertEquals("驳回", ((TextView) lv.getChildAt(0).findViewById(R.id.item_grgj_state)).getText().toString());
        ListHelp.pullUp(done.findViewById(R.id.smart_refreshlayout));
        // After one pull-up the list must hold exactly the handled count, so the second page has
        // to append the remaining rows.
        waitFor(() -> lv.getCount() == handled);

        // The first row must start the detail screen with news_id m5, the manuscript whose title
        // was checked above.
        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(done).getNextStartedActivity();
        assertEquals("m5", open.getStringExtra("news_id"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        waitFor(() -> "交通早高峰观察".equals(ListHelp.detailTitle(detail)));
        ListHelp.assertReadOnly(detail);
    }

    @Test
    public void anErrorPageLoadingOrLoadingMoreLosesNoPage() throws Exception {
        List<Store.Doc> added = handledByLina(5);
        long handled = handledCount();
        try {
            errorPagesLoseNoPage(handled);
        } finally {
            // The five added manuscripts are removed under the store's monitor, the lock the tests
            // take whenever they touch store lists. This keeps them out of the counts of other
            // tests that share the server.
            synchronized (server.store()) { server.store().manuscripts.removeAll(added); }
        }
    }

    private void errorPagesLoseNoPage(long handled) throws Exception {
        MainActivity main = login("lina", "123456");
        // Pending main-screen requests are drained first, so the failure queued below is left for
        // the done screen's first load.
        finishRequests();
        main.findViewById(R.id.user_done_tv).performClick();
        server.failNext("api/app/content/message/getMessageWork", 502, "<html>502 Bad Gateway</html>");
        DoneDocActivity done = Robolectric.buildActivity(DoneDocActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        finishRequests();
        ListView lv = done.findViewById(R.id.done_listview);
        // After the 502 on the first load the list stays empty rather than showing stale or
        // partial rows.
        assertEquals(0, lv.getCount());

        SmartRefreshLayout layout = done.findViewById(R.id.smart_refreshlayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A programmatic refresh retries the first page, which now succeeds with ten rows.
        layout.autoRefresh();
        waitFor(() -> lv.getCount() == 10);
        // This time the load-more gets an empty-bodied 502.
        server.failNext("api/app/content/message/getMessageWork", 502, "");
        ListHelp.pullUp(layout);
        finishRequests();
        // The failed load-more neither adds rows nor drops the ten already shown.
        assertEquals(10, lv.getCount());
        ListHelp.pullUp(layout);
        // The next pull-up must fetch page two again, not skip to page three. Page two adds at
        // most ten rows: for example, 16 handled gives 16, and 25 handled gives 20.
        waitFor(() -> lv.getCount() == Math.min(handled, 20));
    }
}
