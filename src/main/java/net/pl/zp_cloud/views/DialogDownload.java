/*
 * Asks the user to confirm a download described by text the caller passes in. onCreate puts the
 * description into the view and wires two buttons: cancel only dismisses, while confirm dismisses
 * and then calls the optional OnDownloadListener. If no listener was set through
 * setOnDownloadListener, confirming just closes the dialog.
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

public class DialogDownload extends AppCompatDialog {
    Context context;
    String description;
    OnDownloadListener onDownloadListener;

    public DialogDownload(@NonNull Context context, String description) {
        super(context);
        this.context = context;
        this.description = description;
    }

    public DialogDownload(@NonNull Context context, int themeResId, String description) {
        super(context, themeResId);
        this.context = context;
        this.description = description;
    }

    /**
     * This constructor never assigns description, so it stays null when onCreate puts it into the
     * text view.
     */
    protected DialogDownload(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window are ignored, so the choice is made with the two buttons.
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_download);
        TextView descriptionTv = (TextView) findViewById(R.id.description_tv);
        descriptionTv.setText(description);
        TextView cancleTv = (TextView) findViewById(R.id.dialog_cancle);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sureTv = (TextView) findViewById(R.id.dialog_sure);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so onDownload always sees it
                // closed.
                dismiss();
                // The null check makes the listener optional.
                if (onDownloadListener != null) {
                    onDownloadListener.onDownload();
                }
            }
        });
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public interface OnDownloadListener {


        /**
         * Called only from the confirm button, once per click, after the dialog has been
         * dismissed.
         */
        void onDownload();


    }
}
