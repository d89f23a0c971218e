/*
 * Checks the live task list opened from the main screen: paging, where each live leads, and how
 * failed page loads are handled. Extra lives are seeded straight into the server's store under its
 * lock, and the list is driven by synthetic drags on its SmartRefreshLayout. Server hooks expire
 * tokens or fail the next list request. The first test expects ten rows on page one and two more
 * on page two; the second checks that failed loads neither skip a page nor leave the adapter and
 * list out of step.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.WebviewActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.activitys.ZhiboTaskActivity;
import net.pl.zp_cloud.common.Settings;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import zpserver.Store;

public class LiveTaskJobTest extends JobBase {

    /** Drags the refresh layout by dy pixels, as a finger does. */
    static void drag(View v, float dy) {
        // Sends a down at the view's centre, ten moves each dy/10 further and 10 ms apart, then an
        // up at 120 ms; with dy -600 the third move is 180 px above the centre, and a negative dy
        // pulls the list up for the next page.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Builds the row for position i fresh from the adapter, so rows off screen can be read too.
     */
    static TextView rowTitle(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_livetask_title);
    }

    @Test
    public void drawerOpensPagedTasksAndEachLiveItsScreen() {
        // Six lives dated early in 2020, each listing member u1001, are added so that the list
        // holds twelve rows, ten on page one and two on page two, with these last.
        synchronized (server.store()) {
            for (int i = 0; i < 6; i++) {
                Store.Live l = new Store.Live();
                l.id = "old" + i; l.type = 1; l.state = 1; l.title = "旧直播" + i; l.creatorId = "u1002";
                l.contentId = "c-old" + i; l.startTime = "2020-01-0" + (i + 1) + " 08:00:00";
                Store.Member m = new Store.Member(); m.userId = "u1001";
                l.userInfos.add(m);
                server.store().lives.add(l);
            }
        }
        MainActivity main = login("zhangwei", "123456");
        server.expireTokens(); // the list still loads: the token is refreshed and the load repeated
        main.findViewById(R.id.user_zhibo_task).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhiboTaskActivity.class.getName(), i.getComponent().getClassName());
        // visible() gives the refresh layout a real size, so the drag's coordinates fall inside
        // it.
        ZhiboTaskActivity task = Robolectric.buildActivity(ZhiboTaskActivity.class, i).setup().visible().get();
        ListView lv = task.findViewById(R.id.zhibo_listview);
        // The first page holds ten rows.
        waitFor(() -> lv.getAdapter().getCount() == 10);
        // newest first: live5 (+48h) then live1 (+24h)
        assertEquals("展会图文直播预告", rowTitle(lv, 0).getText().toString());

        // load more at the end of the list: page 2 brings the last two
        lv.setSelection(9);
        // Lets the list settle at its last row before the drag, so the layout treats the drag as a
        // load more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(task.findViewById(R.id.smart_refreshlayout), -600);
        waitFor(() -> lv.getAdapter().getCount() == 12);
        // 旧直播0 has the earliest start time of all, so it is the last row, at index 11.
        assertEquals("旧直播0", rowTitle(lv, 11).getText().toString());

        // each live opens the screen its creator, type and state call for
        String[][] routes = {
                {"新区发布会直播", ZhiboSettingActivity.class.getName()},     // own video, not started
                {"马拉松赛事直播", LiveReadyActivity.class.getName()},        // others' video, running
                {"春节联欢晚会直播", LiveCreateActivity.class.getName()},      // own video, finished
                {"防汛一线图文直播", ImageTextLiveActivity.class.getName()},   // image-text, running
                {"运动会图文直播", null},                                     // image-text, finished
        };
        // For each title the row is found (the last match wins), clicked, and the started intent
        // read; a null target means the click must start nothing.
        for (String[] r : routes) {
            int pos = -1;
            for (int p = 0; p < lv.getAdapter().getCount(); p++)
                if (r[0].equals(rowTitle(lv, p).getText().toString())) pos = p;
            assertTrue(r[0], pos >= 0);
            lv.getAdapter().getView(pos, null, lv).performClick();
            Intent next = shadowOf(task).getNextStartedActivity();
            if (r[1] == null) {
                assertNull(r[0], next);
                continue;
            }
            assertEquals(r[0], r[1], next.getComponent().getClassName());
            // Every opened screen gets the live itself as a serializable extra.
            assertNotNull(next.getSerializableExtra(Settings.intent_live_detail));
            if (r[1].equals(LiveCreateActivity.class.getName())) {
                // a finished video live shows its addresses, with its live page
                Activity a = Robolectric.buildActivity(LiveCreateActivity.class, next).setup().get();
                assertEquals("地址栏", ((TextView) a.findViewById(R.id.title)).getText().toString());
                a.findViewById(R.id.publish_tv).performClick();
                assertEquals(WebviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /**
     * Ten lives listing member u1003 are seeded before logging in with the second account.
     */
    @Test
    public void errorPagesNeitherCrashNorSkipAPage() {
        synchronized (server.store()) {
            for (int i = 0; i < 10; i++) {
                Store.Live l = new Store.Live();
                l.id = "county" + i; l.type = 1; l.state = 1; l.title = "区县直播" + i; l.creatorId = "u1002";
                l.contentId = "c-county" + i; l.startTime = "2020-02-0" + (i % 9 + 1) + " 08:00:00";
                Store.Member m = new Store.Member(); m.userId = "u1003";
                l.userInfos.add(m);
                server.store().lives.add(l);
            }
        }
        MainActivity main = login("wangqiang", "123456");
        main.findViewById(R.id.user_zhibo_task).performClick();
        ZhiboTaskActivity task = Robolectric.buildActivity(ZhiboTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ListView lv = task.findViewById(R.id.zhibo_listview);
        SmartRefreshLayout layout = task.findViewById(R.id.smart_refreshlayout);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        // The next request to the list path answers 502 with an HTML body instead of JSON.
        server.failNext("api/app/live/list", 502, "<html>502 Bad Gateway</html>");
        // The first pull meets the failure and must end with the layout back at None; the second
        // pull succeeds. Eleven rows then show that page two was fetched after the failure rather
        // than skipped.
        for (int i = 0; i < 2; i++) {
            lv.setSelection(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drag(layout, -600);
            // Waiting for Loading first confirms the drag started a load, so the wait for None
            // that follows means that load has ended.
            waitFor(() -> layout.getState() == RefreshState.Loading);
            waitFor(() -> layout.getState() == RefreshState.None);
        }
        assertEquals(11, lv.getAdapter().getCount());

        // This time a refresh meets a 502 with an empty body.
        server.failNext("api/app/live/list", 502, "");
        ContactsJobTest.refresh(layout);
        waitFor(() -> layout.getState() == RefreshState.None);
        // After the failed refresh the adapter and the ListView must report the same row count.
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        // A second refresh succeeds and brings back the first page only, ten rows.
        ContactsJobTest.refresh(layout);
        waitFor(() -> lv.getCount() == 10);
    }
}
