/*
 * Tests the personal manuscripts page in the main screen after log-in. It covers list paging and
 * refresh, the live carousel in the header, the upload bar, and what tapping a row does during an
 * upload or edit. It also checks that the page survives failing requests and being torn down and
 * rebuilt. The shared helpers work together: pull drags the refresh layout up or down, rows counts
 * manuscript rows without header views, tap clicks a row by title once it appears, and own counts
 * the store's manuscripts for u1001, which a fully loaded list should match. doc and png come from
 * ManuscriptWriteTest.
 */
package net.pl.zp_cloud;

import static net.pl.zp_cloud.ManuscriptWriteTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.FileTransferActivity;
import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.GrgjFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zpserver.Store;

/** The personal manuscripts page: paging, the live carousel, the upload bar and taps on the list. */
public class PersonalManuscriptsTest extends JobBase {

    @Before
    public void clean() throws Exception {
        // Runs ManuscriptWriteTest's own setup on a fresh instance, so these tests start from the
        // same state as those.
        new ManuscriptWriteTest().clean();
    }

    /** A finger pull on the list: down at its top refreshes, up at its bottom loads more. */
    static void pull(MainActivity main, int dy) {
        ListView list = main.findViewById(R.id.grgj_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A positive dy drags downward, so the list goes to its first row for a refresh; a
        // negative dy drags upward from the last row to load more.
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View v = main.findViewById(R.id.smart_refreshlayout);
        long t = SystemClock.uptimeMillis();
        // The drag starts at the centre and moves dy in ten equal steps; dy -400 moves 40 pixels
        // up per step, ending 400 pixels above the centre.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static int rows(MainActivity main) {
        ListView list = main.findViewById(R.id.grgj_listview);
        // The adapter count includes header views, so they are subtracted to leave only manuscript
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    static void tap(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.grgj_listview);
        // The row may show only after a later reply, so the click waits for the title and then
        // looks its position up again.
        waitFor(() -> NewsDetailTest.position(list, title) >= 0);
        shadowOf(list).performItemClick(NewsDetailTest.position(list, title));
    }

    static long own() {
        synchronized (server.store()) {
            // Counted under the store's lock, the same lock the tests take when they change the
            // store.
            return server.store().manuscripts.stream().filter(d -> "u1001".equals(d.createUserId)).count();
        }
    }

    @Test
    public void pagesLoadMoreAndRefresh() {
        for (int i = 0; i < 5; i++) {
            // old0 gets "9" where the others get "1", the value that later makes its tap show a
            // toast and open nothing; the modify dates run from 10:00 to 10:04 on an old day.
            Store.Doc d = NewsDetailTest.addDoc("old" + i, "旧稿" + i, i == 0 ? "9" : "1", 1);
            d.createUserId = "u1001";
            d.modifyDate = "2020-01-01 10:0" + i + ":00";
        }
        MainActivity main = login("zhangwei", "123456");
        waitFor(() -> rows(main) == 10);
        assertEquals(View.GONE, main.findViewById(R.id.no_content_grgj).getVisibility());
        // Pulling up loads further pages until the list holds every manuscript of the user.
        pull(main, -400);
        waitFor(() -> rows(main) == own());
        assertTrue(own() > 10);
        tap(main, "旧稿0");
        assertEquals("该类型稿件不能", ShadowToast.getTextOfLatestToast());
        // The toast takes the place of opening, so no activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());

        synchronized (server.store()) {
            doc("old4").title = "旧稿4（更新）";
            // A far-future modify date should bring old4 to the top once the list is refreshed.
            doc("old4").modifyDate = "2099-01-01 00:00:00";
        }
        pull(main, 400);
        // The refresh cuts the list back to one page of ten, with the renamed old4 at position 1.
        waitFor(() -> rows(main) == 10 && NewsDetailTest.position(main.findViewById(R.id.grgj_listview), "旧稿4（更新）") == 1);
    }

    @Test
    public void liveCarouselOpensEachLive() {
        MainActivity main = login("zhangwei", "123456");
        ViewPager pager = main.findViewById(R.id.header_viewpager_live);
        // The pager gets its adapter only after the live list arrives, so the wait checks both.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_live_layout).getVisibility());
        // Both pages are read as pager children, which needs both to be attached; the first is a
        // video live, the second an image-text live.
        View video = pager.getChildAt(0), text = pager.getChildAt(1);
        assertEquals("马拉松赛事直播", ((TextView) video.findViewById(R.id.item_grgj_live_title)).getText().toString());
        assertEquals("视频", ((TextView) video.findViewById(R.id.img_picture_cover)).getText().toString());
        assertEquals("地点：起点", ((TextView) video.findViewById(R.id.item_grgj_live_location)).getText().toString());
        assertEquals("图文", ((TextView) text.findViewById(R.id.img_picture_cover)).getText().toString());
        // Each click starts its live's screen with the LiveBean under Settings.intent_live_detail.
        video.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveReadyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("live2", ((LiveBean) i.getSerializableExtra(Settings.intent_live_detail)).getId());
        text.performClick();
        i = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageTextLiveActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("live4", ((LiveBean) i.getSerializableExtra(Settings.intent_live_detail)).getId());
    }

    @Test
    public void uploadBarAndTapsWhileManuscriptsUpload() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        waitFor(() -> rows(main) > 0);
        View bar = main.findViewById(R.id.header_loading_layout);
        // The save and the checks below run while the test holds the store's lock; only after the
        // block does it wait for the upload to end.
        synchronized (server.store()) {
            FileTransferTest.writeWithPicture(main, "上传中的新稿", png("new.png"));
            // After the save and an idle, the bar must show the new manuscript's title.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals("稿件\"上传中的新稿\"", ((TextView) main.findViewById(R.id.loading_title_tv)).getText().toString());
            // Tapping the bar opens the transfer list, while a row not being uploaded still opens
            // its detail.
            bar.performClick();
            assertEquals(FileTransferActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            tap(main, "城区老旧小区改造进展");
            assertEquals(NewsDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // When the upload ends, the bar hides and the new manuscript is listed.
        waitFor(() -> bar.getVisibility() == View.GONE && NewsDetailTest.position(main.findViewById(R.id.grgj_listview), "上传中的新稿") >= 0);

        NewsDetailActivity d = NewsDetailTest.open(main, "图书馆延长开放时间");
        // Opens m9 through its detail screen into the editor as its owner u1001.
        GeneralNewActivity ed = NewsDetailTest.edit(d, GeneralNewActivity.class, "m9", "u1001");
        synchronized (server.store()) {
            // Saving starts an upload of m9; tapping m9's row meanwhile must show a toast and open
            // nothing.
            ed.findViewById(R.id.save_tv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(main, "图书馆延长开放时间");
            assertEquals("当前稿件正在编辑上传中，不能打开该稿件", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The wait ends when the server has cleared m9's edit lock and the bar is hidden again.
        waitFor(() -> doc("m9").lockedUserId == null && bar.getVisibility() == View.GONE);
    }

    /**
     * A failed load-more asks for the same page again; error pages that are empty or not JSON are
     * borne; a failed reload empties the list that the live header keeps shown.
     */
    @Test
    public void failedLoadsKeepPagingAndTheList() throws Exception {
        for (int i = 0; i < 5; i++) {
            Store.Doc d = NewsDetailTest.addDoc("old" + i, "旧稿" + i, "1", 1);
            d.createUserId = "u1001";
            d.modifyDate = "2020-01-01 10:0" + i + ":00";
        }
        MainActivity main = login("zhangwei", "123456");
        waitFor(() -> rows(main) == 10);
        // The next page request gets an HTML 502, and the ten rows shown must stay.
        server.failNext("api/app/content/work/list-person", 502, "<html>502 Bad Gateway</html>");
        pull(main, -400);
        finishRequests();
        assertEquals(10, rows(main));
        // Without a failure the same pull loads the rest, so the failed page was asked for again.
        pull(main, -400);
        waitFor(() -> rows(main) == own());

        // An empty 502 for the live list during a refresh still leaves the first page of ten rows.
        server.failNext("api/app/live/list", 502, "");
        pull(main, 400);
        finishRequests();
        assertEquals(10, rows(main));

        // Now the manuscript list itself fails on refresh: its rows drop to zero while the list
        // view stays visible.
        server.failNext("api/app/content/work/list-person", 502, "");
        pull(main, 400);
        finishRequests();
        ListView list = main.findViewById(R.id.grgj_listview);
        assertEquals(0, rows(main));
        assertEquals(View.VISIBLE, list.getVisibility());
        // A layout pass and a second of looper time make the emptied list draw; the test needs
        // this to run without throwing.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page left before its live list arrives, and its view made again, keeps one receiver. */
    @Test
    public void leavingBeforeTheLiveListAndRecreatingTheView() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        // Lets every request from the log-in finish first.
        finishRequests();
        synchronized (server.store()) {
            // A second main screen built from the same intent is created and destroyed while the
            // test holds the store's lock; finishRequests then lets its outstanding requests
            // complete after the screen is gone.
            Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().pause().stop().destroy();
        }
        finishRequests();

        GrgjFragment page = ListHelp.frag(main.getSupportFragmentManager(), GrgjFragment.class, null);
        // Detaching and attaching the page destroys and recreates its view.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // After the recreate, exactly one receiver for the page's broadcast action may be
        // registered.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("android.intent.action.GrgjFragment")).size());
    }
}
