/*
 * Caches one wrapper per preferences file name in a static map, each holding that file's
 * SharedPreferences from the application context.
 */
package net.velnelin.plbasiccommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per preferences file name.
 */
public final class PLSPUtils {

    private static final Map<String, PLSPUtils> SP_UTILS_MAP = new HashMap<>();
    private final SharedPreferences sp;

    private PLSPUtils(String spName) {
        // MODE_PRIVATE keeps the file to this app; PLUtils.getApp() must return a context here.
        sp = PLUtils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads asking for the same name get the same instance.
     */
    public static synchronized PLSPUtils getInstance(String spName) {
        PLSPUtils spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new PLSPUtils(spName);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }
}
