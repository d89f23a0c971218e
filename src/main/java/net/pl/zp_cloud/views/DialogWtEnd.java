/*
 * Shows a notice dialog with a caller-supplied title and message, offering either to close it or
 * to continue to the delegation screen. The four-argument constructor stores the text. onCreate,
 * which runs on first show, puts title and info into the layout and routes both buttons to this
 * class's onClick. Both buttons dismiss and notify onDismissListener; continue also starts
 * UserEntrustmentActivity from the stored context.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.UserEntrustmentActivity;
import net.pl.zp_cloud.bean.EntrustmentBean;

public class DialogWtEnd extends AppCompatDialog implements View.OnClickListener{
    private String info;
    private String title;
    private TextView telephoneNumber;
    Context context;
    private EntrustmentBean bean;

    public DialogWtEnd(Context context,EntrustmentBean bean,String  title, String info) {
        super(context);
        this.context = context;
        this.bean = bean;
        this.title = title;
        this.info = info;
    }

    /**
     * Leaves title and info null, and TextView.setText(null) shows empty text for both.
     */
    public DialogWtEnd(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_wt_end);
        TextView tv_title = findViewById(R.id.title);
        tv_title.setText(title);
        TextView name = (TextView) findViewById(R.id.name_tv);
        name.setText(info);
        TextView cancle = (TextView) findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        TextView con = (TextView) findViewById(R.id.continue_tv);
        con.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two ids wired in onCreate are handled; a click from any other view does
        // nothing.
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                if (onDismissListener != null){
                    onDismissListener.onDismiss();
                }
                break;
            case R.id.continue_tv:
                dismiss();
                if (onDismissListener != null){
                    onDismissListener.onDismiss();
                }
                // Started from the dialog's context after the listener has run, so the caller's
                // close handling comes before the new screen.
                Intent intentE = new Intent(context, UserEntrustmentActivity.class);
                context.startActivity(intentE);
                break;
        }
    }
    /**
     * This setter takes this class's own listener type, so it is separate from Dialog's
     * DialogInterface setter and fires only from the two buttons, not on every dismiss.
     */
    DialogWtEnd.OnDismissListener onDismissListener;
    public void setOnDismissListener(DialogWtEnd.OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }
    public interface OnDismissListener {
        void onDismiss();
    }
}
