// Stand-in for ImmersionBar 2.3 (com.gyf.barlibrary.ImmersionBar), written from the app's calls: a transparent status
// bar drawn over by the window's content, light or dark icons, the title bar padded down by the status-bar height, and
// (keyboardEnable) the content padded up by the soft keyboard's height.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    /** Title bars already padded, so a second init() does not pad them twice. */
    private static final Map<View, Boolean> PADDED = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private final Activity activity;
    private final Dialog dialog;
    private int titleBarId;
    private View titleBarView;
    private boolean darkFont;
    private float darkAlpha;
    private boolean keyboardEnable;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    private ImmersionBar(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    /** For a dialog shown by the activity; the tag only names the dialog. */
    public static ImmersionBar with(Activity activity, Dialog dialog, String dialogTag) {
        return new ImmersionBar(activity, dialog);
    }

    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        titleBarView = null;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        titleBarView = view;
        titleBarId = 0;
        return this;
    }

    /** Dark status-bar icons; below Android 6 the bar is darkened with a black of the given alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    private Window window() {
        return dialog != null ? dialog.getWindow() : activity.getWindow();
    }

    public void init() {
        Window window = window();
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int color = Color.TRANSPARENT;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= 23) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = Color.argb((int) (darkAlpha * 255), 0, 0, 0);
            }
        }
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(ui);
        padTitleBar(window);
        if (keyboardEnable && keyboardListener == null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final View decor = window.getDecorView();
            final View content = decor.findViewById(android.R.id.content);
            keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    decor.getWindowVisibleDisplayFrame(r);
                    int keyboard = decor.getHeight() - r.bottom;
                    int bottom = keyboard > decor.getHeight() / 5 ? keyboard : 0;
                    if (content != null && content.getPaddingBottom() != bottom) {
                        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
                    }
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    private void padTitleBar(Window window) {
        View bar = titleBarView != null ? titleBarView
                : titleBarId != 0 ? window.getDecorView().findViewById(titleBarId) : null;
        if (bar == null || PADDED.containsKey(bar)) return;
        PADDED.put(bar, Boolean.TRUE);
        int statusBar = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBar;
            bar.setLayoutParams(lp);
        }
        bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + statusBar, bar.getPaddingRight(), bar.getPaddingBottom());
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Call from onDestroy: drops the keyboard listener. */
    public void destroy() {
        Window window = window();
        if (keyboardListener != null && window != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        keyboardListener = null;
    }
}
