/*
 * Shows a save prompt as a dialog with no title bar over a transparent window background, and
 * reports the user's choice through optional callbacks. onCreate builds the view from dialog_save
 * and wires both buttons. Each button first dismisses the dialog and then calls its listener only
 * if one has been set. The handlers read the listener fields when clicked, not when onCreate runs,
 * so listeners may be set before or after show().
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

public class DialogSave extends AppCompatDialog {

    /**
     * Needed for the color lookup in onCreate; every constructor stores the same context it passes
     * to the superclass.
     */
    Context context;

    public DialogSave(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public DialogSave(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected DialogSave(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside tap no longer closes the dialog, but closing it by cancel rather than a
        // button still calls neither listener.
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_save);

        TextView noSave = (TextView)findViewById(R.id.dialog_no_save);
        noSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means any screen or dialog the listener opens
                // appears after this one is gone.
                dismiss();
                if (onNoSaveListener !=null){
                    onNoSaveListener.onNoSave();
                }
            }
        });
        TextView save = (TextView) findViewById(R.id.dialog_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSaveListener !=null){
                    onSaveListener.onSave();
                }
            }
        });
    }
    OnSaveListener onSaveListener;
    OnNoSaveListener onNoSaveListener;
    /**
     * Passing null removes the callback, which the click handlers allow for with their null
     * checks.
     */
    public void setOnSaveListener(OnSaveListener onSaveListener){
        this.onSaveListener = onSaveListener;
    }
    public void setOnNoSaveListener(OnNoSaveListener onSaveListener){
        this.onNoSaveListener = onSaveListener;
    }
    public interface OnSaveListener {
        void onSave();
    }
    public interface OnNoSaveListener {
         void onNoSave();
    }
}
