package net.pl.zp_cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.velnelin.plbasiccommon.http.retrofit.network.PLHttpRetrofit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import zpserver.Server;

/** Jobs run against the server stand-in, started on a free port for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0, null);
        System.setProperty("zp.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lets the requests a test leaves running end here: a reply delivered after the test would run
     * in the next test's set-up, before its application exists.
     */
    @After
    public void finishRequests() throws Exception {
        Field f = PLHttpRetrofit.class.getDeclaredField("BASE_CLIENT");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where the server's replies arrive, until cond holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
        }
    }

    /** Logs in through the password form of the launcher, as a user does, and opens the screen it starts. */
    protected static MainActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.change_login_tv).performClick();
        ((EditText) login.findViewById(R.id.user_name)).setText(username);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
