/*
 * Returns the current display width in pixels from the application context's resources.
 */
package net.velnelin.plbasiccommon.utils;

public final class PLScreenUtils {

    private PLScreenUtils() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return PLUtils.getApp().getResources().getDisplayMetrics().widthPixels;
    }
}
