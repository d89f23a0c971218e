/*
 * Offers photo and video picks from the album or the camera and hands the chosen action to
 * PickFileUtil. The pick mode given to the constructor decides in onCreate which rows show:
 * showAlbum, showCamera or showVideo. Each option dismisses the dialog and starts the matching
 * PickFileUtil action. The host Activity then has to forward its own onActivityResult to this
 * dialog's onActivityResult, which returns PickFileUtil's string. Unlike the other dialogs here,
 * touching outside closes it.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.utils.PickFileUtil;

public class DialogPickPhotoOrVideo extends AppCompatDialog implements View.OnClickListener {
    Activity context;
    /**
     * Mode values accepted as pick; callers pass one of these three.
     */
    public static final int PICK_FROM_ALBUM = 1;
    public static final int PICK_FROM_CAMERA = 2;
    public static final int PICK_VIDEO = 3;
    /**
     * The mode chosen at construction; any other value leaves both rows as the layout defines
     * them.
     */
    int pick;
    private LinearLayout showAlbumLLayout;
    private LinearLayout showCameraLLayout;
    private TextView pickPhotoFromAlbumTv;
    private TextView pickVideoFromAlbumTv;
    private TextView pickPhotoFromCameraTv;
    private TextView pickVideoFromCameraTv;
    private View lineAlbum;
    private View lineCamera;
    private PickFileUtil pickFileUtil;

    public DialogPickPhotoOrVideo(@NonNull Context context, int pick) {
        super(context);
        // The cast requires an Activity, which both ImmersionBar and PickFileUtil are given.
        this.context = (Activity) context;
        this.pick = pick;
    }

    public DialogPickPhotoOrVideo(@NonNull Context context, int themeResId, int pick) {
        super(context, themeResId);
        this.context = (Activity) context;
        this.pick = pick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pick_photoorvideo);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        ImmersionBar.with(context, DialogPickPhotoOrVideo.this, "MainMenuDialog").init();
        showAlbumLLayout = (LinearLayout) findViewById(R.id.show_album_layout);
        showCameraLLayout = (LinearLayout) findViewById(R.id.show_camera_layout);
        pickPhotoFromAlbumTv = (TextView) findViewById(R.id.pick_photo_fromAlbum_tv);
        pickPhotoFromAlbumTv.setOnClickListener(this);
        pickVideoFromAlbumTv = (TextView) findViewById(R.id.pick_video_fromAlbum_tv);
        pickVideoFromAlbumTv.setOnClickListener(this);
        pickPhotoFromCameraTv = (TextView) findViewById(R.id.pick_photo_fromCamera_tv);
        pickPhotoFromCameraTv.setOnClickListener(this);
        pickVideoFromCameraTv = (TextView) findViewById(R.id.pick_video_fromCamera_tv);
        pickVideoFromCameraTv.setOnClickListener(this);
        lineAlbum = findViewById(R.id.line_album);
        lineCamera = findViewById(R.id.line_camera);
        // Built here, so it exists only once the dialog has been created; onActivityResult below
        // depends on it.
        pickFileUtil = new PickFileUtil(context);
        // Choosing the mode runs after every view is looked up, because the show methods change
        // visibility on those fields.
        switch (pick) {
            case PICK_FROM_ALBUM:
                showAlbum();
                break;
            case PICK_FROM_CAMERA:
                showCamera();
                break;
            case PICK_VIDEO:
                showVideo();
                break;
        }
    }

    public void showAlbum() {
        showAlbumLLayout.setVisibility(View.VISIBLE);
        showCameraLLayout.setVisibility(View.GONE);

    }

    public void showCamera() {
        showAlbumLLayout.setVisibility(View.GONE);
        showCameraLLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Both rows stay visible, but the photo entries and the album divider are hidden, which leaves
     * video-from-album and video-from-camera as the only choices. lineCamera is left as the layout
     * defines it.
     */
    public void showVideo() {
        showAlbumLLayout.setVisibility(View.VISIBLE);
        showCameraLLayout.setVisibility(View.VISIBLE);

        pickPhotoFromAlbumTv.setVisibility(View.GONE);

        pickPhotoFromCameraTv.setVisibility(View.GONE);

        lineAlbum.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_photo_fromAlbum_tv:
                // Each branch dismisses before launching, so the dialog is gone when the album or
                // camera screen opens.
                if (this != null)
                    dismiss();
                pickFileUtil.openAlbumPhoto();
                break;
            case R.id.pick_photo_fromCamera_tv:
                if (this != null)
                    dismiss();
                pickFileUtil.openCamera();
                break;
            case R.id.pick_video_fromAlbum_tv:
                if (this != null)
                    dismiss();
                pickFileUtil.openAlbumVideo();
                break;
            case R.id.pick_video_fromCamera_tv:
                if (this != null)
                    dismiss();
                pickFileUtil.openCameraVideo();
                break;
        }

    }

    /**
     * Passes the Activity's result arguments to PickFileUtil and returns its string unchanged. It
     * requires onCreate to have run, because pickFileUtil is created there.
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        return pickFileUtil.onActivityResult(requestCode, resultCode, data);
    }
}
