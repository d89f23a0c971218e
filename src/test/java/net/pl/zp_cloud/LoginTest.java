/*
 * Drives LoginActivity under Robolectric against the test server and checks what each way of
 * logging in leaves behind. The small helpers open a fresh screen, fill a field, wait for a toast
 * text and read the screen it started. Each test clicks login_btn and then checks stored
 * preferences, the server's store or the next started activity. The password form is reached by
 * clicking change_login_tv, so tests that skip that click work on the phone and code fields the
 * screen shows first.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.UserPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import zpserver.Store;

/** Log-in by password and by SMS code, through LoginActivity as the launcher shows it. */
public class LoginTest extends JobBase {

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist before a test touches them.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Only the text is set; no click or focus change follows, so the form reacts just as it does
     * to typing.
     */
    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast counts, and the expected text is on the left, so a missing toast
     * (null) just keeps the wait going.
     */
    private static void toastIs(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity then
     * removes it, so a later peek in the same test sees only activities started after this one, or
     * null.
     */
    private static String started(LoginActivity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Push settings for user u1001 go into the server store before login, under the store's
     * monitor, the same lock doc() in the other tests takes when reading it.
     */
    @Test
    public void passwordLoginStoresUserReportsLocationLoadsPushSettingsAndRemembersPassword() throws Exception {
        Store.PushSetting push = new Store.PushSetting();
        push.beginTime = "08:00";
        push.endTime = "22:00";
        // Two app config ids are stored, and the checks below expect exactly two of the four push
        // flags to come back true.
        push.appConfigs.addAll(List.of("3", "6"));
        synchronized (server.store()) { server.store().pushSettings.put("u1001", push); }

        LoginActivity login = open();
        // Switches to the password form; the next click ticks "remember password", which the
        // reopened screen at the end depends on.
        login.findViewById(R.id.change_login_tv).performClick();
        login.findViewById(R.id.check_rememberPassword).performClick();
        // AMap gets no fix here: hand the listener one as the SDK would.
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks a successful AMap result; the private locationListener field is read
        // by reflection so the result goes to the listener the activity registered.
        fix.setErrorCode(0);
        fix.setProvince("浙江省");
        fix.setCity("宁波市");
        fix.setDistrict("海曙区");
        fix.setStreet("中山西路");
        fix.setLatitude(29.87);
        fix.setLongitude(121.54);
        Field f = LoginActivity.class.getDeclaredField("locationListener");
        f.setAccessible(true);
        ((AMapLocationListener) f.get(login)).onLocationChanged(fix);

        type(login, R.id.user_name, "zhangwei");
        type(login, R.id.user_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        // Login starts MainActivity and finishes the login screen itself, so Back does not return
        // to the form.
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());

        UserPreference user = AppPreference.getUserPreference();
        assertEquals("u1001", user.getUserId());
        assertEquals("zhangwei", user.getUserName());
        assertEquals("张伟", user.getRealName());
        assertTrue(user.getUserThumb().endsWith("avatar-zhangwei.png"));
        // The permissions come back stored as one array-style string, not as a list.
        assertEquals("[1,2,3,5,6,7]", user.getUserPermisson());
        // Push settings arrive after login, so the start time is waited for; the other values are
        // read once it is there.
        waitFor(() -> "08:00".equals(AppPreference.getMessagePreference().getPushStarttime()));
        assertEquals("22:00", AppPreference.getMessagePreference().getPushEndtime());
        assertTrue(AppPreference.getMessagePreference().getPushLiveVideo());
        assertTrue(AppPreference.getMessagePreference().getPushNewsShenhe());
        assertFalse(AppPreference.getMessagePreference().getPushLiveImage());
        assertFalse(AppPreference.getMessagePreference().getPushUploadError());
        // The first stored user is the one logged in. The location result is reported with
        // longitude as locationX and latitude as locationY. The marker joins province, city,
        // district and street with no separator: 浙江省 + 宁波市 + 海曙区 + 中山西路.
        Store.User me = server.store().users.get(0);
        waitFor(() -> me.locationX != null);
        assertEquals(121.54, me.locationX, 1e-9);
        assertEquals(29.87, me.locationY, 1e-9);
        assertEquals("浙江省宁波市海曙区中山西路", me.marker);

        // A new screen shows both the name and the password because the box was ticked before
        // logging in.
        LoginActivity again = open();
        assertEquals("zhangwei", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.user_password)).getText().toString());
    }

    @Test
    public void passwordFormShowsHintsAndServerMessageAndForgetsUnrememberedPassword() {
        LoginActivity login = open();
        login.findViewById(R.id.change_login_tv).performClick();
        // The empty-field checks toast at once, so these asserts read the toast without waiting;
        // only the server's answer is waited for.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_name, "zhangwei");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_password), ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_password, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        toastIs("用户名或密码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A rejected password starts nothing and leaves the stored token empty.
        assertTrue(AppPreference.getUserPreference().getToken().isEmpty());

        // The remember box was never ticked here, so the reopened screen keeps the user name but
        // shows an empty password field.
        type(login, R.id.user_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        started(login);
        LoginActivity again = open();
        assertEquals("zhangwei", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.user_password)).getText().toString());
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = open();
        TextView send = login.findViewById(R.id.send_code_tv);
        // Ten digits leave the send button disabled and eleven enable it.
        type(login, R.id.user_phoneNum, "1380000000");
        assertFalse(send.isEnabled());
        type(login, R.id.user_phoneNum, "13800000004");
        assertTrue(send.isEnabled());
        send.performClick();
        // After sending, the button counts down (59 seconds is the first shown value) and stays
        // disabled; the server keeps the code it sent, which lastCode reads back.
        waitFor(() -> "59s重新获取".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        String code = server.lastCode("13800000004");
        assertNotNull(code);

        type(login, R.id.user_code, code);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), started(login));
        // Logging in by code stores the matching user's id and the phone number used.
        assertEquals("u1004", AppPreference.getUserPreference().getUserId());
        assertEquals("13800000004", AppPreference.getUserPreference().getLoginUserPhone());
    }

    @Test
    public void smsCodeErrorsShowHintsAndServerMessages() {
        LoginActivity login = open();
        // With no phone number the number hint is shown; with a number but no code, the code hint.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_number), ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_phoneNum, "13900000009");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_code), ShadowToast.getTextOfLatestToast());
        TextView send = login.findViewById(R.id.send_code_tv);
        // For an unregistered number the server's message is toasted and the button stays enabled,
        // so no countdown starts.
        send.performClick();
        toastIs("该手机号未注册");
        assertTrue(send.isEnabled());
        type(login, R.id.user_code, "000000");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong code shows the server's message and starts no activity.
        toastIs("验证码错误或已过期");
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void logInAnsweredWithAnErrorPageStaysOnTheForm() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.change_login_tv).performClick();
        type(login, R.id.user_name, "zhangwei");
        type(login, R.id.user_password, "123456");
        // Both a 502 with an HTML body and a 502 with an empty body are tried; failNext answers
        // only the next call to the login path with that error.
        for (String page : new String[]{"<html>502 Bad Gateway</html>", ""}) {
            server.failNext("api/app/auth/login", 502, page);
            login.findViewById(R.id.login_btn).performClick();
            // finishRequests lets the pending call end before the checks, so a missing start is
            // not just a request still in flight.
            finishRequests();
            assertNull(shadowOf(login).peekNextStartedActivity());
            assertFalse(login.isFinishing());
        }
    }
}
