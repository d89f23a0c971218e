/*
 * Each test logs in, opens SettingActivity from main's user_push_setting view and then one
 * sub-screen, and checks where the choices end up: local preferences, and for push the server
 * store entry u1001 that these tests read for zhangwei. The open helper checks the started
 * intent's class before building the activity, so a wrong target fails right at the click. Push
 * settings load and save asynchronously, so tests wait with waitFor or finishRequests and use
 * failNext to send error pages. Saving happens when the notify screen is destroyed, which is why
 * its controller is kept.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import net.pl.zp_cloud.activitys.*;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.MessagePreference;
import net.pl.zp_cloud.views.DialogWarn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import zpserver.Store;

/** SettingActivity and the screens it opens: home tab, push notifications, live push. */
public class SettingsTest extends JobBase {

    /** Clicks id on a and opens the screen it starts, as the app does. */
    private static <T extends Activity> ActivityController<T> open(Activity a, int id, Class<T> type) {
        a.findViewById(id).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The controller is returned, not the activity, so callers can later run pause, stop and
        // destroy themselves.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static boolean on(Activity a, int id) {
        // Works for any CompoundButton, so switches, check boxes and radio buttons are all read
        // the same way.
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabIsSavedAndUsedByTheMainScreen() {
        MainActivity main = login("zhangwei", "123456");
        ActivityController<SettingActivity> settings = open(main, R.id.user_push_setting, SettingActivity.class);
        SettingActivity setting = settings.get();
        assertEquals("个人稿件", text(setting, R.id.setting_main_text));
        SettingMainActivity home = open(setting, R.id.setting_main_tv, SettingMainActivity.class).get();
        assertTrue(on(home, R.id.setting_main_grgj));
        // Choosing the dbsx option finishes the screen at once. The settings label changes only
        // after settings goes through pause and resume.
        home.findViewById(R.id.setting_main_dbsx).performClick();
        assertTrue(home.isFinishing());
        settings.pause().resume();
        assertEquals("待办事项", text(setting, R.id.setting_main_text));

        MainActivity again = login("zhangwei", "123456");
        ViewPager pager = again.findViewById(R.id.main_viewpager);
        // A new login opens the pager on page 1, and clicking the menu layout leaves it there.
        assertEquals(1, pager.getCurrentItem());
        again.findViewById(R.id.main_menu_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pushSettingsLoadFromTheServerAndAreSavedOnLeaving() {
        MainActivity main = login("zhangwei", "123456");
        Store.PushSetting p = new Store.PushSetting();
        p.beginTime = "07:30";
        p.endTime = "21:00";
        p.appConfigs.addAll(List.of("4", "7", "8"));
        // The store map is filled while holding the store's monitor, which the server code can
        // also lock on.
        synchronized (server.store()) { server.store().pushSettings.put("u1001", p); }

        SettingActivity setting = open(main, R.id.user_push_setting, SettingActivity.class).get();
        ActivityController<NewMessageNotify> controller = open(setting, R.id.setting_notify_tv, NewMessageNotify.class);
        NewMessageNotify notify = controller.get();
        waitFor(() -> "07:30".equals(text(notify, R.id.start_time_tv)));
        assertEquals("21:00", text(notify, R.id.end_time_tv));
        // Each switch must reflect whether its code is in appConfigs. After shenhe is turned on
        // and weituo off, the saved list goes from 4,7,8 to 4,6,8.
        assertFalse(on(notify, R.id.check_video));
        assertTrue(on(notify, R.id.check_img));
        assertTrue(on(notify, R.id.zhibotask_switch));
        assertFalse(on(notify, R.id.shenhe_switch));
        assertTrue(on(notify, R.id.qianfa_switch));
        assertTrue(on(notify, R.id.weituo_switch));
        assertFalse(on(notify, R.id.upload_error_switch));
        MessagePreference prefs = AppPreference.getMessagePreference();
        assertFalse(prefs.getPushLiveVideo());
        assertFalse(prefs.getPushUploadError());

        notify.findViewById(R.id.shenhe_switch).performClick();
        notify.findViewById(R.id.weituo_switch).performClick();
        notify.findViewById(R.id.end_time).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TimePicker picker = pop.getContentView().findViewById(R.id.calendar_pop_time);
        picker.setHour(18);
        picker.setMinute(5);
        // The confirm button writes the picked time with zero padding, so 18 and 5 become "18:05".
        pop.getContentView().findViewById(R.id.calendar_pop_sure).performClick();
        assertEquals("18:05", text(notify, R.id.end_time_tv));

        notify.findViewById(R.id.back_iv).performClick();
        assertTrue(notify.isFinishing());
        controller.pause().stop().destroy();
        // The save runs only on destroy, so the test waits for the local end time first. Then the
        // store must hold the new codes and end time, with the begin time unchanged.
        waitFor(() -> "18:05".equals(prefs.getPushEndtime()));
        Store.PushSetting saved = server.store().pushSettings.get("u1001");
        assertEquals(List.of("4", "6", "8"), saved.appConfigs);
        assertEquals("07:30", saved.beginTime);
        assertEquals("18:05", saved.endTime);
        assertTrue(prefs.getPushNewsShenhe());
        assertFalse(prefs.getPushWeituo());
    }

    @Test
    public void withPushOffNothingIsLoadedOrSavedAndTurningAnOptionOnAsksFirst() {
        MainActivity main = login("zhangwei", "123456");
        // What the Umeng disable callback stores (under Robolectric the SDK never answers).
        AppPreference.getMessagePreference().setReceivePush(false);
        // The stored object is kept so identity can show afterwards that no save replaced it.
        Store.PushSetting before = server.store().pushSettings.get("u1001");
        SettingActivity setting = open(main, R.id.user_push_setting, SettingActivity.class).get();
        ActivityController<NewMessageNotify> controller = open(setting, R.id.setting_notify_tv, NewMessageNotify.class);
        NewMessageNotify notify = controller.get();
        for (int id : new int[]{R.id.open_push_switch, R.id.sound_switch, R.id.zhibotask_switch, R.id.check_video,
                R.id.check_img, R.id.shenhe_switch, R.id.qianfa_switch, R.id.weituo_switch, R.id.upload_error_switch}) {
            assertFalse(on(notify, id));
        }
        notify.findViewById(R.id.qianfa_switch).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        // Turning an option on while push is off asks first with a DialogWarn. Cancelling leaves
        // the option off and the end time at its "23:59" default.
        assertTrue(warn instanceof DialogWarn && warn.isShowing());
        warn.findViewById(R.id.dialog_cancle).performClick();
        assertFalse(on(notify, R.id.qianfa_switch));
        assertEquals("23:59", text(notify, R.id.end_time_tv));

        controller.pause().stop().destroy();
        // A save that must not happen gives nothing to wait on, so the test waits a fixed second
        // and then checks the store entry by identity.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(before, server.store().pushSettings.get("u1001"));
    }

    @Test
    public void livePushSettingsAreSavedAndReadByLiveReady() {
        MainActivity main = login("zhangwei", "123456");
        SettingActivity setting = open(main, R.id.user_push_setting, SettingActivity.class).get();
        SettingLiveActivity live = open(setting, R.id.setting_live_tv, SettingLiveActivity.class).get();
        // The defaults are 720P, horizontal, rear camera and quality first.
        assertEquals("720P", text(live, R.id.resolution_text));
        assertTrue(on(live, R.id.screen_horizontal));
        assertTrue(on(live, R.id.camera_after));
        assertTrue(on(live, R.id.first_quality));
        ((SeekBar) live.findViewById(R.id.resolution_seekbar)).setProgress(35);
        // The text changes as soon as the progress changes. LiveReadyActivity later reads progress
        // 40 rather than 35, so the raw progress is not what gets stored.
        assertEquals("360p", text(live, R.id.resolution_text));
        live.findViewById(R.id.screen_vertical).performClick();
        live.findViewById(R.id.camera_front).performClick();
        live.findViewById(R.id.first_fluency).performClick();
        live.findViewById(R.id.back_iv).performClick();
        assertTrue(live.isFinishing());

        // The main screen's live header opens the video live LiveReadyActivity.
        ViewPager header = main.findViewById(R.id.header_viewpager_live);
        waitFor(() -> header.getChildCount() > 0);
        // Clicks every header page labelled 视频, and only the next started intent is checked
        // afterwards.
        for (int i = 0; i < header.getChildCount(); i++) {
            if ("视频".equals(((TextView) header.getChildAt(i).findViewById(R.id.img_picture_cover)).getText().toString())) {
                header.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveReadyActivity.class.getName(), intent.getComponent().getClassName());
        LiveReadyActivity ready = Robolectric.buildActivity(LiveReadyActivity.class, intent).setup().get();
        assertEquals("360P", text(ready, R.id.resolution_text));
        assertEquals(40, ((SeekBar) ready.findViewById(R.id.resolution_seekbar)).getProgress());
        assertTrue(on(ready, R.id.screen_vertical));
        assertTrue(on(ready, R.id.camera_front));
        assertTrue(on(ready, R.id.first_fluency));
    }

    @Test
    public void pushSettingsAnsweredWithAnErrorPageKeepTheStoredOnes() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        // Lets the requests started by login finish before the preferences are set, so their
        // answers cannot overwrite the values below.
        finishRequests();
        MessagePreference prefs = AppPreference.getMessagePreference();
        prefs.setReceivePush(true);
        prefs.setPushNewsQianfa(true);
        SettingActivity setting = open(main, R.id.user_push_setting, SettingActivity.class).get();
        server.failNext("api/app/user/config/get", 502, "<html>502 Bad Gateway</html>");
        ActivityController<NewMessageNotify> controller = open(setting, R.id.setting_notify_tv, NewMessageNotify.class);
        finishRequests();
        // With the config load answered by an error page, the switch keeps the locally stored
        // value.
        assertTrue(on(controller.get(), R.id.qianfa_switch));

        server.failNext("api/app/user/config/save", 502, "<html>502 Bad Gateway</html>");
        controller.pause().stop().destroy();
        finishRequests();
        // A failed save must also leave the local preference as it was.
        assertTrue(prefs.getPushNewsQianfa());
    }

    @Test
    public void pushThatCannotBeTurnedOnLeavesTheMainSwitchOffAndCanBeAskedAgain() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        AppPreference.getMessagePreference().setReceivePush(false);
        SettingActivity setting = open(main, R.id.user_push_setting, SettingActivity.class).get();
        NewMessageNotify notify = open(setting, R.id.setting_notify_tv, NewMessageNotify.class).get();
        Field f = NewMessageNotify.class.getDeclaredField("handler");
        f.setAccessible(true);
        // The private handler is read by reflection so the test can post message 0 to it directly.
        Handler handler = (Handler) f.get(notify);

        // Umeng never answers here: send what its failure callback sends.
        notify.findViewById(R.id.open_push_switch).performClick();
        assertTrue(on(notify, R.id.open_push_switch));
        handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper handles message 0, the main switch that the tap had turned on is
        // off again.
        assertFalse(on(notify, R.id.open_push_switch));

        notify.findViewById(R.id.qianfa_switch).performClick();
        // Confirming the warn dialog for an option turns the main push switch back on, so push can
        // be asked for again after a failure.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue(on(notify, R.id.open_push_switch));
    }
}
