/*
 * Follows a running video live from the task list into the ready screen and on to the pusher. It
 * checks the member's location and mission, the push URL copied to the clipboard, and that the
 * resolution, orientation, camera and quality choices reach the pusher's configuration. A second
 * part opens the ready screen through GoActivity.skip for a live whose payload has no push URL,
 * and checks that starting shows a toast and opens nothing.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.LivingActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.ZhiboTaskActivity;
import net.pl.zp_cloud.youmeng.GoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LiveReadyJobTest extends JobBase {

    @Test
    public void readyChoicesReachThePusherWithThePushUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow before any screen is built, so the camera and
        // microphone checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_zhibo_task).performClick();
        ZhiboTaskActivity task = Robolectric.buildActivity(ZhiboTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = task.findViewById(R.id.zhibo_listview);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every row is built from the adapter and the one with the matching title is clicked; with
        // no match nothing is started and the next line's intent is null.
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            View v = lv.getAdapter().getView(p, null, lv);
            if ("马拉松赛事直播".equals(((TextView) v.findViewById(R.id.item_livetask_title)).getText().toString())) v.performClick();
        }
        Intent i = shadowOf(task).getNextStartedActivity();
        assertEquals(LiveReadyActivity.class.getName(), i.getComponent().getClassName());
        LiveReadyActivity ready = Robolectric.buildActivity(LiveReadyActivity.class, i).setup().get();
        assertEquals("起点", ((TextView) ready.findViewById(R.id.live_ready_location)).getText().toString());
        assertEquals("跟拍领跑", ((TextView) ready.findViewById(R.id.live_ready_mission)).getText().toString());
        ready.findViewById(R.id.copy_push_url).performClick();
        // The copied URL is kept and later compared with the URL the pusher was given.
        String pushUrl = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(pushUrl, pushUrl.startsWith("rtmp://") && pushUrl.contains("live2-u1001"));

        ((SeekBar) ready.findViewById(R.id.resolution_seekbar)).setProgress(35);
        assertEquals("360p", ((TextView) ready.findViewById(R.id.resolution_text)).getText().toString());
        ready.findViewById(R.id.screen_vertical).performClick();
        ready.findViewById(R.id.camera_front).performClick();
        ready.findViewById(R.id.first_fluency).performClick();
        ready.findViewById(R.id.start_push).performClick();
        Intent push = shadowOf(ready).getNextStartedActivity();
        assertEquals(LivingActivity.class.getName(), push.getComponent().getClassName());
        // Building the LivingActivity with setup alone must already start pushing; its pusher is
        // read straight from the activity.
        AlivcLivePusher pusher = Robolectric.buildActivity(LivingActivity.class, push).setup().get().getPusher();
        assertTrue(pusher.isPushing());
        assertEquals(pushUrl, pusher.getPushUrl());
        AlivcLivePushConfig c = pusher.getConfig();
        assertEquals(AlivcResolutionEnum.RESOLUTION_360P, c.getResolution());
        assertEquals(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT, c.getPreviewOrientation());
        assertEquals(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT, c.getCameraType());
        assertEquals(AlivcQualityModeEnum.QM_FLUENCY_FIRST, c.getQualityMode());

        // a live pushed without a push URL: the start shows its message and opens nothing
        GoActivity.skip(app, "{\"type\":\"3\",\"live\":{\"id\":\"live9\",\"creatorId\":\"u1002\",\"type\":0,\"state\":1,\"title\":\"无地址直播\"}}");
        LiveReadyActivity empty = Robolectric.buildActivity(LiveReadyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        empty.findViewById(R.id.start_push).performClick();
        assertEquals("直播地址失效", ShadowToast.getTextOfLatestToast());
        // No LivingActivity may be started when the address is missing.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
