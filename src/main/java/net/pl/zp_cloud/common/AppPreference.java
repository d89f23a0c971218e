/*
 * Holds one shared instance of each of four preference wrappers in static fields. `init(context)`
 * fills those fields, and the getters return them. Every getter returns null until `init` has run,
 * so `init` must be called before any getter is used.
 */
package net.pl.zp_cloud.common;

import android.content.Context;

/**
 * 基础配置
 */

public class AppPreference {
    private static Preferences preferences;
    private static UserPreference userPreference;
    private static LivePreferences livePreferences;
    private static MessagePreference messagePreference;

    /**
     * All four wrappers are built from the same Context. Calling `init` again replaces every
     * instance with a fresh one.
     */
    public static void init(Context context) {
        preferences = Preferences.getInstance(context);
        userPreference = UserPreference.getInstance(context);
        livePreferences = LivePreferences.getInstance(context);
        messagePreference = MessagePreference.getInstance(context);
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    public static UserPreference getUserPreference() {
        return userPreference;
    }

    public static LivePreferences getLivePreferences() {
        return livePreferences;
    }

    public static MessagePreference getMessagePreference() {
        return messagePreference;
    }
}
