/*
 * Shows a fixed two-button confirmation with no text supplied by the caller. Cancel only
 * dismisses. Confirm dismisses and then calls the optional OnExitListener registered through
 * setOnExitListener. The flow mirrors the download dialog, and the outcome reaches the caller only
 * through that listener.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.pl.zp_cloud.R;

public class DialogExit extends AppCompatDialog {
    OnExitListener onExitListener;
    Context context;

    public DialogExit(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public DialogExit(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected DialogExit(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches do not close the dialog, so it ends through one of its buttons.
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_exit);
        // This button only dismisses; no listener is notified of a cancel.
        TextView noSaveTv = (TextView) findViewById(R.id.dialog_cancle);
        noSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        TextView exitTv = (TextView) findViewById(R.id.dialog_sure);
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onExit runs; with no listener set, the click only
                // closes it.
                dismiss();
                if (onExitListener != null) {
                    onExitListener.onExit();
                }
            }
        });
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    public interface OnExitListener {

        /**
         * Called once per confirm click, after dismissal, and only if a listener was set.
         */
        void onExit();
    }
}
