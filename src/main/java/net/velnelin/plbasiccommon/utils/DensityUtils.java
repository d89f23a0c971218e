/*
 * Forwards dp-to-pixel conversion to PLDensityUtils.dp2px, which scales by display density and
 * rounds.
 */
package net.velnelin.plbasiccommon.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        return PLDensityUtils.dp2px(context, dpValue);
    }
}
