/*
 * Stores live-push settings as ints in the shared preference file named by
 * `Settings.PREFERENCE_NAME`: beauty levels, face-shape levels, resolution, preview orientation,
 * camera and quality mode. Each setter writes one key and commits. Each getter reads with a fixed
 * default when the key is absent, and some convert the stored int back into the push library's
 * enum types. The resolution value is read back three ways: as a raw number, as an
 * `AlivcResolutionEnum`, and as a 0–100 progress step. The static `clear` removes only the five
 * colour-beauty keys.
 */
package net.pl.zp_cloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

public class LivePreferences {
    /**
     * This file is also opened by `Preferences` and `MessagePreference`, so key strings here must
     * stay distinct from the keys those classes use.
     */
    private SharedPreferences sharedPreferences;
    private static final String WHITE = "white";
    private static final String BUFFING = "buffing";
    private static final String RUDDY = "ruddy";
    private static final String BRIGHTNESS = "brightness";
    private static final String CHEEKPINK = "cheekpink";
    private static final String RESOLUTION = "resolution";
    private static final String ORIENTATION = "orientation";
    private static final String CAMERA_TYPE = "camera_type";
    private static final String QUALITY_MODE = "quality_mode";


    // 瘦脸
    private static final String SLIMFACE = "slimface";
    // 短脸
    private static final String SHORTENFACE = "shortenface";
    // 大眼
    private static final String BIGEYE = "bigeye";

    /**
     * A new object is built on every call, not a singleton. `AppPreference` keeps the one shared
     * instance.
     */
    public static LivePreferences getInstance(Context context) {
        return new LivePreferences(context);
    }

