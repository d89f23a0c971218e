/*
 * Wraps one PopupWindow anchored to a view given at construction, making it focusable before each
 * show and unfocusable before dismissing, so that while shown it receives key input such as Back.
 */
package net.pl.zp_cloud.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PopWindowHelper {

    private PopupWindow popupWindow;
    private View dependView;

    /**
     * Width and height are the PopupWindow's layout sizes, so ViewGroup.LayoutParams constants
     * such as WRAP_CONTENT can be passed.
     */
    public PopWindowHelper(View dependView, View contentView, int width, int height) {
        this.dependView = dependView;
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景使之能够追踪外部点击和后退键
        popupWindow.setOutsideTouchable(false);// 不允许外部点击，因为只是为了追踪外部点击和后退键，并不需要实际点击
    }

    /**
     * Shows in the anchor's window with no gravity at offset 0,0; the overload it calls sets focus
     * again.
     */
    public void showAtLocation() {
        popupWindow.setFocusable(true);
        showAtLocation(Gravity.NO_GRAVITY, 0, 0);
    }

    public void showAtLocation(int gravity, int x, int y) {
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(dependView, gravity, x, y);
    }

    /**
     * Drops below the stored anchor with no offset.
     */
    public void showAsDropDown() {
        popupWindow.setFocusable(true);
        showAsDropDown(0, 0);
    }

    public void showAsDropDown(int xoff, int yoff) {
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(dependView, xoff, yoff);
    }

    /**
     * Anchors below v instead of the stored view, for a drop-down under some other view.
     */
    public void showAsDropDown(View v, int xoff, int yoff) {
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v, xoff, yoff);
    }

    public void setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    public void dismiss() {
        popupWindow.setFocusable(false);
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

}
