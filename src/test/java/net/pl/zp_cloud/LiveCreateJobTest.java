/*
 * Drives video-live creation end to end against the test server. It opens the creation screen from
 * the main menu dialog, checks each validation toast in turn as fields are filled, and answers the
 * calendar and member screens by hand. It then checks what the server stored and that the live
 * task list shows the new live. Started activities are not run by themselves, so each intent is
 * taken from the host's shadow, built as its own activity where needed, and its result fed back
 * through receiveResult.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.AddLiveMemberActivity;
import net.pl.zp_cloud.activitys.CalendarActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.UserTXLActivity;
import net.pl.zp_cloud.activitys.ZhiboTaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zpserver.Store;

public class LiveCreateJobTest extends JobBase {

    /**
     * Looks up a stored live by title while holding the store's lock, since the server handles
     * requests on other threads and may be adding to the same list; returns null until the save
     * has arrived, which is what waitFor polls for.
     */
    static Store.Live live(String title) {
        synchronized (server.store()) {
            for (Store.Live l : server.store().lives) if (title.equals(l.title)) return l;
        }
        return null;
    }

    /** Answers the calendar that a tap on the time row opens, as CalendarActivity answers. */
    static void pickTime(Activity host, View row, String key, String time) {
        row.performClick();
        // The calendar is never run; its started-for-result intent is read from the host's shadow
        // and checked to name CalendarActivity.
        Intent cal = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CalendarActivity.class.getName(), cal.getComponent().getClassName());
        // Hands the chosen time back as the calendar's result under the given extra key, starttime
        // or endtime, passing the same intent so the result matches the pending request.
        shadowOf(host).receiveResult(cal, Activity.RESULT_OK, new Intent().putExtra(key, time));
    }

    /** Adds a live member through AddLiveMemberActivity, choosing the contact in UserTXLActivity. */
    static void addMember(Activity host, String name, String location, String mission) {
        host.findViewById(R.id.add_live_member).performClick();
        Intent addIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The member screen is built from the intent the host started it with, so it gets the same
        // extras.
        AddLiveMemberActivity add = Robolectric.buildActivity(AddLiveMemberActivity.class, addIntent).setup().get();
        add.findViewById(R.id.add_live_member_choose).performClick();
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        // visible() attaches the window so the RecyclerView is laid out and gets child rows to
        // tap.
        UserTXLActivity txl = Robolectric.buildActivity(UserTXLActivity.class, choose).setup().visible().get();
        RecyclerView rv = txl.findViewById(R.id.recycleview);
        // The contacts come from the server, so rows appear only after its reply is handled on the
        // main looper.
        waitFor(() -> rv.getChildCount() > 0);
        // Only rows currently laid out are searched; each one whose name matches is clicked.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView n = rv.getChildAt(i).findViewById(R.id.item_txl_name_tv);
            if (name.equals(n.getText().toString())) rv.getChildAt(i).performClick();
        }
        // Choosing a contact must finish the picker; its result code and intent are then delivered
        // to the member screen as the system would.
        assertTrue(txl.isFinishing());
        shadowOf(add).receiveResult(choose, shadowOf(txl).getResultCode(), shadowOf(txl).getResultIntent());
        assertEquals(name, ((TextView) add.findViewById(R.id.add_live_member_choose)).getText().toString());
        ((EditText) add.findViewById(R.id.add_live_member_address)).setText(location);
        ((EditText) add.findViewById(R.id.add_live_member_mission)).setText(mission);
        // Saving must finish the member screen; its result is passed to the host the same way,
        // where a repeated contact is refused, as the test below checks.
        add.findViewById(R.id.add_live_member_save).performClick();
        assertTrue(add.isFinishing());
        shadowOf(host).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * Each empty required field is rejected in order: title, start time, end time, then members.
     */
    @Test
    public void createVideoLiveFromMenuSavesAndLists() {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.main_menu_layout).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.menu_gridview);
        // The grid's cells exist only after the main looper runs its layout work, so it is idled
        // before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        View liveCell = null;
        for (int i = 0; i < grid.getChildCount(); i++)
            if ("视频直播".equals(((TextView) grid.getChildAt(i)).getText().toString())) liveCell = grid.getChildAt(i);
        // liveCell stays null when no cell has that text, and this click then throws.
        liveCell.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveCreateActivity.class.getName(), i.getComponent().getClassName());
        LiveCreateActivity create = Robolectric.buildActivity(LiveCreateActivity.class, i).setup().get();
        assertEquals("视频直播", ((TextView) create.findViewById(R.id.title)).getText().toString());
        assertEquals("提交", ((TextView) create.findViewById(R.id.save_tv)).getText().toString());

        // a missing title or time shows its message
        View save = create.findViewById(R.id.save_tv);
        save.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.live_title)).setText("城市马拉松终点直播");
        save.performClick();
        assertEquals("请选择直播开始时间", ShadowToast.getTextOfLatestToast());
        // Times come back with milliseconds; the screen and the store keep them only to the
        // second, so "2031-05-01 12:30:00.000" shows as "2031-05-01 12:30:00".
        pickTime(create, create.findViewById(R.id.live_time_choose_start), "starttime", "2031-05-01 09:00:00.000");
        save.performClick();
        assertEquals("请选择直播结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(create, create.findViewById(R.id.live_time_choose_end), "endtime", "2031-05-01 12:30:00.000");
        assertEquals("2031-05-01 12:30:00", ((TextView) create.findViewById(R.id.live_endtime)).getText().toString());
        save.performClick();
        assertEquals("请添加直播员", ShadowToast.getTextOfLatestToast());

        addMember(create, "李娜", "终点拱门", "冲线镜头");
        ListView members = create.findViewById(R.id.live_members_listview);
        assertEquals(1, members.getAdapter().getCount());
        // The same contact with another location and mission is refused with a toast, and the list
        // keeps its single entry.
        addMember(create, "李娜", "看台", "观众");
        assertEquals("不能重复添加同一个直播员", ShadowToast.getTextOfLatestToast());
        assertEquals(1, members.getAdapter().getCount());
        // One tap on the watermark switch makes the stored showWaterMark "0", per the assert
        // below.
        create.findViewById(R.id.waterMark_switch).performClick();
        save.performClick();
        // The save is asynchronous, so the store is polled until the live appears.
        waitFor(() -> live("城市马拉松终点直播") != null);
        Store.Live l = live("城市马拉松终点直播");
        assertEquals("u1001", l.creatorId);
        assertEquals("2031-05-01 09:00:00", l.startTime);
        assertEquals("2031-05-01 12:30:00", l.endTime);
        assertEquals(1, l.state);
        assertEquals("0", l.showWaterMark);
        assertEquals(1, l.userInfos.size());
        // The stored member is the contact chosen in the picker, not the creator.
        assertEquals("u1002", l.userInfos.get(0).userId);
        assertEquals("终点拱门", l.userInfos.get(0).location);
        assertEquals("冲线镜头", l.userInfos.get(0).mission);
        // The screen closes only once the server has answered the save.
        waitFor(create::isFinishing);

        // the new live is listed in the live tasks
        main.findViewById(R.id.user_zhibo_task).performClick();
        ZhiboTaskActivity task = Robolectric.buildActivity(ZhiboTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = task.findViewById(R.id.zhibo_listview);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        // Advances the main looper by a second so delayed work on the list runs before the row is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getView builds row 0 straight from the adapter, so the check does not depend on layout.
        assertEquals("城市马拉松终点直播", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_livetask_title)).getText().toString());
    }
}
