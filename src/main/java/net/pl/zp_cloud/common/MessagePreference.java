/*
 * Keeps the user's push-notification settings in the shared preference file named by
 * `Settings.PREFERENCE_NAME`: a receive-push switch, a sound switch, a start/end time window
 * stored as strings, and six per-category switches. Every boolean getter defaults to true, and the
 * window defaults to "00:00" through "23:59", so an unset user receives everything all day. Each
 * setter commits one key synchronously. `clear` resets only the six category switches.
 */
package net.pl.zp_cloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MessagePreference {

    /**
     * These four keys are lower-case, while the category keys below use their own constant names
     * as key strings. None begins with `PREFERENCE_` or `SETTING_`, so they do not overlap with
     * the keys defined in `Settings`.
     */
    private static final String RECEIVE_PUSH = "receive_push";
    private static final String OPEN_SOUND = "open_sound";
    private static final String PUSH_STARTTIME = "push_starttime";
    private static final String PUSH_ENDTIME = "push_endtime";


    private static final String PUSH_LIVE_VIDEO = "PUSH_LIVE_VIDEO";
    private static final String PUSH_LIVE_IMAGE = "PUSH_LIVE_IMAGE";
    private static final String PUSH_NEWS_SHENHE = "PUSH_NEWS_SHENHE";
    private static final String PUSH_NEWS_QIANFA = "PUSH_NEWS_QIANFA";
    private static final String PUSH_UPLOAD_ERROR = "PUSH_UPLOAD_ERROR";
    private static final String PUSH_WEITUO = "PUSH_WEITUO";

    private SharedPreferences sharedPreferences;

    /**
     * A new wrapper is returned on each call. Instances do not cache values, so reads through any
     * instance see the latest committed data.
     */
    public static MessagePreference getInstance(Context context) {
        return new MessagePreference(context);
    }

    public MessagePreference(Context context) {
        sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Activity.MODE_PRIVATE);
    }

    /**
     * Defaults to true, so push reception is on until it is explicitly turned off.
     */
    public boolean getReceivePush() {
        return sharedPreferences.getBoolean(RECEIVE_PUSH, true);
    }

    public void setReceivePush(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(RECEIVE_PUSH, value);
        editor.commit();
    }

    public void setOpenSound(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(OPEN_SOUND, value);
        editor.commit();
    }

    public boolean getOpenSound() {
        return sharedPreferences.getBoolean(OPEN_SOUND, true);
    }

    /**
     * The string is stored as given with no format check. Only the defaults are known to follow
     * the "HH:mm" form.
     */
    public void setPushStarttime(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PUSH_STARTTIME, value);
        editor.commit();
    }

    public String getPushStarttime() {
        return sharedPreferences.getString(PUSH_STARTTIME, "00:00");
    }

    public void setPushEndtime(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PUSH_ENDTIME, value);
        editor.commit();
    }

    /**
     * "23:59" paired with the "00:00" start default gives a window covering the whole day.
     */
    public String getPushEndtime() {
        return sharedPreferences.getString(PUSH_ENDTIME, "23:59");
    }

    public void setPushLiveVideo(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PUSH_LIVE_VIDEO, value);
        editor.commit();
    }

    /**
     * The per-category getters all default to true, so a category is enabled until its setter
     * stores false.
     */
    public boolean getPushLiveVideo() {
        return sharedPreferences.getBoolean(PUSH_LIVE_VIDEO, true);
    }

    public void setPushLiveImage(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PUSH_LIVE_IMAGE, value);
        editor.commit();
    }

    public boolean getPushLiveImage() {
        return sharedPreferences.getBoolean(PUSH_LIVE_IMAGE, true);
    }

    public void setPushNewsShenhe(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PUSH_NEWS_SHENHE, value);
        editor.commit();
    }

    public boolean getPushNewsShenhe() {
        return sharedPreferences.getBoolean(PUSH_NEWS_SHENHE, true);
    }

    public void setPushNewsQianfa(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PUSH_NEWS_QIANFA, value);
        editor.commit();
    }

    public boolean getPushNewsQianfa() {
        return sharedPreferences.getBoolean(PUSH_NEWS_QIANFA, true);
    }

    public void setPushWeituo(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PUSH_WEITUO, value);
        editor.commit();
    }

    public boolean getPushWeituo() {
        return sharedPreferences.getBoolean(PUSH_WEITUO, true);
    }

    public void setPushUploadError(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PUSH_UPLOAD_ERROR, value);
        editor.commit();
    }

    public boolean getPushUploadError() {
        return sharedPreferences.getBoolean(PUSH_UPLOAD_ERROR, true);
    }

    /**
     * Unlike `LivePreferences.clear`, this is an instance method. It removes only the six category
     * keys, so afterwards they read true again, while receive-push, sound and the time window keep
     * their stored values.
     */
    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PUSH_LIVE_VIDEO);
        editor.remove(PUSH_LIVE_IMAGE);
        editor.remove(PUSH_NEWS_SHENHE);
        editor.remove(PUSH_NEWS_QIANFA);
        editor.remove(PUSH_UPLOAD_ERROR);
        editor.remove(PUSH_WEITUO);
        editor.commit();
    }
}
