/*
 * Wraps the activity's content in a FrameLayout driven by a ViewDragHelper. attachToActivity moves
 * the decor's first child into this layout and puts the layout in its place. Touches go to the
 * helper, which captures the content only on a left-edge drag, keeps it horizontal, and on release
 * settles it back or off to the right, where the activity is finished.
 */
package net.velnelin.plbasiccommon.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Takes over the activity's content; dragging it from the left edge past half the width (or
 * flinging right) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Touching the content alone never starts a drag; capture happens only through the
                // edge callback below.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Needs content from attachToActivity; captureChildView starts the drag even
                // though tryCaptureView refuses.
                dragHelper.captureChildView(content, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper intercept horizontal drags over clickable
                // children.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The content stays between its resting place and one width to the right.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Fires on each settle frame; isFinishing stops repeated finish calls while the
                // content sits at the right edge.
                if (left >= getWidth() && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling closes; otherwise the release point decides. Width 1080:
                // left 600 passes 540 and closes, left 400 slides back.
                boolean close = xvel > 0 || releasedChild.getLeft() > getWidth() / 2;
                // settleCapturedViewAt only starts the motion; the invalidate leads to
                // computeScroll, which drives it frame by frame.
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Takes whatever is the decor's first child at call time; activity must be set here before any
     * drag reaches onViewPositionChanged.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps requesting animation frames while the settle is still moving.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }
}
