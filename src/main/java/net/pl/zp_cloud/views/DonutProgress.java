/*
 * Draws a progress ring: setProgress clamps and stores the value and requests a redraw. onDraw
 * then paints a grey full circle, an arc in the app colour over it and the centred percentage
 * text, all sized from the view's smaller side.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import net.pl.zp_cloud.R;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100) and shows the percentage
 * in its middle. Used by the upload rows.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int finishedColor;
    private final float strokeWidth;
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp, and onDraw insets the oval by half of it so the stroke stays inside
        // the view.
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
        finishedColor = ContextCompat.getColor(context, R.color.color_app);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(finishedColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = strokeWidth / 2;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        ringPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(finishedColor);
        // The sweep is progress hundredths of 360 degrees starting from -90, the top, so 25 gives
        // a 90 degree quarter ring ending at the right.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, ringPaint);
        textPaint.setTextSize(size / 4);
        // Shifting the baseline by the mean of ascent and descent centres the text vertically, and
        // the text size is a quarter of the ring diameter.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
