/*
 * Tests how a clicked push notification is routed to a screen. A news push opens the manuscript
 * detail and a delegation push opens the entrustment screen. A live push opens one of several live
 * screens depending on creator, live type and state, or none at all. top fakes the activity the
 * system reports, message builds the push JSON with the route in extra.form, and click feeds it
 * through MipushActivity and returns what the app started. With the log-in screen on top, or the
 * app not running, the push is parked in MyApplication's extra until log-in.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.MipushActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.UserEntrustmentActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class PushRoutingJobTest extends JobBase {

    /** What the system reports as the top activity of the most recent task. */
    static void top(String pkg, String cls) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = new ComponentName(pkg, cls);
        t.id = 7;
        Application app = RuntimeEnvironment.getApplication();
        // setTasks replaces the shadow's task list with this one entry, so it is the most recent
        // task the app sees.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
    }

    static String live(String creator, int type, int state) {
        // The live id is l followed by the type and state digits: creator u1002, type 1, state 1
        // gives l11; type and state go in as JSON numbers.
        return "{\"type\":\"3\",\"live\":{\"id\":\"l" + type + state + "\",\"creatorId\":\"" + creator + "\",\"type\":" + type
                + ",\"state\":" + state + ",\"title\":\"推送直播\"}}";
    }

    /** A push message whose extra "form" holds where it leads. */
    static JSONObject message(String form) throws Exception {
        // The form goes in as a JSON string inside extra, not as a nested object.
        return new JSONObject().put("msg_id", "1").put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom"))
                .put("extra", new JSONObject().put("form", form));
    }

    /** A vendor-channel notification click: MipushActivity with the message body. */
    static Intent click(String form) throws Exception {
        // Only create runs; onMessage is called directly with the body as a vendor channel would,
        // and it must finish the activity.
        MipushActivity mi = Robolectric.buildActivity(MipushActivity.class).create().get();
        mi.onMessage(new Intent().putExtra("body", message(form).toString()));
        assertTrue(mi.isFinishing());
        // A null result means no screen was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void notificationClickOpensTheScreenOfItsType() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        // With the main screen on top, pushes open their screen at once.
        top("net.pl.zp_cloud", MainActivity.class.getName());

        Intent news = click("{\"type\":\"1\",\"contentId\":\"m10\",\"flowStatus\":\"3\"}");
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("m10", news.getStringExtra("news_id"));
        assertEquals(2, news.getIntExtra("Edit_Source_Type", 0));
        assertEquals(1, ((GrgjBean) news.getSerializableExtra("news_intent")).getDataType());

        Intent delegate = click("{\"type\":\"2\",\"delegate\":{\"id\":\"d2\",\"status\":2,\"fromUserId\":\"u1001\",\"toUserId\":\"u1004\"}}");
        assertEquals(UserEntrustmentActivity.class.getName(), delegate.getComponent().getClassName());

        // Each pair is a live push and the screen it must open, where u1001 is the account logged
        // in here: its own video live opens a different screen for each state, another user's
        // lives open to watch, and its own image-text live in state 3 opens nothing.
        String[][] lives = {
                {live("u1001", 0, 0), ZhiboSettingActivity.class.getName()},
                {live("u1001", 0, 1), LiveReadyActivity.class.getName()},
                {live("u1001", 0, 3), LiveCreateActivity.class.getName()},
                {live("u1002", 0, 0), LiveReadyActivity.class.getName()},
                {live("u1002", 1, 1), ImageTextLiveActivity.class.getName()},
                {live("u1001", 1, 3), null},
        };
        for (String[] l : lives) {
            Intent i = click(l[0]);
            if (l[1] == null) {
                // The push JSON is the assertion message, naming the case that failed.
                assertNull(l[0], i);
                continue;
            }
            assertEquals(l[0], l[1], i.getComponent().getClassName());
            assertNotNull(((LiveBean) i.getSerializableExtra(Settings.intent_live_detail)).getId());
        }
    }

    @Test
    public void pushWaitsForLogInWhenOnLogInScreenOrNotRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // on the log-in screen: the click parks the push
        top("net.pl.zp_cloud", LoginActivity.class.getName());
        // Nothing starts while the log-in screen is on top, but the push is kept.
        assertNull(click(live("u1002", 1, 1)));
        assertNotNull(MyApplication.getInstance().extra);

        // not running: the push agent's click handler starts the log-in and parks the push
        MyApplication.getInstance().extra = null;
        // A launcher on top stands for the app not running.
        top("com.android.launcher", "com.android.launcher.Launcher");
        UMessage msg = new UMessage(message("{\"type\":\"1\",\"contentId\":\"m2\",\"flowStatus\":\"3\"}"));
        msg.clickOrDismiss = true;
        // Calls the push agent's click handler directly, as a notification tap would.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNotNull(MyApplication.getInstance().extra);

        // after log-in the parked push opens
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        form.findViewById(R.id.change_login_tv).performClick();
        ((EditText) form.findViewById(R.id.user_name)).setText("zhangwei");
        ((EditText) form.findViewById(R.id.user_password)).setText("123456");
        form.findViewById(R.id.login_btn).performClick();
        // A successful log-in finishes the form.
        waitFor(form::isFinishing);
        // The parked push opens its news detail first and is then cleared, and the main screen is
        // started after it.
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("m2", news.getStringExtra("news_id"));
        assertNull(MyApplication.getInstance().extra);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickWhenNoTaskIsListedStartsTheLogIn() throws Exception {
        // newer systems list only the app's own tasks: none while it is not running
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().extra = null;
        // An empty task list must count as not running, so the click starts the log-in and parks
        // the push.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        UMessage msg = new UMessage(message("{\"type\":\"1\",\"contentId\":\"m2\",\"flowStatus\":\"3\"}"));
        msg.clickOrDismiss = true;
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(MyApplication.getInstance().extra);
    }
}
