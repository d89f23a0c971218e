/*
 * Stores the logged-in user's session and profile strings, plus remembered login details, in one
 * private SharedPreferences file named by Settings.PREFERENCE_NAME. Every getter reads the file
 * afresh and every setter writes straight through with a synchronous commit, so separate instances
 * made by getInstance stay consistent with each other. The instance fields only mirror the last
 * value read or written, and no method reads them back. clearUserPreference ends a session by
 * removing the session and profile keys, while the login_* keys, the remember flag and the
 * permission list stay in place.
 */
package net.pl.zp_cloud.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {

    /**
     * Mirrors the stored token only; getToken overwrites it on every call, so assigning it
     * directly does not change what callers get back.
     */
    private String token;

    private String userId;

    //登陆名字
    //Login name
    private String userName;

    private String refreshToken;

    private String selectedSystem;

    private String realName;

    private String userThumb;

    private String mainPosition;

    //shared preference
    private final SharedPreferences sharedPreferences;

    /**
     * These keys share the file with the Settings keys; renaming one means values already saved
     * under the old name are no longer read.
     */
    private static final String LOGIN_USER_PHONE = "login_user_phone";

    private static final String LOGIN_USER_NAME = "login_user_name";

    private static final String LOGIN_REMEMBER_PASSWORD = "login_remember_password";

    private static final String LOGIN_USER_PASSWORD = "login_user_password";

    private static final String USER_POSITION = "user_position";

    private static final String USER_THUMB = "user_thumb";

    private static final String REAL_NAME = "realName";

    private static final String USER_PERMISSON = "user_permisson";

    /**
     * Builds a new wrapper on every call instead of caching one; this works because all instances
     * resolve to the same preferences file and hold no state that any method relies on.
     */
    public static UserPreference getInstance(Context context) {
        return new UserPreference(context);
    }

    public UserPreference(Context context) {
        this.sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        // A missing key yields the empty string, never null, so an empty result means no token was
        // saved or it was cleared.
        token = this.sharedPreferences.getString(Settings.PREFERENCE_TOKEN, "");
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(Settings.PREFERENCE_TOKEN, token);
        // commit writes to disk synchronously on the calling thread, and the success flag it
        // returns is ignored here; Android treats putString with a null value as removing the key,
        // so setToken(null) later reads back as "".
        edit.commit();
    }

    public String getRefreshToken() {
        refreshToken = this.sharedPreferences.getString(Settings.PREFERENCE_REFRESH_TOKEN, "");
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(Settings.PREFERENCE_REFRESH_TOKEN, refreshToken);
        edit.commit();
    }

    public String getUserName() {
        userName = this.sharedPreferences.getString(Settings.PREFERENCE_USER_NAME, "");
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(Settings.PREFERENCE_USER_NAME, userName);
        edit.commit();
    }

    public String getUserId() {
        userId = this.sharedPreferences.getString(Settings.PREFERENCE_USER_ID, "");
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(Settings.PREFERENCE_USER_ID, userId);
        edit.commit();
    }

    public String getSelectedSystem() {
        selectedSystem = this.sharedPreferences.getString(Settings.PREFERENCE_SELECTED_SYSTEM, "");
        return selectedSystem;
    }

    public void setSelectedSystem(String selectedSystem) {
        this.selectedSystem = selectedSystem;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(Settings.PREFERENCE_SELECTED_SYSTEM, selectedSystem);
        edit.commit();
    }

    public String getRealName() {
        realName = this.sharedPreferences.getString(REAL_NAME, "");
        return realName;
    }

    public void setRealName(String realname) {
        this.realName = realname;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(REAL_NAME, realname);
        edit.commit();
    }

    public String getUserThumb() {
        userThumb = this.sharedPreferences.getString(USER_THUMB, "");
        return userThumb;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(USER_THUMB, userThumb);
        edit.commit();
    }

    public String getMainPosition() {
        mainPosition = this.sharedPreferences.getString(USER_POSITION, "");
        return mainPosition;
    }

    public void setMainPosition(String mainPosition) {
        this.mainPosition = mainPosition;
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(USER_POSITION, mainPosition);
        edit.commit();
    }

    /**
     * Takes the permission codes as a JSON array string of integers, which the fragments parse
     * with Gson; the value is stored unparsed, and clearUserPreference does not remove it.
     */
    public void setUserPermisson(String userPermisson) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(USER_PERMISSON, userPermisson);
        edit.commit();
    }

    public String getUserPermisson() {

        return this.sharedPreferences.getString(USER_PERMISSON, "");
    }

    /**
     * The login_* values are kept across logouts because clearUserPreference does not remove these
     * keys.
     */
    public void setLoginUserPhone(String phone) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(LOGIN_USER_PHONE, phone);
        edit.commit();
    }

    public String getLoginUserPhone() {
        return this.sharedPreferences.getString(LOGIN_USER_PHONE, "");
    }

    public void setLoginUserName(String userName) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(LOGIN_USER_NAME, userName);
        edit.commit();
    }

    public String getLoginUserName() {
        return this.sharedPreferences.getString(LOGIN_USER_NAME, "");
    }

    public void setLoginUserPassword(String password) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(LOGIN_USER_PASSWORD, password);
        edit.commit();
    }

    public String getLoginUserPassword() {
        return this.sharedPreferences.getString(LOGIN_USER_PASSWORD, "");
    }

    public void setRememberPassword(boolean rememberPassword) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putBoolean(LOGIN_REMEMBER_PASSWORD, rememberPassword);
        edit.commit();
    }

    public boolean getRememberPassword() {
        // Defaults to false when the flag was never saved.
        return this.sharedPreferences.getBoolean(LOGIN_REMEMBER_PASSWORD, false);
    }

    /**
     * Removes eight keys in one edit and commits once: token, user name, refresh token, user id,
     * selected system, position, thumbnail and real name. The cached fields are not reset, but the
     * getters re-read the file, so they return "" afterwards.
     */
    public void clearUserPreference() {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.remove(Settings.PREFERENCE_TOKEN);
        edit.remove(Settings.PREFERENCE_USER_NAME);
        edit.remove(Settings.PREFERENCE_REFRESH_TOKEN);
        edit.remove(Settings.PREFERENCE_USER_ID);
        edit.remove(Settings.PREFERENCE_SELECTED_SYSTEM);
        edit.remove(USER_POSITION);
        edit.remove(USER_THUMB);
        edit.remove(REAL_NAME);
        edit.commit();
    }
}
