/*
 * Tests the published-manuscripts screen opened from the main screen. Its list pages in tens, and
 * two drop-down filters, priority and publish, narrow it. A tapped row opens a read-only preview.
 * A failed page is asked for again, and a reply to an earlier filter must not overwrite a later
 * one. pick opens a filter header and clicks a row in its drop-down; awaitReplies polls the app's
 * HTTP client until no call is still running.
 */
package net.pl.zp_cloud;

import static net.pl.zp_cloud.PersonalLibraryTest.relayout;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.PublicManuscriptActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.velnelin.plbasiccommon.http.retrofit.network.PLHttpRetrofit;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

public class PublicManuscriptTest extends JobBase {

    private static void pick(PublicManuscriptActivity a, int header, int list, int row) {
        // The header click opens the drop-down; the row click in its list applies the filter.
        a.findViewById(header).performClick();
        shadowOf((ListView) a.findViewById(list)).performItemClick(row);
    }

    /** Waits until every request has had its reply, without running the main looper, where the replies then wait. */
    private static void awaitReplies() throws Exception {
        // The client lives in a private static field of PLHttpRetrofit, so reflection is used to
        // reach its dispatcher.
        Field f = PLHttpRetrofit.class.getDeclaredField("BASE_CLIENT");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms by sleeping, so the main looper never runs, and fails after 10
        // seconds.
        while (client.dispatcher().runningCallsCount() != 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void publishedItemsArePagedFilteredByMediaAndChannelAndOpenReadOnly() {
        ListHelp.addDocs(server.store(), 11, 7, "1", "2", ";2;");
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_manuscript_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PublicManuscriptActivity pub = Robolectric.buildActivity(PublicManuscriptActivity.class, intent).setup().get();
        ListView lv = pub.findViewById(R.id.review_listview);
        // The seeded documents give 13 published items: a page of ten, then three more after a
        // pull-up.
        waitFor(() -> lv.getCount() == 10);
        ListHelp.pullUp(pub.findViewById(R.id.smart_refreshlayout));
        waitFor(() -> lv.getCount() == 13);

        // Row 4 of the priority list leaves only m4.
        pick(pub, R.id.priority_layout, R.id.priority_seclect_listview, 4);
        assertEquals("外链新闻", ((TextView) pub.findViewById(R.id.priority_tv)).getText().toString());
        waitFor(() -> lv.getCount() == 1 && "m4".equals(((GrgjBean) lv.getItemAtPosition(0)).getId()));

        // Row 2 of the publish list has nothing matching that priority, so the empty view shows.
        pick(pub, R.id.publish_layout, R.id.publish_seclect_listview, 2);
        assertEquals("宁波网", ((TextView) pub.findViewById(R.id.publish_tv)).getText().toString());
        waitFor(() -> ListHelp.shown(pub.findViewById(R.id.no_content_daiban)));
        // Going back to priority row 0 while keeping the publish choice leaves just m6.
        pick(pub, R.id.priority_layout, R.id.priority_seclect_listview, 0);
        waitFor(() -> lv.getCount() == 1 && ListHelp.shown(lv));
        assertEquals("m6", ((GrgjBean) lv.getItemAtPosition(0)).getId());

        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(pub).getNextStartedActivity();
        // The open intent marks a common preview; the detail then loads its title and must be
        // read-only.
        assertTrue(open.getBooleanExtra("isCommonPreview", false));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        waitFor(() -> "全市秋粮收购启动".equals(ListHelp.detailTitle(detail)));
        ListHelp.assertReadOnly(detail);
    }

    @Test
    public void failedPageIsAskedForAgainAndOnlyTheLatestFilterIsShown() throws Exception {
        synchronized (server.store()) {
            // The documents are added only when x7-0 is absent, so a store already seeded by the
            // other test is not seeded twice.
            if (ListHelp.doc(server.store(), "x7-0") == null) ListHelp.addDocs(server.store(), 11, 7, "1", "2", ";2;");
        }
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_manuscript_tv).performClick();
        PublicManuscriptActivity pub = Robolectric.buildActivity(PublicManuscriptActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = pub.findViewById(R.id.review_listview);
        waitFor(() -> lv.getCount() == 10);
        // The next load-more reply is an HTML 502; the ten rows stay and the next pull asks for
        // the same page.
        server.failNext("api/app/content/work/list-product", 502, "<html>502 Bad Gateway</html>");
        ListHelp.pullUp(pub.findViewById(R.id.smart_refreshlayout));
        finishRequests();
        assertEquals(10, lv.getCount());
        ListHelp.pullUp(pub.findViewById(R.id.smart_refreshlayout));
        waitFor(() -> lv.getCount() == 13);

        pick(pub, R.id.priority_layout, R.id.priority_seclect_listview, 4);
        // Forces a layout pass while the filtered reload is in flight.
        relayout(lv);
        waitFor(() -> lv.getCount() == 1);

        pick(pub, R.id.priority_layout, R.id.priority_seclect_listview, 0);
        // The reply for the priority change has arrived but waits, unhandled, in the main queue
        // when the publish filter is picked.
        awaitReplies();
        synchronized (server.store()) {
            // Idling under the lock runs the older queued reply; the list must stay empty rather
            // than show rows for a filter that is no longer chosen.
            pick(pub, R.id.publish_layout, R.id.publish_seclect_listview, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, lv.getCount());
        }
        // Once the lock is released the latest request completes, and only its single row m6 is
        // shown.
        waitFor(() -> lv.getCount() == 1 && ListHelp.shown(lv));
        assertEquals("m6", ((GrgjBean) lv.getItemAtPosition(0)).getId());
    }
}
