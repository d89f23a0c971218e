/*
 * Dialog subclass that adds nothing of its own; it forwards to two of Dialog's constructors, one
 * taking a theme resource and one taking a cancelable flag with a cancel listener.
 */
package net.velnelin.plbasiccommon.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base of the library's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
