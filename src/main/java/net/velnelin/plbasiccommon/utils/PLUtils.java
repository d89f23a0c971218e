package net.velnelin.plbasiccommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Keeps the application context for the other utils; the application calls init in onCreate.
 */
public final class PLUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context sApp;

    private PLUtils() {
    }

    public static void init(Context context) {
        sApp = context.getApplicationContext();
    }

    /**
     * Before init, falls back to the running application.
     */
    public static Context getApp() {
        if (sApp == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) sApp = (Context) app;
            } catch (Exception ignored) {
            }
        }
        return sApp;
    }
}