    public LivePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Activity.MODE_PRIVATE);
    }

    public void setWhiteValue(int whiteValue) {

        // `commit` writes synchronously on the calling thread before returning, and its boolean
        // result is ignored; every setter in this class follows this pattern.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(WHITE, whiteValue);
        editor.commit();
    }

    /**
     * Defaults when a key was never written (or was removed by `clear`): white 70, buffing 40,
     * ruddy 40, brightness 50, cheekpink 15, slimface 40, shortenface 50, bigeye 30.
     */
    public int getWhiteValue() {
        return sharedPreferences.getInt(WHITE, 70);
    }

    public void setBuffing(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BUFFING, value);
        editor.commit();
    }

    public int getBuffing(){
        return sharedPreferences.getInt(BUFFING, 40);
    }

    public void setRuddy(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RUDDY, value);
        editor.commit();
    }

    public int getRuddy(){
        return sharedPreferences.getInt(RUDDY, 40);
    }

    public void setBrightness(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BRIGHTNESS, value);
        editor.commit();
    }

    public int getBrightness(){
        return sharedPreferences.getInt(BRIGHTNESS, 50);
    }

    public void setCheekPink(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(CHEEKPINK, value);
        editor.commit();
    }

    public int getCheekpink() {
        return sharedPreferences.getInt(CHEEKPINK, 15);
    }

    public void setSlimFace(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SLIMFACE, value);
        editor.commit();
    }

    public int getSlimFace() {
        return sharedPreferences.getInt(SLIMFACE, 40);
    }

    public void setShortenFace(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SHORTENFACE, value);
        editor.commit();
    }

    public int getShortenFace() {
        return sharedPreferences.getInt(SHORTENFACE, 50);
    }

    public void setBigEye(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BIGEYE, value);
        editor.commit();
    }

    public int getBigEye() {
        return sharedPreferences.getInt(BIGEYE, 30);
    }


    /**
     * The stored value is read as a pixel height, defaulting to 720. Only 180, 240, 360, 480, 540
     * and 720 are matched; any other stored number keeps the initial `RESOLUTION_720P`, so a
     * stored 1080 also yields 720P.
     */
    public AlivcResolutionEnum getResolutionAlivc() {
        AlivcResolutionEnum resolutionEnum = AlivcResolutionEnum.RESOLUTION_720P;
        int resolution = sharedPreferences.getInt(RESOLUTION, 720);
        if (resolution == 180) {
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_180P;
        } else if (resolution == 240) {
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_240P;
        } else if(resolution == 360) {
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_360P;
        } else if (resolution == 480) {
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_480P;
        } else if (resolution == 540) {
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_540P;
        } else if (resolution == 720) {
            resolutionEnum = AlivcResolutionEnum.RESOLUTION_720P;
        }
        return resolutionEnum;
    }

    public int getResolutionNum() {
        return sharedPreferences.getInt(RESOLUTION, 720);
    }

    /**
     * Maps the stored height onto a 0–100 scale in steps of 20: 180→0, 240→20, 360→40, 480→60,
     * 540→80, 720→100. An unmatched value stays at 0, whereas `getResolutionAlivc` gives 720P for
     * the same value.
     */
    public int getProgressResolution() {
        int progress = 0;
        int resolution = sharedPreferences.getInt(RESOLUTION, 720);
        if (resolution == 180) {
            progress = 0;
        } else if (resolution == 240) {
            progress = 20;
        } else if(resolution == 360) {
            progress = 40;
        } else if (resolution == 480) {
            progress = 60;
        } else if (resolution == 540) {
            progress = 80;
        } else if (resolution == 720) {
            progress = 100;
        }
        return progress;
    }

    /**
     * The argument is stored unchanged under `RESOLUTION`. The getters above treat it as a height,
     * so storing 540 makes `getProgressResolution` return 80 and `getResolutionAlivc` return
     * `RESOLUTION_540P`.
     */
    public void setResolution(int progress) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RESOLUTION, progress);
        editor.commit();
    }

    /**
     * Orientation is stored as an enum ordinal, so the saved number depends on the declaration
     * order of `AlivcPreviewOrientationEnum`. A missing key or an unmatched ordinal both give
     * `ORIENTATION_LANDSCAPE_HOME_RIGHT`.
     */
    public AlivcPreviewOrientationEnum getOrientation() {
        AlivcPreviewOrientationEnum orientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
        int orientation = sharedPreferences.getInt(ORIENTATION, AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            orientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            orientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
            orientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
        }
        return orientationEnum;
    }

    /**
     * To be read back correctly by `getOrientation`, the value must be the `ordinal()` of an
     * `AlivcPreviewOrientationEnum` constant.
     */
    public void setOrientation(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ORIENTATION, value);
        editor.commit();
    }

    /**
     * Returns the stored camera id as a raw int with no enum conversion, defaulting to the back
     * camera's id from the library enum.
     */
    public int getCameraType() {
        return sharedPreferences.getInt(CAMERA_TYPE, AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId());
    }

    public void setCameraType(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(CAMERA_TYPE, value);
        editor.commit();
    }

    /**
     * The value stored is the enum's `getQualityMode()` number, not its ordinal. A missing key or
     * an unknown number both fall back to `QM_RESOLUTION_FIRST`.
     */
    public AlivcQualityModeEnum getQualityMode() {
        AlivcQualityModeEnum qualityModeEnum = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
        int value = sharedPreferences.getInt(QUALITY_MODE, AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode());
        if (value == AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode()) {
            qualityModeEnum = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
        } else if (value == AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode()) {
            qualityModeEnum = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
        }
        return qualityModeEnum;
    }

    public void setQualityMode(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(QUALITY_MODE, value);
        editor.commit();
    }

    /**
     * Static, so it opens the file itself from the given context rather than using an instance.
     * Only white, buffing, ruddy, brightness and cheekpink return to their defaults; slimface,
     * shortenface, bigeye, resolution, orientation, camera and quality values survive.
     */
    public static void clear(Context context){
        SharedPreferences sp = context.getSharedPreferences(Settings.PREFERENCE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LivePreferences.WHITE);
        editor.remove(LivePreferences.BUFFING);
        editor.remove(LivePreferences.RUDDY);
        editor.remove(LivePreferences.BRIGHTNESS);
        editor.remove(LivePreferences.CHEEKPINK);
        editor.commit();
    }
}
