/*
 * Bottom-anchored popup offering camera, album and library as photo sources, plus a cancel entry.
 * show() displays it through PopWindowHelper and dims the host activity's window to 30% alpha. The
 * dismiss listener registered in the constructor restores full alpha. Each source entry closes the
 * popup and then calls its optional listener; cancel only closes it.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.utils.PopWindowHelper;

public class PhotoPop implements View.OnClickListener, PopupWindow.OnDismissListener {
    private PopWindowHelper popWindowHelper;
    private final TextView text_camera;
    private final TextView text_album;
    private final TextView text_library;
    private final TextView text_cancel;
    private Activity activity;

    /**
     * dependView is the anchor PopWindowHelper uses to show the popup; the popup spans the full
     * width and wraps its content height.
     */
    public PhotoPop(Activity activity, View dependView) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_pop_photo, null);
        popWindowHelper = new PopWindowHelper(dependView, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindowHelper.setAnimationStyle(R.style.anim_popup_from_bottom);
        // Registered on the PopupWindow itself, so alpha is restored on whatever path closes the
        // popup, not only through dismiss().
        popWindowHelper.getPopupWindow().setOnDismissListener(this);

        text_camera = (TextView) view.findViewById(R.id.text_camera);
        text_album = (TextView) view.findViewById(R.id.text_album);
        text_library = (TextView) view.findViewById(R.id.text_library);
        text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        text_camera.setOnClickListener(this);
        text_album.setOnClickListener(this);
        text_library.setOnClickListener(this);
        text_cancel.setOnClickListener(this);
    }

    public void show(){
        // Placed at the bottom centre with no offset, sliding in with the animation style set in
        // the constructor.
        popWindowHelper.showAtLocation(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // An alpha of 0.3 dims the whole activity window behind the popup until onDismiss sets it
        // back to 1.0.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }

    public void dismiss(){
        popWindowHelper.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_camera:
                dismiss();
                if (takepicturelistener != null) {
                    takepicturelistener.TakePicture();
                }
                break;
            case R.id.text_album:
                dismiss();
                if (openalbumlistener != null) {
                    openalbumlistener.OpenAlbum();
                }
                break;
            case R.id.text_library:
                dismiss();
                if (openLibraryListener != null) {
                    openLibraryListener.OpenLibrary();
                }
                break;
            // Cancel calls no listener; the dismiss listener still resets the window alpha.
            case R.id.text_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * 拍摄监听器
     */
    public interface TakePictureListener {
        void TakePicture();
    }

    /**
     * Each listener is optional; when one is null, its entry only closes the popup.
     */
    private TakePictureListener takepicturelistener;

    public void setTakePictureListener(TakePictureListener takepicturelistener) {
        this.takepicturelistener = takepicturelistener;
    }

    /**
     * 相册监听器
     */
    public interface OpenAlbumListener {
        void OpenAlbum();
    }

    private OpenAlbumListener openalbumlistener;

    public void setOpenAlbumListener(OpenAlbumListener openalbumlistener) {
        this.openalbumlistener = openalbumlistener;
    }

    private OpenLibraryListener openLibraryListener;

    public void setOpenLibraryListener(OpenLibraryListener openLibraryListener) {
        this.openLibraryListener = openLibraryListener;
    }

    /**
     * 图库监听器
     */
    public interface OpenLibraryListener {
        void OpenLibrary();
    }
}
