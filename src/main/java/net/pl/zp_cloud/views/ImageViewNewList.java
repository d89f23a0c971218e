/*
 * Vertical list of picked photos, each with an editable caption and a remove button, above a fixed
 * add-image row. The constructor inflates that row as the only child and forwards its taps to
 * MyListener.selectImg. The caller then supplies a PhotoInfo to addImgAndEdit, which appends it to
 * mPhotoList and inserts its row just above the add row. Removing a photo drops it from both the
 * list and the layout. Caption edits are written straight into the shared PhotoInfo, so
 * getPhotoList yields the current descriptions.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.utils.GlideRoundTransform;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;
import net.velnelin.plbasiccommon.utils.PLScreenUtils;

public class ImageViewNewList extends LinearLayout {

    /**
     * Same order as the photo rows on screen; it holds the caller's PhotoInfo objects themselves.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    private MyListener mMyListener;

    public ImageViewNewList(Context context) {
        this(context, null);
    }

    public ImageViewNewList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ImageViewNewList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        final View addImg = View.inflate(context, R.layout.item_add_img, null);
        // This row stays the last child, because only photo rows are ever removed; addImgAndEdit
        // relies on that to insert at count - 1.
        addView(addImg);
        addImg.findViewById(R.id.linear_addimg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMyListener != null) {
                    mMyListener.selectImg();
                }
            }
        });
    }

    public void addImgAndEdit(final PhotoInfo info) {
        String imgPath = info.getUrl();
        info.setUrl(imgPath);
        info.setId(info.getId());
        // Adding the same PhotoInfo twice is allowed; the close button later removes the first
        // element equal to it.
        mPhotoList.add(info);
        final View imgAndEdit = View.inflate(getContext(), R.layout.item_img_and_edit, null);
        int count = getChildCount();
        // insert before the trailing "add image" row
        addView(imgAndEdit, count - 1);
        final ImageView img_picture = (ImageView) imgAndEdit.findViewById(R.id.img_picture);
        ImageView iv_close = (ImageView) imgAndEdit.findViewById(R.id.iv_close);
        final EditText edit_describe = (EditText) imgAndEdit.findViewById(R.id.edit_describe);
        edit_describe.setText(info.getDesc());

        findViewById(R.id.add_edit_imgtext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_describe.requestFocus();
                edit_describe.setFocusable(true);
            }
        });

        // A null or empty path still adds a row with a caption field, but loads no image.
        if (imgPath != null && imgPath.length() > 0) {
            // Paths starting with http go to Glide as strings; anything else is treated as a local
            // file path.
            RequestBuilder<Bitmap> requestBuilder =
                    imgPath.startsWith("http")
                            ? Glide.with(getContext()).asBitmap().load(imgPath)
                            : Glide.with(getContext()).asBitmap().load(new File(imgPath));

            // This first load only measures the bitmap. It sizes the ImageView to the screen width
            // minus 18dp on each side and keeps the bitmap's aspect ratio.
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int bitmapwidth = resource.getWidth();
                    int bitmapheight = resource.getHeight();
                    int width = PLScreenUtils.getScreenWidth() - PLDensityUtils.dp2px(getContext(), 18) * 2;
                    // For a 1080px screen at density 3, 18dp is 54px, so width is 1080 - 108 =
                    // 972. An 800x600 bitmap then gives height 972 * 600 / 800 = 729 in integer
                    // math.
                    int height = (width * bitmapheight) / bitmapwidth;
                    RelativeLayout.LayoutParams newparams = new RelativeLayout.LayoutParams(width, height);
                    img_picture.setLayoutParams(newparams);
                }
            });

            RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(getContext(), 10));
            // A second request from the same builder draws the bitmap into the view that the first
            // request sized.
            requestBuilder.into(img_picture);
        }

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the entry from the data list and the row from the layout together, so both
                // stay in step and the add row remains last.
                mPhotoList.remove(info);
                ImageViewNewList.this.removeView(imgAndEdit);
            }
        });

        edit_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke writes the whole caption into info, so no separate save step is
                // needed before reading getPhotoList.
                info.setDesc(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this view's data
     * without touching its rows.
     */
    public List<PhotoInfo> getPhotoList() {
        return mPhotoList;
    }


    public void setMyListener(MyListener myListener) {
        mMyListener = myListener;
    }

    public interface MyListener {
        void selectImg();
    }

}
