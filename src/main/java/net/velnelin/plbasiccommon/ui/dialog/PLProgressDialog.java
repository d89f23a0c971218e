/*
 * A loading dialog that shows a text message beside a frame animation. Each constructor passes its
 * arguments to BaseDialog and then calls init, which inflates the layout, sets the default loading
 * text, starts the animation and turns off cancelling by outside touches. setMessage replaces the
 * text afterwards.
 */
package net.velnelin.plbasiccommon.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.velnelin.plbasiccommon.R;

/**
 * 加载状态dialog
 */
public class PLProgressDialog extends BaseDialog {

    private TextView message;
    private ImageView progress;

    public PLProgressDialog(Context context) {
        super(context, R.style.ProgressDialogStyle);
        init(context);
    }

    public PLProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public PLProgressDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        View v = View.inflate(context, R.layout.layout_progress, null);
        setContentView(v);
        message = (TextView) v.findViewById(R.id.dialog_progress_message);
        progress = (ImageView) v.findViewById(R.id.dialog_progress);
        message.setText(R.string.loading);
        progress.setImageResource(R.drawable.image_progress_animation);
        // The cast requires image_progress_animation to be an AnimationDrawable; the animation is
        // started here, so it runs from construction rather than from show().
        AnimationDrawable animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示信息
     */
    public void setMessage(String msg) {
        // Works on any instance, because every constructor runs init, which assigns message.
        message.setText(msg);
    }

    public void setMessage(int resId) {
        message.setText(resId);
    }
}
