/*
 * Runs end-to-end checks on editing the live broadcast with id live1 from the live task list
 * opened through MainActivity. The first test loads its title, start time and two members into
 * ZhiboSettingFragment, then copies the push, play and share addresses and each member's play
 * address from ZhiboAddressFragment. It opens the live page in WebviewActivity, then saves a new
 * title with one member removed and checks the store and the reloaded list. The second test checks
 * that a detail reply without data leaves the form with the list's title and no members. It also
 * checks that a save still reaches the store when the screen is destroyed before its reply.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.WebviewActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.activitys.ZhiboTaskActivity;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.ZhiboAddressFragment;
import net.pl.zp_cloud.fragments.ZhiboSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zpserver.Store;

public class ZhiboSettingJobTest extends JobBase {

    /**
     * Reads the text of the first item in the primary clip. With nothing copied yet,
     * getPrimaryClip gives null and this throws, so each call belongs after a copy click.
     */
    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Scans the server's store for the live with id live1. It gives null when that live is absent,
     * and callers would then fail on the field access.
     */
    static Store.Live live1() {
        for (Store.Live l : server.store().lives) if (l.id.equals("live1")) return l;
        return null;
    }

    /**
     * Builds each row through getView with no convert view instead of reading on-screen children,
     * so rows not laid out are found too. It returns the first row whose title matches, or null,
     * which the final wait polls on until the renamed row appears.
     */
    static View row(ListView lv, String title) {
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            View v = lv.getAdapter().getView(p, null, lv);
            if (title.equals(((TextView) v.findViewById(R.id.item_livetask_title)).getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void editNotStartedLiveSavesAndCopiesAddresses() {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_zhibo_task).performClick();
        ZhiboTaskActivity task = Robolectric.buildActivity(ZhiboTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView tasks = task.findViewById(R.id.zhibo_listview);
        waitFor(() -> tasks.getAdapter().getCount() > 0);
        // Advances the main looper's clock by one second, so work posted with a delay up to then
        // runs before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(tasks, "新区发布会直播").performClick();
        Intent i = shadowOf(task).getNextStartedActivity();
        assertEquals(ZhiboSettingActivity.class.getName(), i.getComponent().getClassName());
        ZhiboSettingActivity edit = Robolectric.buildActivity(ZhiboSettingActivity.class, i).setup().visible().get();
        // Runs the pending main-looper work, so the fragments are added before the loop below
        // looks for them; a missing fragment leaves form or address null and the lookups then
        // throw.
        shadowOf(Looper.getMainLooper()).idle();
        View form = null, address = null;
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhiboSettingFragment) form = f.getView();
            if (f instanceof ZhiboAddressFragment) address = f.getView();
        }

        // the saved values and members load
        EditText title = form.findViewById(R.id.live_title);
        assertEquals("新区发布会直播", title.getText().toString());
        assertEquals(live1().startTime, ((TextView) form.findViewById(R.id.live_starttime)).getText().toString());
        ListView members = form.findViewById(R.id.live_members_listview);
        waitFor(() -> members.getAdapter().getCount() == 2);
        // The second member's row is built here and kept, because its delete button is clicked
        // later to remove 王强.
        View second = members.getAdapter().getView(1, null, members);
        assertEquals("王强", ((TextView) second.findViewById(R.id.item_live_member_name)).getText().toString());

        // the address tab copies the push, play and share addresses and each member's play address
        ViewGroup tabs = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.tablayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        Store.Live l = live1();
        address.findViewById(R.id.copy_push_url).performClick();
        // The clip text is the assertion message, so a failure shows what was copied. The stream
        // name joins live1 with u1001, the member left after the save.
        assertTrue(clip(), clip().startsWith("rtmp://") && clip().contains("live1-u1001"));
        address.findViewById(R.id.copy_play_url).performClick();
        assertTrue(clip(), clip().endsWith("hls/live1-u1001.m3u8"));
        address.findViewById(R.id.copy_player_code).performClick();
        assertEquals(l.shareCode, clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ListView addrs = address.findViewById(R.id.lv_address);
        waitFor(() -> addrs.getAdapter().getCount() == 2);
        View addr = addrs.getAdapter().getView(1, null, addrs);
        assertEquals("王强播放地址", ((TextView) addr.findViewById(R.id.zhibo_addr_name)).getText().toString());
        // Each member row's copy button also has the id copy_push_url, yet it copies that member's
        // play address, here 王强's live1-u1003 stream.
        addr.findViewById(R.id.copy_push_url).performClick();
        assertTrue(clip(), clip().endsWith("hls/live1-u1003.m3u8"));

        // the link opens the live page in WebviewActivity
        edit.findViewById(R.id.zhibo_velnelin_tv).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so a later call
        // would not see it again.
        Intent web = shadowOf(edit).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals(server.baseUrl() + "livepage/live1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // changes are saved, and the task list reloads on the result
        tabs.getChildAt(0).performClick();
        title.setText("新区发布会直播（改期）");
        second.findViewById(R.id.item_live_member_delete).performClick();
        form.findViewById(R.id.save_tv).performClick();
        // The edit screen finishes once the save reply has been handled; only then are the store's
        // title and members checked.
        waitFor(edit::isFinishing);
        assertEquals("新区发布会直播（改期）", l.title);
        assertEquals(1, l.userInfos.size());
        assertEquals("u1001", l.userInfos.get(0).userId);
        // The two activities were built separately, so the edit screen's result code is handed to
        // ZhiboTaskActivity by hand, as the answer to intent i.
        shadowOf(task).receiveResult(i, shadowOf(edit).getResultCode(), null);
        waitFor(() -> row(tasks, "新区发布会直播（改期）") != null);
    }

    /**
     * Returns the activity's first ZhiboSettingFragment, or null if none has been added.
     */
    static ZhiboSettingFragment form(ZhiboSettingActivity edit) {
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhiboSettingFragment) return (ZhiboSettingFragment) f;
        }
        return null;
    }

    /** A detail without its data leaves the form open; a save the user leaves before its reply is still stored. */
    @Test
    public void emptyDetailAndLeavingBeforeTheSaveReply() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_zhibo_task).performClick();
        ZhiboTaskActivity task = Robolectric.buildActivity(ZhiboTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView tasks = task.findViewById(R.id.zhibo_listview);
        waitFor(() -> tasks.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The title and member count are read from the store first, so the checks below compare
        // with whatever live1 holds at this point.
        String title = live1().title;
        int count = live1().userInfos.size();
        row(tasks, title).performClick();
        Intent i = shadowOf(task).getNextStartedActivity();

        // The next live detail request is answered with status 200 and a body with code 0 but no
        // data, the empty detail this part checks.
        server.failNext("api/app/live/get", 200, "{\"code\":0,\"msg\":\"成功\"}");
        ZhiboSettingActivity empty = Robolectric.buildActivity(ZhiboSettingActivity.class, i).setup().get();
        finishRequests();
        View emptyForm = form(empty).getView();
        // The title still equals the list's title although the detail carried none, and the member
        // list stays empty.
        assertEquals(title, ((EditText) emptyForm.findViewById(R.id.live_title)).getText().toString());
        assertEquals(0, ((ListView) emptyForm.findViewById(R.id.live_members_listview)).getAdapter().getCount());

        // A second screen on the same intent gets the normal reply and waits until all the members
        // counted earlier have loaded.
        ActivityController<ZhiboSettingActivity> edit = Robolectric.buildActivity(ZhiboSettingActivity.class, i).setup();
        View view = form(edit.get()).getView();
        ListView members = view.findViewById(R.id.live_members_listview);
        waitFor(() -> members.getAdapter().getCount() == count);
        finishRequests();
        ((EditText) view.findViewById(R.id.live_title)).setText(title + "（延期）");
        try {
            // With the store's lock held, a server that stores under this lock cannot apply the
            // save until the screen has been paused, stopped and destroyed, so the reply can only
            // arrive after the user has left.
            synchronized (server.store()) {
                view.findViewById(R.id.save_tv).performClick();
                edit.pause().stop().destroy();
            }
            finishRequests();
            assertEquals(title + "（延期）", live1().title);
        } finally {
            live1().title = title;
        }
    }
}
