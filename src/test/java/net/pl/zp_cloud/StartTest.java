package net.pl.zp_cloud;

import static org.junit.Assert.*;

import android.view.View;

import net.pl.zp_cloud.activitys.LoginActivity;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(PLApiEnum.Retrofit, PLServerClient.currentHttpWay);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
    }
}
