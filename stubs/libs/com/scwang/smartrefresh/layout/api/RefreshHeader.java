// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh.layout): the view shown above the list while pulling.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    /** The header's view; SmartRefreshLayout adds it above its list. */
    View getView();
    /** Called on each state change of the layout (pulling, release, refreshing, finish, none). */
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
    /** Called when the refresh ends; returns how many ms the finished state stays shown. */
    int onFinish(RefreshLayout layout, boolean success);
}
