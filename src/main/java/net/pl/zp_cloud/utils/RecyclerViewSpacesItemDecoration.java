/*
 * Item decoration that gives every RecyclerView item the same fixed top, left, right and bottom
 * insets, set when it is constructed.
 */
package net.pl.zp_cloud.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p>
 * RecyclerView 设置item间距使用
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    public int TOP_DECORATION;
    public int LEFT_DECORATION;
    public int RIGHT_DECORATION;
    public int BOTTOM_DECORATION;

    public RecyclerViewSpacesItemDecoration(int top, int left, int right, int bottom) {
        this.TOP_DECORATION = top;
        this.LEFT_DECORATION = left;
        this.RIGHT_DECORATION = right;
        this.BOTTOM_DECORATION = bottom;
    }

    /**
     * Ignores position, so neighbouring items add their spacings: the bottom of one plus the top
     * of the next, e.g. 8 and 8 make a 16-pixel gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.top = TOP_DECORATION;
        outRect.left = LEFT_DECORATION;
        outRect.right = RIGHT_DECORATION;
        outRect.bottom = BOTTOM_DECORATION;
    }

}
