/*
 * Abstract click listener base whose isDoubleClick returns true when it is called within 500 ms of
 * its previous call, recording the time of each call.
 */
package net.pl.zp_cloud.utils;

import android.view.View;

/**
 * 防止重复点击
 */
public abstract class OnClickListener implements View.OnClickListener {
    //记录上次点击时间
    private long lastClickTime = 0;

    // 两次点击按钮的最小间隔，目前为500ms
    private final int SPACE_TIME = 500;

    public boolean isDoubleClick(){
        long currentTime = System.currentTimeMillis();

        boolean isDouble = currentTime - lastClickTime > SPACE_TIME ? false : true;
        lastClickTime = currentTime;
        return isDouble;
    }
}
