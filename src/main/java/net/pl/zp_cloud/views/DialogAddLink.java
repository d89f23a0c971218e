/*
 * Collects a link URL and a display name in a two-field dialog and passes both to a listener
 * supplied by the caller. onCreate inflates the layout and routes the cancel and confirm buttons
 * to onClick. On confirm, both fields are trimmed. If either is empty, a toast is shown and the
 * dialog stays open; otherwise it dismisses and calls OnPositiveButtonListener.OnClick with the
 * URL and the name. The listener has to be set through setPositiveButtonListener before the user
 * can confirm.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import net.pl.zp_cloud.R;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class DialogAddLink extends AppCompatDialog implements View.OnClickListener {
    /**
     * Held as an Activity because both constructors cast the given Context, so passing a
     * non-Activity context fails there with a ClassCastException.
     */
    Activity context;
    private EditText linkEt;
    private EditText linkNameEt;
    private OnPositiveButtonListener onPositiveButtonListener;

    public DialogAddLink(@NonNull Context context) {
        super(context);
        this.context = (Activity) context;
    }

    public DialogAddLink(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // The no-title feature is requested before setContentView, because Android only accepts
        // window feature requests before the content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_link);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        linkEt = (EditText) findViewById(R.id.link_et);
        linkNameEt = (EditText) findViewById(R.id.link_name_et);
        Button cancle = (Button) findViewById(R.id.cancle_btn);
        cancle.setOnClickListener(this);
        Button sure = (Button) findViewById(R.id.sure_btn);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                dismiss();
                break;
            case R.id.sure_btn:
                // Both values are trimmed, so input made only of spaces counts as empty below; for
                // example "  a.com " becomes "a.com".
                String linkUrl = linkEt.getText().toString().trim();
                String linkName = linkNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(linkUrl)) {
                    PLToastUtils.showShort("请输入链接地址");
                    // The break leaves the switch without dismissing, so the user can correct the
                    // field. The URL is checked first, so only one toast appears per click.
                    break;
                }
                if (TextUtils.isEmpty(linkName)) {
                    PLToastUtils.showShort("请输入链接名称");
                    break;
                }
                dismiss();
                onPositiveButtonListener.OnClick(linkUrl, linkName);
                break;
        }
    }

    public void setPositiveButtonListener(OnPositiveButtonListener onPositiveButtonListener) {
        this.onPositiveButtonListener = onPositiveButtonListener;
    }

    public interface OnPositiveButtonListener {

        /**
         * Receives the trimmed URL as link and the trimmed name as tag; both are non-empty by the
         * time this is called.
         */
        void OnClick(String link, String tag);
    }

}
