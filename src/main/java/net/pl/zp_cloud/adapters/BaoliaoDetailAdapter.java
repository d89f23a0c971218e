/*
 * Shows a list of report materials in an AdapterView, either as full images or as video covers;
 * the isImage flag picks one mode for every row. getView reuses rows through the Holder kept in
 * the view tag. It then passes the chosen URL to loadImage, which resizes the ImageView to the
 * bitmap's aspect ratio and displays it through Glide. In video mode, tapping the cover layout
 * opens LiveModeActivity with the entry's url.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaoliaoDetailActivity;
import net.pl.zp_cloud.activitys.LiveModeActivity;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;
import net.velnelin.plbasiccommon.utils.PLScreenUtils;

public class BaoliaoDetailAdapter extends BaseAdapter {

    List<ReportMaterial.Info> list = new ArrayList<ReportMaterial.Info>();
    Context context;
    /**
     * Fixed at construction. True shows each row as an image. False shows each row as a clickable
     * video cover.
     */
    private boolean isImage;
    public BaoliaoDetailAdapter(Context context, List<ReportMaterial.Info> list,boolean isImage) {
        this.context = context;
        // Keeps the caller's list reference, so later changes to that list show after
        // notifyDataSetChanged.
        this.list = list;
        this.isImage = isImage;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        int width = PLScreenUtils.getScreenWidth();
        int dpWidth = (int) PLDensityUtils.px2dp(context,width/4*3);
        // A new row is inflated when nothing is recycled or the recycled view has no Holder tag.
        // Otherwise the cached child views are reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_baoliao_detail_img, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_baoliao_img);
            holder.videoImg= (ImageView) convertView.findViewById(R.id.item_baoliao_videoCover);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_baoliao_layout);
            holder.surfaceView = (SurfaceView) convertView.findViewById(R.id.surfaceView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final  ReportMaterial.Info bean = list.get(position);
        // Both branches set the visibility of imageView and layout, so a recycled row displays
        // correctly in either mode. Image mode loads getUrl; video mode loads the cover from
        // getImage into videoImg.
        if (isImage) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
            loadImage(bean.getUrl(),holder.imageView);
        }else {
            holder.imageView.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            loadImage(bean.getImage(),holder.videoImg);
        }
        // The listener is attached in both modes, but layout is GONE in image mode, so only video
        // rows react. The cast throws ClassCastException unless the adapter's context is a
        // BaoliaoDetailActivity.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoliaoDetailActivity activity = (BaoliaoDetailActivity) context;
                Intent intent = new Intent(context, LiveModeActivity.class);
                intent.putExtra("url", bean.getUrl());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Makes two Glide requests for the same url. The first only measures the decoded bitmap to
     * resize imageView; the second displays it.
     */
    private void loadImage(String url,final ImageView imageView){
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int bitmapwidth=resource.getWidth();
                        int bitmapheight=resource.getHeight();
                        // Width is the screen width minus 10dp on each side, and height keeps the
                        // bitmap's ratio. Example: a 1080px screen at density 3 gives 1080 - 30*2
                        // = 1020, so an 800x600 bitmap gets height 1020*600/800 = 765.
                        int width = PLScreenUtils.getScreenWidth()- PLDensityUtils.dp2px(context,10)*2;
                        int height = (width*bitmapheight)/bitmapwidth;
                        /**
                         * 按图片宽高比重新设置ImageView尺寸
                         */
                        RelativeLayout.LayoutParams newparams = new RelativeLayout.LayoutParams(width, height);
                        imageView.setLayoutParams(newparams);
                    }
                });
        Glide.with(context).load(url).into(imageView);
    }
    private class Holder {
        ImageView imageView;
        ImageView videoImg;
        SurfaceView surfaceView;
        RelativeLayout layout;
    }

}
