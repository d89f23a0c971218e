/*
 * Renders live image-text messages as chat bubbles: a right-hand layout when the message's user id
 * equals the logged-in user's id, a left-hand one otherwise. Each message's content is parsed as
 * HTML with Jsoup. The first img is shown as a picture; failing that, the first video's poster is
 * shown with a play button that opens the video in the TBS player; otherwise the content is shown
 * as text. Glide loads the picture twice: once as a bitmap to size the view to a 128dp height at
 * the bitmap's aspect ratio, and once into the image view. The list passed to the constructor is
 * held and read directly.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.smtt.sdk.TbsVideo;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.common.AppPreference;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Live 图文
 */
@SuppressWarnings("all")
public class LiveImageTextAdapter extends BaseAdapter {
    Context context;
    /**
     * The empty list is replaced by the constructor argument, so the rows reflect the caller's
     * list.
     */
    private List<LiveImageTextBean> datalist = new ArrayList<>() ;

    public LiveImageTextAdapter(Context context, List<LiveImageTextBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the user's own messages (right layout) and 0 for others; equals is called
        // on the message's user id, so that id must be non-null.
        return datalist.get(position).getUserId().equals(AppPreference.getUserPreference().getUserId()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values returned by getItemViewType, so that ListView only recycles a row
        // into a row of the same type and a left bubble is never reused as a right one.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Declared final because the Glide target below captures it.
        final Holder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            if (type == 1) {
                //右边聊天样式
                convertView = View.inflate(context, R.layout.item_live_text_right, null);
            } else {
                //左边聊天样式
                convertView = View.inflate(context, R.layout.item_live_text_left, null);
            }
            holder.image = convertView.findViewById(R.id.item_live_image);
            holder.content = convertView.findViewById(R.id.item_live_text);
            holder.time = convertView.findViewById(R.id.item_live_time);
            holder.contentImage =  convertView.findViewById(R.id.item_live_contentImage);
            holder.play =  convertView.findViewById(R.id.item_live_play);
            holder.imgLayout =  convertView.findViewById(R.id.item_live_imglayout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        LiveImageTextBean bean = datalist.get(position) ;
        holder.content.setText(bean.getContent());
        holder.time.setText(bean.getCreateDate());
        //图标
        PLImageLoaderUtil.getInstance().loadCircleImage(bean.getAvatarUrl(), R.mipmap.ic_image_user, holder.image);
        //解析 判断是文字 还图片、视频
        if (!TextUtils.isEmpty(bean.getContent())) {
            Document document = Jsoup.parse(bean.getContent());
            // Stays empty when the content has neither an img nor a video element.
            String imgSrc = "" ;
            Elements elementsImg = document.getElementsByTag("img");
            Elements elementsVideo = document.getElementsByTag("video");
            // An img wins over a video, and only the first element of each kind is used.
            if (elementsImg != null && elementsImg.size() > 0) {
                imgSrc = elementsImg.get(0).attr("src");
                // Visibility is reset for all three views in every branch, because a recycled row
                // may still show the state of another message type.
                holder.play.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.VISIBLE);
            }else if (elementsVideo != null && elementsVideo.size() > 0) {
                // The video's poster becomes the preview picture.
                imgSrc = elementsVideo.get(0).attr("poster");
                // The address is the first source child's, or the video's own src without one.
                Elements sources = elementsVideo.get(0).getElementsByTag("source");
                final String videoUrl = sources.size() > 0 ? sources.get(0).attr("src") : elementsVideo.get(0).attr("src") ;
                holder.play.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.VISIBLE);
                // The listener is replaced on each video bind; in the image and text branches the
                // button is hidden, so a listener left over from an earlier video cannot be
                // clicked.
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(videoUrl)) {
                            // When the TBS player cannot be used, the click does nothing and shows
                            // no message.
                            if (TbsVideo.canUseTbsPlayer(context)) {
                                TbsVideo.openVideo(context, videoUrl);
                            }
                        }else {
                            PLToastUtils.showShort("视频地址为空");
                        }
                    }
                });
            } else {
                holder.content.setText(bean.getContent());
                holder.content.setVisibility(View.VISIBLE);
                holder.imgLayout.setVisibility(View.GONE);
            }
            //测量控件
            Glide.with(context).asBitmap().load(imgSrc).
            into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int bitmapwidth =  resource.getWidth();
                    int bitmapheight = resource.getHeight();
                    int height = PLDensityUtils.dp2px(context, 128) ;
                    // Width keeps the aspect ratio at a fixed height; for example, at density 2,
                    // 128dp gives 256px, so an 800x600 bitmap yields 800*256/600 = 341px after
                    // integer division.
                    int width =  (bitmapwidth * height) / bitmapheight ;
                    RelativeLayout.LayoutParams newparams = new RelativeLayout.LayoutParams(width, height);
                    holder.contentImage.setLayoutParams(newparams);
                }
            });

            //调整大小 见测量控件
            Glide.with(context).load(imgSrc).into(holder.contentImage);
        } else {
            // Empty or null content hides both the text and the picture, leaving only the avatar
            // and time.
            holder.content.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class Holder {
        /**
         * 图片便携
         */
        private ImageView contentImage ;
        /**
         * 图片便携 容器
         */
        private RelativeLayout imgLayout ;
        /**
         * 播放图标
         */
        private ImageView play ;
        /**
         * 用户图标
         */
        private ImageView image;
        /**
         * 内容
         */
        private TextView content;
        /**
         * 日期
         */
        private TextView time;
    }

}
