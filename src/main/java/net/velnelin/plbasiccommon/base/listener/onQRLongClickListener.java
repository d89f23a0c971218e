/*
 * Long-click listener that passes a stored ZXing scan Result, and whether it is non-null, to the
 * subclass's showDialog.
 */
package net.velnelin.plbasiccommon.base.listener;

import android.view.View;

import com.google.zxing.Result;

public abstract class onQRLongClickListener implements View.OnLongClickListener {
    private Result result;

    public onQRLongClickListener(Result result) {
        this.result = result;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean hasQRResult = false;
        if (result != null) {
            hasQRResult = true;
        }
        showDialog(hasQRResult, result);
        // Returning false leaves the long click unconsumed for Android's event handling.
        return false;
    }

    public abstract void showDialog(boolean hasQRResult, Result result);
}
