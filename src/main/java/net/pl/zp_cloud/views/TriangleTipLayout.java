package net.pl.zp_cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tip bubble: a rounded box holding a text, with a triangle on its top edge that points up at
 * the view given to {@link #bindView(View)} (or at the bubble itself when none is bound). The
 * triangle is the bitmap from {@link #setTriangleBitmap(Bitmap)}, or a drawn one in the box colour.
 * {@link #setTriangleGravity(int)} places it at the left, centre or right of that view.
 */
public class TriangleTipLayout extends FrameLayout {

    private final TextView textView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final float radius;
    private final int triangleSize;
    private int rectColor = Color.parseColor("#F5F5F5");
    private int triangleGravity = Gravity.CENTER;
    private Bitmap triangleBitmap;
    private View boundView;
    private final OnLayoutChangeListener relayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            invalidate();
        }
    };

    public TriangleTipLayout(Context context) {
        this(context, null);
    }

    public TriangleTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        triangleSize = (int) (6 * density);
        textView = new TextView(context);
        int pad = (int) (8 * density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateTop();
    }

    public void setRectBackgroundColor(int color) {
        rectColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Gravity.LEFT/START, Gravity.CENTER or Gravity.RIGHT/END, relative to the bound view. */
    public void setTriangleGravity(int gravity) {
        triangleGravity = gravity;
        invalidate();
    }

    /** The triangle points at this view, which must sit in the same window. */
    public void bindView(View view) {
        if (boundView != null) {
            boundView.removeOnLayoutChangeListener(relayout);
        }
        boundView = view;
        if (view != null) {
            view.addOnLayoutChangeListener(relayout);
        }
        invalidate();
    }

    /** The bitmap is drawn above the box, its bottom edge on the box's top edge. */
    public void setTriangleBitmap(Bitmap bitmap) {
        triangleBitmap = bitmap;
        updateTop();
    }

    private int triangleHeight() {
        return triangleBitmap != null ? triangleBitmap.getHeight() : triangleSize;
    }

    private void updateTop() {
        setPadding(0, triangleHeight(), 0, 0);
        invalidate();
    }

    private float triangleCenterX() {
        float half = triangleBitmap != null ? triangleBitmap.getWidth() / 2f : triangleSize;
        float left = 0, right = getWidth();
        if (boundView != null) {
            int[] bound = new int[2], self = new int[2];
            boundView.getLocationInWindow(bound);
            getLocationInWindow(self);
            left = bound[0] - self[0];
            right = left + boundView.getWidth();
        }
        int g = Gravity.getAbsoluteGravity(triangleGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x = g == Gravity.LEFT ? left + half + radius : g == Gravity.RIGHT ? right - half - radius : (left + right) / 2;
        return Math.max(radius + half, Math.min(getWidth() - radius - half, x));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = triangleHeight();
        paint.setColor(rectColor);
        rect.set(0, top, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        float x = triangleCenterX();
        if (triangleBitmap != null) {
            canvas.drawBitmap(triangleBitmap, x - triangleBitmap.getWidth() / 2f, 0, null);
        } else {
            path.reset();
            path.moveTo(x - triangleSize, top);
            path.lineTo(x, 0);
            path.lineTo(x + triangleSize, top);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
