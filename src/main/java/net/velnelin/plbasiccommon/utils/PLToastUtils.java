package net.velnelin.plbasiccommon.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class PLToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private PLToastUtils() {
    }

    /**
     * Shown on the main thread; calls from other threads are posted to it.
     */
    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(PLUtils.getApp(), text, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(() -> Toast.makeText(PLUtils.getApp(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
