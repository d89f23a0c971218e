/*
 * Drives the report list on the main screen's pending page end to end against the JobBase test
 * server. It opens rows into BaoliaoDetailActivity and checks how pass and refuse change the
 * stored report status. The static server and its store are shared by every test, and tests edit
 * store reports directly to steer what the server answers. Robolectric does not deliver activity
 * results, so each detail result is handed to main with receiveResult, and that is what makes the
 * list reload.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.BaoliaoDetailActivity;
import net.pl.zp_cloud.activitys.LiveModeActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.fragments.ReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zpserver.Store;

public class ReportTest extends JobBase {

    private static String status(String id) {
        // get() throws NoSuchElementException when no report has this id, so a missing seed fails
        // the test at this point and not at a later assertion.
        return server.store().reports.stream().filter(r -> r.id.equals(id)).findFirst().get().status;
    }

    private static String text(android.view.View v, int id) {
        // Throws ClassCastException if the view found under this id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the row and opens the detail with the intent the list builds. */
    private static BaoliaoDetailActivity open(MainActivity main, ListView lv, int row, ShadowActivity.IntentForResult[] out) {
        shadowOf(lv).performItemClick(row);
        // getNextStartedActivityForResult takes the most recent queued start, so this must run
        // straight after the tap. The caller keeps out[0] because receiveResult later needs the
        // same intent.
        out[0] = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(BaoliaoDetailActivity.class, out[0].intent).setup().get();
    }

    @Test
    public void tipOffsAreListedShownWithMediaAndPassedOrRejected() {
        MainActivity main = login("lina", "123456");
        // Clicking this layout shows the page holding ReportFragment, and its list loads
        // asynchronously, so counts are awaited rather than read at once.
        main.findViewById(R.id.dbsx_layout).performClick();
        ListView lv = ListHelp.frag(main.getSupportFragmentManager(), ReportFragment.class, null).getView().findViewById(R.id.report_listview);
        waitFor(() -> lv.getCount() == 2);
        android.view.View first = lv.getChildAt(0);
        assertEquals("张先生", text(first, R.id.item_report_name_tv));
        // The image count 2 and video count 1 on the first row must match the detail's image and
        // video lists checked below.
        assertEquals("2", text(first, R.id.item_report_imgnum_tv));
        assertEquals("1", text(first, R.id.item_report_videonum_tv));

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        BaoliaoDetailActivity detail = open(main, lv, 0, started);
        // The whole ReportMaterial travels as a serializable extra, so id b1 proves the tapped row
        // itself was passed to the detail.
        assertEquals("b1", ((ReportMaterial) started[0].intent.getSerializableExtra("ReportMaterial")).getId());
        assertEquals("中山路口积水严重，车辆无法通行", text(detail.getWindow().getDecorView(), R.id.baoliao_content));
        assertEquals(2, ((ListView) detail.findViewById(R.id.baoliao_listview_image)).getCount());
        ListView videos = detail.findViewById(R.id.baoliao_listview_video);
        assertEquals(1, videos.getCount());
        videos.getChildAt(0).findViewById(R.id.item_baoliao_layout).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveModeActivity.class.getName(), play.getComponent().getClassName());
        // The play URL is the server base URL joined with the stored relative file path.
        assertEquals(server.baseUrl() + "files/seed/flood.mp4", play.getStringExtra("url"));
        Robolectric.buildActivity(LiveModeActivity.class, play).setup();

        // Passing stores status "1" and finishes the detail. After receiveResult the list reloads
        // without that report, leaving one row.
        detail.findViewById(R.id.pass_tv).performClick();
        waitFor(detail::isFinishing);
        assertEquals("1", status("b1"));
        shadowOf(main).receiveResult(started[0].intent, shadowOf(detail).getResultCode(), null);
        waitFor(() -> lv.getCount() == 1);

        detail = open(main, lv, 0, started);
        // With report index 1 already at status "1", the test expects refuse to fail: it waits for
        // the failure toast and checks that the detail stays open. Putting the status back to "0"
        // lets the second refuse go through and store "2".
        server.store().reports.get(1).status = "1";
        detail.findViewById(R.id.refuse_tv).performClick();
        waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        server.store().reports.get(1).status = "0";
        detail.findViewById(R.id.refuse_tv).performClick();
        waitFor(detail::isFinishing);
        assertEquals("2", status("b2"));
        shadowOf(main).receiveResult(started[0].intent, shadowOf(detail).getResultCode(), null);
        waitFor(() -> lv.getCount() == 0);
        // With both reports handled, the list is empty and the fragment's no-content view must be
        // visible.
        assertTrue(ListHelp.shown(ListHelp.frag(main.getSupportFragmentManager(), ReportFragment.class, null).getView().findViewById(R.id.no_content_daiban)));
    }

    @Test
    public void aReviewAnsweredWithAnErrorPageLeavesTheTipOffOpen() throws Exception {
        MainActivity main = login("lina", "123456");
        main.findViewById(R.id.dbsx_layout).performClick();
        ListView lv = ListHelp.frag(main.getSupportFragmentManager(), ReportFragment.class, null).getView().findViewById(R.id.report_listview);
        waitFor(() -> lv.getCount() > 0);
        BaoliaoDetailActivity detail = open(main, lv, 0, new ShadowActivity.IntentForResult[1]);
        // failNext covers one request on this path, so it is set again before the refuse click.
        // finishRequests lets each failed answer arrive before the next step.
        server.failNext("api/app/velnelin/dataBaoliao/check", 502, "<html>502 Bad Gateway</html>");
        detail.findViewById(R.id.pass_tv).performClick();
        finishRequests();
        server.failNext("api/app/velnelin/dataBaoliao/check", 502, "");
        detail.findViewById(R.id.refuse_tv).performClick();
        finishRequests();
        // A 502 with an HTML body and a 502 with an empty body must both leave the detail open and
        // must not crash it.
        assertFalse(detail.isFinishing());
    }

    /** A load-more that fails asks for the same page again. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // Twelve reports on top of the two seeded ones make 14, which needs a second page after
        // the first page of 10.
        for (int i = 0; i < 12; i++) {
            Store.Report r = new Store.Report();
            r.id = "old" + i;
            r.nickname = "读者" + i;
            r.createtime = String.valueOf(1500000000000L + i);
            r.data = "旧报料" + i;
            r.phone = "13800000000";
            server.store().reports.add(r);
        }
        try {
            loadMoreAfterAFailure();
        } finally {
            // Removes the added rows by their "old" id prefix even when an assertion fails, so
            // they do not remain in the shared store.
            server.store().reports.removeIf(r -> r.id.startsWith("old"));
        }
    }

    private void loadMoreAfterAFailure() throws Exception {
        MainActivity main = login("lina", "123456");
        main.findViewById(R.id.dbsx_layout).performClick();
        android.view.View root = ListHelp.frag(main.getSupportFragmentManager(), ReportFragment.class, null).getView();
        ListView lv = root.findViewById(R.id.report_listview);
        waitFor(() -> lv.getCount() == 10);
        // The failed findcount request must leave the 10 rows untouched. A count of 14 after the
        // second pull proves the retry asked for page 2 again and did not skip to page 3.
        server.failNext("api/app/velnelin/dataBaoliao/findcount", 502, "<html>502 Bad Gateway</html>");
        ListHelp.pullUp(root.findViewById(R.id.smart_refreshlayout));
        finishRequests();
        assertEquals(10, lv.getCount());
        ListHelp.pullUp(root.findViewById(R.id.smart_refreshlayout));
        waitFor(() -> lv.getCount() == 14);
    }
}
