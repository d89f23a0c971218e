/*
 * Lets the user draw on a picture and saves the result. The picture is decoded, copied into a
 * mutable bitmap, and handed to GraffitiView, which paints each finished stroke straight into that
 * bitmap. save then writes the same bitmap as a PNG and returns its path. Touch points are mapped
 * from view coordinates back to bitmap pixels with the inverse of the fit-to-view matrix. That is
 * how the stroke width stays in picture pixels whatever the display scale.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.hzw.graffiti.GraffitiParams;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;

/**
 * 涂鸦: draws with a finger on the picture at GraffitiParams.mImagePath, with a stroke of
 * mPaintSize pixels of the picture. 保存 writes the drawn picture as a PNG into
 * FILE_PATH/GRAFFITI_PATH on external storage and returns RESULT_OK with its path under
 * "key_image_path"; a picture that cannot be read or written returns RESULT_ERROR. Back returns
 * RESULT_CANCELED.
 */
public class NewsGraffitiActivity extends BaseActivity {

    /**
     * The same key carries the source path in and the saved PNG path back out.
     */
    public static final String KEY_IMAGE_PATH = "key_image_path";
    private static final String KEY_PAINT_SIZE = "key_paint_size";
    /** NewsDetailActivity toasts "error" on this result code. */
    public static final int RESULT_ERROR = -111;

    private GraffitiView graffitiView;

    /** The two fields of params travel as plain extras. */
    public static void startActivityForResult(Activity activity, GraffitiParams params, int requestCode) {
        Intent intent = new Intent(activity, NewsGraffitiActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, params.mImagePath);
        intent.putExtra(KEY_PAINT_SIZE, params.mPaintSize);
        // The caller's onActivityResult receives requestCode with RESULT_OK, RESULT_CANCELED or
        // RESULT_ERROR.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_graffiti);
        mImmersionBar.titleBar(R.id.toolbar).init();
        String path = getIntent().getStringExtra(KEY_IMAGE_PATH);
        // decodeFile returns null for a missing or undecodable file, so a null path and an
        // unreadable picture both end in RESULT_ERROR.
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_ERROR);
            finish();
            return;
        }
        // A Canvas can only draw into a mutable bitmap, hence the mutable ARGB_8888 copy. The
        // paint size defaults to 20 when the extra is absent.
        graffitiView = new GraffitiView(this, source.copy(Bitmap.Config.ARGB_8888, true),
                getIntent().getFloatExtra(KEY_PAINT_SIZE, 20));
        ((FrameLayout) findViewById(R.id.graffiti_container)).addView(graffitiView);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.graffiti_save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The directory is external storage, then Settings.FILE_PATH, then Settings.GRAFFITI_PATH.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Settings.FILE_PATH), Settings.GRAFFITI_PATH);
        File file = new File(dir, "graffiti_" + System.currentTimeMillis() + ".png");
        // If the directory cannot be created, FileOutputStream throws and the result is
        // RESULT_ERROR.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            graffitiView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_ERROR);
        }
        // finish runs on both the success path and the error path.
        finish();
    }

    /**
     * Shows the bitmap fitted into the view and draws each touch stroke straight into it, so the
     * bitmap itself is the result.
     */
    static class GraffitiView extends View {
        private final Bitmap bitmap;
        private final Canvas bitmapCanvas;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Maps bitmap pixels to view coordinates; it is set in onSizeChanged.
         */
        private final Matrix matrix = new Matrix();
        /**
         * Maps view coordinates back to bitmap pixels, for touch points.
         */
        private final Matrix inverse = new Matrix();
        private final Path path = new Path();
        /**
         * A reused buffer that holds one touch point during mapping.
         */
        private final float[] point = new float[2];

        GraffitiView(Context context, Bitmap bitmap, float paintSize) {
            super(context);
            this.bitmap = bitmap;
            // Draws into the bitmap itself, so committed strokes become part of the saved picture.
            bitmapCanvas = new Canvas(bitmap);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(paintSize);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Example: a 2000x1000 bitmap in a 1000x1000 view scales by 0.5 and shows as 1000x500,
            // centred with a 250 px top offset. A touch at (500, 500) then maps back to bitmap
            // point (1000, 500).
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            // The stroke in progress is drawn over the bitmap until the finger lifts.
            canvas.save();
            // The path is stored in bitmap coordinates, so applying the matrix scales both the
            // line and its width to match the committed strokes on screen.
            canvas.concat(matrix);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            point[0] = event.getX();
            point[1] = event.getY();
            // Before the first onSizeChanged both matrices are identity, so points pass through
            // unchanged.
            inverse.mapPoints(point);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.reset();
                    path.moveTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    path.lineTo(point[0], point[1]);
                    // On lift or cancel the stroke is committed into the bitmap. The path is then
                    // reset so that onDraw does not draw it a second time.
                    bitmapCanvas.drawPath(path, paint);
                    path.reset();
                    break;
                default:
                    // Other actions, such as a second finger, are not consumed and cause no
                    // redraw.
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the later MOVE and UP
            // events of that gesture.
            return true;
        }
    }
}
