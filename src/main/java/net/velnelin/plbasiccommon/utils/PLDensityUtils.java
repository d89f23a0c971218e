/*
 * Converts between dp and pixels using the display density of the given context.
 */
package net.velnelin.plbasiccommon.utils;

import android.content.Context;

public final class PLDensityUtils {

    private PLDensityUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5, plus 0.5 is 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
