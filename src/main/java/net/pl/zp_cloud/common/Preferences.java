/*
 * Caches the search-history and main-setting strings, read once from the shared preference file
 * when the object is constructed. Getters return the cached field, and setters update the field
 * and then commit. Because `getInstance` builds a new object with its own cache, a value written
 * through one instance is not seen by an instance created earlier.
 */
package net.pl.zp_cloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private final SharedPreferences sharedPreferences;

    private String searchHistory;
    private String settingMain;


    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    /**
     * Search history defaults to an empty string and the main setting to `SETTING_MAIN_GRGJ` when
     * their keys are absent.
     */
    public Preferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences(Settings.PREFERENCE_NAME, Activity.MODE_PRIVATE);
        searchHistory = sharedPreferences.getString(Settings.PREFERENCE_SEARCH_HISTORY, "");
        settingMain = sharedPreferences.getString(Settings.PREFERENCE_SETTING_MAIN, Settings.SETTING_MAIN_GRGJ);
    }

    public String getSearchHistory() {
        return searchHistory;
    }

    /**
     * The field is updated before the commit, so `getSearchHistory` returns the new value even if
     * the commit fails.
     */
    public void setSearchHistory(String value) {
        this.searchHistory = value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_SEARCH_HISTORY, value);
        editor.commit();
    }

    public String getSettingMain() {
        return settingMain;
    }

    public void setSettingMain(String value) {
        this.settingMain = value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Settings.PREFERENCE_SETTING_MAIN, value);
        editor.commit();
    }

}
