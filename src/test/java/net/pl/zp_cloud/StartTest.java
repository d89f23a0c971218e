/*
 * Checks the test setup itself, using the server inherited from JobBase. The first test confirms
 * Robolectric runs the app's MyApplication and that LoginActivity, brought up to resumed and
 * visible, shows its login button. The second confirms the HTTP helper is set to Retrofit with the
 * server's base URL. It also checks that an ApiService from PLHttpFactory gets a code-0 reply to a
 * login-code request, which the server records for that number.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;

import android.view.View;

import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends JobBase {

    @Test
    public void launcherShowsLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void requestThroughFactoryReachesLocalServer() throws Exception {
        assertEquals(PLApiEnum.Retrofit, PLServerClient.currentHttpWay);
        assertEquals(server.baseUrl(), PLServerClient.base_Url);
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        SimpleBean reply = api.getLoginCode("13800000001").execute().body();
        assertEquals(0, reply.getCode());
        assertNotNull(server.lastCode("13800000001"));
    }
}
