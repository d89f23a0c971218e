/*
 * Logcat wrappers at debug, warning and error level that turn any number of values into one
 * message.
 */
package net.velnelin.plbasiccommon.utils;

import android.util.Log;

/**
 * Logcat helpers; several messages are joined with a space.
 */
public final class PLLogUtils {

    private PLLogUtils() {
    }

    public static void d(String tag, Object... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void w(String tag, Object... msgs) {
        Log.w(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    /**
     * Each value goes through StringBuilder.append, so null prints as null and no values give an
     * empty message. The space depends on the built length, so an empty first value adds none:
     * ("", "x") gives "x", while ("a", 1) gives "a 1".
     */
    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(msg);
        }
        return sb.toString();
    }
}
