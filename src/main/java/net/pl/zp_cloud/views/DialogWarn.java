/*
 * Shows a confirm-or-cancel warning as a dialog with no title bar, using the dialog_warn layout
 * over a transparent background. Both buttons are wired in onCreate. Each one closes the dialog
 * and then calls its listener only when one is set. Listener fields are read at click time, so
 * they can be assigned at any point before the user taps.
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

public class DialogWarn extends AppCompatDialog {

    /**
     * Kept so onCreate can resolve the transparent color; each constructor stores the context it
     * hands to the superclass.
     */
    Context context;

    public DialogWarn(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public DialogWarn(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected DialogWarn(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside tap cannot close the dialog, but a cancel through the back key dismisses it
        // without calling either listener.
        setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView adds the content, so this order
        // is required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without this the default dialog frame would draw behind the custom layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_warn);

        TextView cancle = (TextView)findViewById(R.id.dialog_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog goes away first, so the callback runs with this window already
                // closing.
                dismiss();
                if (onCancleListener!=null){
                    onCancleListener.onCancle();
                }
            }
        });

        TextView sure = (TextView) findViewById(R.id.dialog_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureListener!=null){
                    onSureListener.onSure();
                }
            }
        });
    }

    OnSureListener onSureListener;
    OnCancleListener onCancleListener;

    /**
     * A null argument clears the callback; clicks then only close the dialog.
     */
    public void setOnSureListener(OnSureListener onSureListener){
        this.onSureListener = onSureListener;
    }
    public void setOnCancleListener(OnCancleListener onCancleListener){
        this.onCancleListener = onCancleListener;
    }

    public interface OnSureListener {
        void onSure();
    }
    public interface OnCancleListener {
        void onCancle();
    }
}
