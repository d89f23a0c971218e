/*
 * Checks and hides the soft keyboard; visibility is inferred from how much of the window's height
 * is covered.
 */
package net.velnelin.plbasiccommon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class PLKeyboardUtils {

    private PLKeyboardUtils() {
    }

    /**
     * Visible when the window's visible frame is cut by more than 15% of the decor view's height.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int height = decor.getHeight();
        // height > 0 makes a view not yet laid out count as hidden. Example: decor height 2000 and
        // visible bottom 1400 leave 600 px covered, above 300, so visible.
        return height > 0 && height - rect.bottom > height * 0.15f;
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token instead.
        if (view == null) view = activity.getWindow().getDecorView();
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the window token matters, so any view attached to that window works; flags 0 hides
        // the keyboard however it was shown.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
