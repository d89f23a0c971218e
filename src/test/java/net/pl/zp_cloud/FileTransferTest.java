/*
 * Tests the upload queue and its file-transfer screen. Each test begins from ManuscriptWriteTest's
 * cleanup and fakes whether the app's task is in front. It then writes or edits a manuscript so
 * that its upload fails, through an expired session, a refused upload, a moved video file or 502
 * pages, and retries it from the failed tab. Helpers find the two tabs by their pager fragment
 * tags, read a tab's first row and parse its header count. Failures are also checked through
 * UploadManager.queryUploadError, notifications and the listener list of NetStateChangeManager,
 * which is read by reflection.
 */
package net.pl.zp_cloud;

import static net.pl.zp_cloud.ManuscriptWriteTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.FileTransferActivity;
import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.ManuscriptattributeActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.VideoNewsActivity;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.utils.network.OnNetStateChangedListener;
import net.pl.zp_cloud.views.DonutProgress;
import net.pl.zp_cloud.views.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The upload queue: failed uploads are listed, retried and completed; a failure in the background notifies. */
public class FileTransferTest extends JobBase {

    @Before
    public void clean() throws Exception {
        // ManuscriptWriteTest's cleanup is an instance method, so it runs on a throwaway instance.
        new ManuscriptWriteTest().clean();
    }

