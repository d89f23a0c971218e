/*
 * Builds, but does not show, a custom toast with a message and an icon drawn from the toast_wt
 * layout; the caller must call show() on the returned object.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.pl.zp_cloud.R;

public class ToastWT extends Toast {
    public ToastWT(Context context) {
        super(context);
    }

    public static ToastWT showToast(Context context, String toastMsg, int imgSource){
        ToastWT toastWT = new ToastWT(context);

        View view = View.inflate(context, R.layout.toast_wt, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.toast_img);
        textView.setText(toastMsg);
        imageView.setImageResource(imgSource);
        toastWT.setView(view);
        // FILL gravity stretches the toast view across the screen, leaving the layout to place the
        // message and icon.
        toastWT.setGravity(Gravity.FILL,0,0);
        toastWT.setDuration(Toast.LENGTH_SHORT);
        // Lets the toast view lay out behind the system bars instead of stopping at them.
        toastWT.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        return toastWT;
    }
}
