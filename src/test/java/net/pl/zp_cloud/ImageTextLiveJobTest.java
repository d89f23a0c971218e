/*
 * Tests the image-text live screen for live4. Helpers build LiveItems in the shared store, write
 * small files into the cache directory, answer the album picker, and fetch RecyclerView cells
 * after scrolling. The tests cover paging older items by a pull gesture, polling for new items,
 * and sending text, a picture and a video. They also cover the members list, a failed send that is
 * kept across a reopened screen and resent from its fail icon, polls and sends answered with 502
 * pages, and a video item shown with a play button. liveFromTaskList starts each screen from the
 * intent the task list builds.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveMembersActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.ZhiboTaskActivity;
import net.pl.zp_cloud.activitys.live.LiveTask;
import net.pl.zp_cloud.common.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zpserver.Store;

public class ImageTextLiveJobTest extends JobBase {

    static List<Store.LiveItem> items() {
        // The live4 items are copied under the store's monitor, so callers can filter the copy
        // while the server adds to the store.
        synchronized (server.store()) {
            List<Store.LiveItem> out = new ArrayList<>();
            for (Store.LiveItem it : server.store().liveContents) if ("live4".equals(it.liveId)) out.add(it);
            return out;
        }
    }

    static Store.LiveItem item(String userId, long time, String content) {
        Store.LiveItem it = new Store.LiveItem();
        // The id comes from the time, so two items made in the same millisecond share an id.
        it.id = "x" + time; it.liveId = "live4"; it.contentId = "c-live4"; it.userId = userId; it.content = content; it.time = time;
        return it;
    }

    static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The content is plain text naming the file, enough for a pick and upload.
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(("bytes of " + name).getBytes()); }
        return f;
    }

    /** Picks a file from the album through the picker dialog of the album icon. */
    static void pick(Activity live, int option, File f) {
        live.findViewById(R.id.add_from_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Intent picker = shadowOf(live).getNextStartedActivityForResult().intent;
        // The picker is answered with RESULT_OK and the file URI, matched on the intent it was
        // started with.
        shadowOf(live).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static View cell(RecyclerView rv, int pos) {
        // Idling before and after the scroll lets pending adapter changes and layout run. Without
        // this, findViewHolderForAdapterPosition returns null for a row not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static View failIcon(RecyclerView rv, int pos) {
        return cell(rv, pos).findViewById(R.id.send_fail);
    }

    @Test
    public void timelinePagesPollsAndSendsTextPictureVideo() throws Exception {
        long now = System.currentTimeMillis();
        synchronized (server.store()) {
            // Twelve older items, one minute apart, from 200 minutes ago: i=0 is at now minus 200
            // minutes and i=11 at now minus 189 minutes.
            for (int i = 0; i < 12; i++) server.store().liveContents.add(item("u1002", now - 200 * 60000L + i * 60000L, "早前消息" + i));
        }
        int total = items().size();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = liveFromTaskList();
        ImageTextLiveActivity live = Robolectric.buildActivity(ImageTextLiveActivity.class, open).setup().visible().get();
        RecyclerView rv = live.findViewById(R.id.recycleview);
        // The first load shows ten items.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("防汛一线图文直播", ((TextView) live.findViewById(R.id.live_image_text_title)).getText().toString());

        // older items on pull
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View srl = live.findViewById(R.id.smart_refreshlayout);
        // A synthetic drag at the top: down at y=100, ten moves 60 pixels apart to y=700, then up.
        // This 600-pixel pull makes the refresh layout load older items.
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 60, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 700, 0));
        // After the pull, every live4 item in the store is shown.
        waitFor(() -> rv.getAdapter().getItemCount() == total);

        // new items by polling
        synchronized (server.store()) { server.store().liveContents.add(item("u1002", System.currentTimeMillis(), "最新水情")); }
        // Polling picks up an item added to the store with no user action.
        waitFor(() -> rv.getAdapter().getItemCount() == total + 1);

        // send text: stored once on the server and shown (a poll handled before the sent id arrives may show it again)
        EditText edit = live.findViewById(R.id.edit_content);
        edit.setText("堤坝巡查正常");
        live.findViewById(R.id.live_image_text_send).performClick();
        // The sent text appears at once, before the server answers.
        assertEquals(total + 2, rv.getAdapter().getItemCount());
        waitFor(() -> items().stream().anyMatch(it -> "堤坝巡查正常".equals(it.content) && "u1001".equals(it.userId)));
        // Waiting three seconds lets several polls run before checking that the server holds
        // exactly one copy.
        long later = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(1, items().stream().filter(it -> "堤坝巡查正常".equals(it.content)).count());
        assertEquals("堤坝巡查正常", ((TextView) cell(rv, total + 1).findViewById(R.id.item_live_text)).getText().toString());

        // send a picture: uploaded, then posted with its served address
        pick(live, R.id.pick_photo_fromAlbum_tv, file("dam.png"));
        // The picture is uploaded first, then posted as an img tag whose src is on the server's
        // files path.
        waitFor(() -> items().stream().anyMatch(it -> it.content.contains("<img src=\"" + server.baseUrl() + "files/")));
        // send a video: VOD upload, then posted as transcoding with its resource id
        pick(live, R.id.pick_video_fromAlbum_tv, file("flood.mp4"));
        // The video is posted as transcoding, with a paicent-data-id of res followed by digits.
        waitFor(() -> items().stream().anyMatch(it -> it.content.contains("转码中") && it.content.matches(".*paicent-data-id=\"res\\d+\".*")));

        // members of the live
        live.findViewById(R.id.live_image_text_members).performClick();
        LiveMembersActivity members = Robolectric.buildActivity(LiveMembersActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        ListView ml = members.findViewById(R.id.done_listview);
        waitFor(() -> ml.getAdapter().getCount() == 2);
        // The list shows two members, and the second row is expected to be u1002's name.
        assertEquals("李娜", ((TextView) ml.getAdapter().getView(1, null, ml).findViewById(R.id.item_txl_name_tv)).getText().toString());
    }

    @Test
    public void failedSendIsKeptMarkedAndSentAgain() {
        Intent open = liveFromTaskList();
        ActivityController<ImageTextLiveActivity> c = Robolectric.buildActivity(ImageTextLiveActivity.class, open).setup().visible();
        RecyclerView rv = c.get().findViewById(R.id.recycleview);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        int n = rv.getAdapter().getItemCount();

        String oldToken = AppPreference.getUserPreference().getToken();
        // The token expires, so the send fails and its row shows the fail icon.
        server.expireTokens();
        ((EditText) c.get().findViewById(R.id.edit_content)).setText("断网时写的消息");
        c.get().findViewById(R.id.live_image_text_send).performClick();
        waitFor(() -> failIcon(rv, n).getVisibility() == View.VISIBLE);
        // The client then refreshes its token, so the resend later on the reopened screen can
        // succeed.
        waitFor(() -> !oldToken.equals(AppPreference.getUserPreference().getToken()));
        // The first screen goes through its whole teardown; the failed item must outlive it.
        c.pause().stop().destroy();

        // kept: the reopened screen shows it marked, and its icon sends it again
        ImageTextLiveActivity again = Robolectric.buildActivity(ImageTextLiveActivity.class, open).setup().visible().get();
        RecyclerView rv2 = again.findViewById(R.id.recycleview);
        // The reopened screen shows the kept item after the n server items.
        waitFor(() -> rv2.getAdapter().getItemCount() == n + 1);
        View icon = failIcon(rv2, n);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        waitFor(() -> items().stream().anyMatch(it -> "断网时写的消息".equals(it.content)));
        waitFor(() -> failIcon(rv2, n).getVisibility() == View.GONE);
    }

    /** Logs in as the writer and taps the flood-control image-text live in the live task list: the intent that starts. */
    static Intent liveFromTaskList() {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_zhibo_task).performClick();
        ZhiboTaskActivity task = Robolectric.buildActivity(ZhiboTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = task.findViewById(R.id.zhibo_listview);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each row is rendered fresh and clicked only when its title matches. The loop stops at
        // the first started activity and returns null if no title matches.
        Intent open = null;
        for (int p = 0; p < lv.getAdapter().getCount() && open == null; p++) {
            View v = lv.getAdapter().getView(p, null, lv);
            if ("防汛一线图文直播".equals(((TextView) v.findViewById(R.id.item_livetask_title)).getText().toString())) v.performClick();
            open = shadowOf(task).getNextStartedActivity();
        }
        return open;
    }

    /** The flood-control image-text live, opened from the live task list, with its first items shown. */
    static ImageTextLiveActivity openLive() {
        ImageTextLiveActivity live = Robolectric.buildActivity(ImageTextLiveActivity.class, liveFromTaskList()).setup().visible().get();
        waitFor(() -> ((RecyclerView) live.findViewById(R.id.recycleview)).getAdapter().getItemCount() > 0);
        return live;
    }

    @Test
    public void pollsAnsweredWithAnErrorPageKeepPolling() {
        ImageTextLiveActivity live = openLive();
        RecyclerView rv = live.findViewById(R.id.recycleview);
        int n = rv.getAdapter().getItemCount();

        // Each failure is followed by three seconds of wall time, so a poll meets it.
        for (String page : new String[]{"<html>502 Bad Gateway</html>", ""}) {
            server.failNext("api/app/live/liveContent/page", 502, page);
            long later = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > later);
        }
        synchronized (server.store()) { server.store().liveContents.add(item("u1002", System.currentTimeMillis(), "网关恢复后的消息")); }
        // Polling goes on after both failures and still shows the new item.
        waitFor(() -> rv.getAdapter().getItemCount() == n + 1);
    }

    @Test
    public void sendAnsweredWithAnErrorPageIsMarkedFailedAndItsTaskLetGo() throws Exception {
        ImageTextLiveActivity live = openLive();
        RecyclerView rv = live.findViewById(R.id.recycleview);
        int n = rv.getAdapter().getItemCount();

        server.failNext("api/app/live/liveContent/save", 502, "<html>502 Bad Gateway</html>");
        ((EditText) live.findViewById(R.id.edit_content)).setText("网关出错时的消息");
        live.findViewById(R.id.live_image_text_send).performClick();
        waitFor(() -> failIcon(rv, n).getVisibility() == View.VISIBLE);
        // The resend from the icon meets an empty-bodied 502 and stays marked.
        server.failNext("api/app/live/liveContent/save", 502, "");
        failIcon(rv, n).performClick();
        finishRequests();
        assertEquals(View.VISIBLE, failIcon(rv, n).getVisibility());
        // A failed LiveTask does not stay registered as a network listener.
        assertTrue(FileTransferTest.netListeners().stream().noneMatch(l -> l instanceof LiveTask));

        // The third attempt succeeds, clears the icon and, again, leaves no LiveTask listening.
        failIcon(rv, n).performClick();
        waitFor(() -> items().stream().anyMatch(it -> "网关出错时的消息".equals(it.content)));
        finishRequests();
        assertEquals(View.GONE, failIcon(rv, n).getVisibility());
        assertTrue(FileTransferTest.netListeners().stream().noneMatch(l -> l instanceof LiveTask));
    }

    @Test
    public void videoWithItsAddressOnTheVideoTagIsShownPlayable() {
        // The video address is on the video tag's own src.
        Store.LiveItem clip = item("u1002", System.currentTimeMillis(), "<p><video controls=\"\" poster=\"\" src=\"" + server.baseUrl() + "files/seed/flood.mp4\"></video></p>");
        synchronized (server.store()) { server.store().liveContents.add(clip); }
        try {
            RecyclerView rv = openLive().findViewById(R.id.recycleview);
            // The clip is the newest item and is expected in the last cell.
            View play = cell(rv, rv.getAdapter().getItemCount() - 1).findViewById(R.id.item_live_play);
            assertEquals(View.VISIBLE, play.getVisibility());
        } finally {
            // The clip is removed again, so other tests see the store without it.
            synchronized (server.store()) { server.store().liveContents.remove(clip); }
        }
    }
}