    /** The running tasks as the system lists them: ours on top, or behind another app's. */
    static void appInFront(boolean front) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // The first RunningTaskInfo is the topmost task. Listing a launcher task first puts this
        // app behind it, which is how a background failure is staged.
        for (String pkg : front ? new String[]{"net.pl.zp_cloud"} : new String[]{"com.android.launcher", "net.pl.zp_cloud"}) {
            ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
            t.topActivity = new ComponentName(pkg, pkg + ".Main");
            tasks.add(t);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The fake task list is installed on the shadow of the system ActivityManager.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Writes a text manuscript with one album picture and saves it from the attribute screen. */
    static void writeWithPicture(MainActivity main, String title, File picture) throws Exception {
        GeneralNewActivity ed = (GeneralNewActivity) menu(main, "普通新闻").get();
        ((EditText) ed.findViewById(R.id.news_title_et)).setText(title);
        ((RichEditor) ed.findViewById(R.id.news_edit)).setHtml("<p>正文</p>");
        ed.findViewById(R.id.pick_fromAlbum_layout).performClick();
        // The album option of the picker dialog starts the pick, and picked answers it with the
        // picture's file URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_fromAlbum_tv).performClick();
        picked(ed, new Intent().setData(Uri.fromFile(picture)));
        ed.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity attr = next(ed, ManuscriptattributeActivity.class);
        attr.findViewById(R.id.upload_save_btn_tv).performClick();
        back(ed, attr);
    }

    /** The uploading (0) or failed (1) tab of the file transfer screen. */
    static View tab(FileTransferActivity ft, int i) {
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // position 0 is the uploading tab and 1 the failed tab.
        Fragment f = ft.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        return f.getView();
    }

    static View row(View tab) {
        ListView list = tab.findViewById(R.id.file_uploading_listview);
        // populateItems lays out the adapter rows so getChildAt works. With no rows the result is
        // null.
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    /** The session runs out and cannot be refreshed: requests fail until the user logs in again. */
    static void expireSession() {
        // Expiring both tokens stops the client from refreshing on its own. Its requests fail
        // until a fresh login.
        server.expireTokens();
        server.expireRefreshTokens();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void failedUploadIsListedThenRetriedWithProgressUntilDone() throws Exception {
        appInFront(true);
        MainActivity main = login("zhangwei", "123456");
        // The session expires right after login, so saving the manuscript below fails its upload.
        expireSession();
        writeWithPicture(main, "失败后重传", png("retry.png"));
        waitFor(() -> UploadManager.getInstance(main).queryUploadError().size() == 1);
        main.findViewById(R.id.user_file_tv).performClick();
        FileTransferActivity ft = next(main, FileTransferActivity.class);
        View failed = tab(ft, 1), uploading = tab(ft, 0);
        waitFor(() -> count(failed) == 1);
        assertEquals("失败后重传", ((TextView) row(failed).findViewById(R.id.item_title_tv)).getText().toString());
        assertEquals(0, count(uploading));
        // With the app in front, the failure is listed but posts no notification.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // Nothing reached the store.
        assertNull(doc("失败后重传"));

        // A second login gives fresh tokens, so the retry can succeed.
        login("zhangwei", "123456");
        // These checks run while the test holds the store's monitor. The row is expected to stop
        // at 99 percent inside the block and finish only after it.
        synchronized (server.store()) {
            row(failed).findViewById(R.id.item_upload_tv).performClick();
            assertEquals(0, count(failed));
            assertEquals(1, count(uploading));
            waitFor(() -> ((DonutProgress) row(uploading).findViewById(R.id.progress)).getProgress() == 99);
            String size = ((TextView) row(uploading).findViewById(R.id.item_uploadsize_tv)).getText().toString();
            // The size reads done/total with equal halves, enforced by the backreference, for
            // example 12.34KB/12.34KB.
            assertTrue(size, size.matches("(\\d+\\.\\d\\dKB)/\\1"));
            assertEquals("正在上传", ((TextView) row(uploading).findViewById(R.id.item_uploadstate_tv)).getText().toString());
        }
        waitFor(() -> count(uploading) == 0);
        // The stored content points at the server's files path, so the picture was uploaded and
        // its address put into the body.
        assertTrue(doc("失败后重传").content.contains(server.baseUrl() + "files/"));
        assertEquals(0, count(failed));
    }

    @Test
    public void videoManuscriptRetriedAfterItsPictureWasRefusedKeepsItsUploadedVideo() throws Exception {
        appInFront(true);
        MainActivity main = login("zhangwei", "123456");
        VideoNewsActivity ed = (VideoNewsActivity) menu(main, "视频新闻").get();
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("港口夜景");
        ((RichEditor) ed.findViewById(R.id.news_edit)).setHtml("<p>夜景。</p>");
        ed.findViewById(R.id.pick_fromCamera_layout).performClick();
        photographed(ed);
        ed.findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "harbor.mp4");
        // A few bytes with an mp4-style header are enough to be picked as a video.
        Files.write(video.toPath(), "ftypmp42 harbor".getBytes());
        picked(ed, new Intent().setData(Uri.fromFile(video)));
        // The server refuses the next upload, so the post fails and lands in the failed list.
        server.refuseNextUpload();
        ed.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity attr = next(ed, ManuscriptattributeActivity.class);
        attr.findViewById(R.id.upload_post_btn_tv).performClick();
        back(ed, attr);
        waitFor(() -> UploadManager.getInstance(main).queryUploadError().size() == 1);

        main.findViewById(R.id.user_file_tv).performClick();
        FileTransferActivity ft = next(main, FileTransferActivity.class);
        View failed = tab(ft, 1);
        waitFor(() -> count(failed) == 1);
        row(failed).findViewById(R.id.item_upload_tv).performClick();
        waitFor(() -> doc("港口夜景") != null);
        String id = doc("港口夜景").videoInfo.id;
        synchronized (server.store()) {
            // After the retry the video exists exactly once on the server, and the manuscript's
            // videoInfo id names that resource. The retry reused the uploaded video instead of
            // sending it again.
            assertEquals(1L, server.store().resources.stream().filter(r -> "harbor.mp4".equals(r.oriFileName)).count());
            assertTrue(server.store().resources.stream().anyMatch(r -> r.id.equals(id) && "harbor.mp4".equals(r.oriFileName)));
        }
    }

    @Test
    public void retriedEditIsLockedFirstAndRefusedWhileAnotherHoldsIt() throws Exception {
        appInFront(true);
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = NewsDetailTest.open(main, "图书馆延长开放时间");
        GeneralNewActivity ed = NewsDetailTest.edit(d, GeneralNewActivity.class, "m9", "u1001");
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("图书馆周末开放");
        // The session expires while the editor is open, so the save fails and is queued as failed.
        expireSession();
        ed.findViewById(R.id.save_tv).performClick();
        waitFor(() -> UploadManager.getInstance(main).queryUploadError().size() == 1);
        synchronized (server.store()) {
            // While the edit waits, the lock is given to u1003.
            doc("m9").lockedUserId = "u1003";
        }

        MainActivity again = login("zhangwei", "123456");
        again.findViewById(R.id.user_file_tv).performClick();
        FileTransferActivity ft = next(again, FileTransferActivity.class);
        View failed = tab(ft, 1);
        row(failed).findViewById(R.id.item_upload_tv).performClick();
        // The retry is refused with a toast naming the holder of the lock, and the row goes back
        // to the failed list.
        waitFor(() -> ShadowToast.showedToast("稿件正在被王强编辑") && count(failed) == 1);
        // The title is left unchanged.
        assertEquals("图书馆延长开放时间", doc("m9").title);

        synchronized (server.store()) {
            doc("m9").lockedUserId = null;
        }
        row(failed).findViewById(R.id.item_upload_tv).performClick();
        waitFor(() -> "图书馆周末开放".equals(doc("m9").title));
        // Once the lock is free, the retry saves the new title and leaves the manuscript unlocked.
        assertNull(doc("m9").lockedUserId);
        waitFor(() -> count(tab(ft, 0)) == 0 && count(failed) == 0);
    }

    @Test
    public void failureInTheBackgroundNotifiesAndOpensTheFailedList() throws Exception {
        // With another task on top, the upload failure has to notify.
        appInFront(false);
        MainActivity main = login("zhangwei", "123456");
        expireSession();
        writeWithPicture(main, "后台失败", png("bg.png"));
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification title quotes the manuscript title, and the notification uses the
        // file_error channel.
        assertEquals("稿件\"后台失败\"上传失败", shadowOf(n).getContentTitle().toString());
        assertEquals("file_error", n.getChannelId());

        // The intent saved in the notification's PendingIntent is the one that opens the transfer
        // screen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        FileTransferActivity ft = Robolectric.buildActivity(FileTransferActivity.class, tap).setup().get();
        // Idling the main looper lets the screen switch its pager before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from the notification, the screen starts on the failed tab.
        assertEquals(1, ((ViewPager) ft.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("后台失败", ((TextView) row(tab(ft, 1)).findViewById(R.id.item_title_tv)).getText().toString());
    }

    /** Who listens to network changes now. */
    @SuppressWarnings("unchecked")
    static List<OnNetStateChangedListener> netListeners() throws Exception {
        Field f = NetStateChangeManager.class.getDeclaredField("listeners");
        f.setAccessible(true);
        // The result is a copy, so listeners added or removed later do not change what the caller
        // holds.
        return new ArrayList<>((List<OnNetStateChangedListener>) f.get(NetStateChangeManager.getInstance()));
    }

    /** The network comes back: the connectivity broadcast reaches the receiver that this application registered. */
    static void networkChanged() throws Exception {
        Field f = NetStateChangeManager.class.getDeclaredField("receiver");
        f.setAccessible(true);
        // Setting the static receiver field to null lets registerReceiver register one with the
        // current application, which the broadcast below then reaches.
        f.set(null, null);
        NetStateChangeManager.registerReceiver(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // No event marks the end of the broadcast's handling, so the method waits one second of
        // wall time.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
    }

    @Test
    public void failedVideoUploadStaysFailedOverANetworkChangeAndTheTaskIsLetGo() throws Exception {
        appInFront(true);
        MainActivity main = login("zhangwei", "123456");
        VideoNewsActivity ed = (VideoNewsActivity) menu(main, "视频新闻").get();
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("江边晨练");
        ((RichEditor) ed.findViewById(R.id.news_edit)).setHtml("<p>晨练。</p>");
        ed.findViewById(R.id.linear_addvideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_video_fromAlbum_tv).performClick();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "river.mp4");
        Files.write(video.toPath(), "ftypmp42 river".getBytes());
        picked(ed, new Intent().setData(Uri.fromFile(video)));
        ed.findViewById(R.id.next_tv).performClick();
        ManuscriptattributeActivity attr = next(ed, ManuscriptattributeActivity.class);
        attr.findViewById(R.id.upload_post_btn_tv).performClick();
        // Right after posting, the task map is taken to hold just this manuscript's task, and its
        // first value is kept.
        UploadTask task = UploadTaskManager.getTaskMap().values().iterator().next();
        // the video is moved away before it is sent, so its VOD upload fails; then it is back
        File away = new File(video.getPath() + ".away");
        // The video is moved away after the task exists but before going back lets it run.
        assertTrue(video.renameTo(away));
        back(ed, attr);
        waitFor(() -> UploadManager.getInstance(main).queryUploadError().size() == 1);
        // Once failed, the task no longer listens for network changes.
        assertFalse(netListeners().contains(task));
        assertTrue(away.renameTo(video));

        networkChanged();
        // A network change does not retry the failed upload on its own.
        assertEquals(1, UploadManager.getInstance(main).queryUploadError().size());

        main.findViewById(R.id.user_file_tv).performClick();
        FileTransferActivity ft = next(main, FileTransferActivity.class);
        View failed = tab(ft, 1);
        waitFor(() -> count(failed) == 1);
        row(failed).findViewById(R.id.item_upload_tv).performClick();
        waitFor(() -> doc("江边晨练") != null && count(tab(ft, 0)) == 0);
        synchronized (server.store()) {
            // The manual retry stored the video exactly once.
            assertEquals(1L, server.store().resources.stream().filter(r -> "river.mp4".equals(r.oriFileName)).count());
        }
        // The finished task is still not listening.
        assertFalse(netListeners().contains(task));
    }

    @Test
    public void failedEditWhoseUnlockGetsAnErrorPageIsListedAsFailed() throws Exception {
        appInFront(true);
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = NewsDetailTest.open(main, "图书馆延长开放时间");
        GeneralNewActivity ed = NewsDetailTest.edit(d, GeneralNewActivity.class, "m9", "u1001");
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("图书馆周末开放");
        server.failNext("api/app/content/work/saveDocContent", 502, "<html>502 Bad Gateway</html>");
        // Both the save and the unlock that follows its failure get HTML 502 pages.
        server.failNext("api/app/content/work/unlock", 502, "<html>502 Bad Gateway</html>");
        ed.findViewById(R.id.save_tv).performClick();
        waitFor(() -> UploadManager.getInstance(main).queryUploadError().size() == 1);
        // The edit must still be reported and listed as failed, with the title untouched on the
        // server.
        assertTrue(ShadowToast.showedToast("上传失败"));
        assertEquals("图书馆延长开放时间", doc("m9").title);
    }

    /** The count in a tab's header, "正在上传（n)" or "上传失败（n)". */
    static int count(View tab) {
        String header = ((TextView) tab.findViewById(R.id.upload_state)).getText().toString();
        // The header opens with a full-width parenthesis and may close with either form.
        assertTrue(header, header.matches("(正在上传|上传失败)（\\d+[)）]"));
        // Every non-digit is stripped. For example, 上传失败（3) gives 3.
        return Integer.parseInt(header.replaceAll("\\D", ""));
    }
}
