/*
 * Shows a live chat of text, image and video posts in a RecyclerView, with the current user's
 * posts on the right and everyone else's on the left. getItemViewType picks one of four layouts
 * from the post's owner and from whether its HTML content holds an img or video tag.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, using Jsoup to
 * pull media URLs out of the HTML. Each bind registers a listener on the bean that toggles the
 * row's progress bar and retry icon, and tapping the retry icon resends the post through LiveTask.
 * setTime hides a row's time label when it formats the same as the previous row's.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.PictureViewActivity;
import net.pl.zp_cloud.activitys.live.LiveListener;
import net.pl.zp_cloud.activitys.live.LiveTask;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.utils.GlideRoundTransform;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLFileUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LiveRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list itself rather than a copy, so positions index straight into it and
     * the caller's changes show once the adapter is notified.
     */
    private List<LiveImageTextBean> datalist = new ArrayList<>();

    /**
     * The four view types returned by getItemViewType. Left means another user's post and right
     * the current user's; image covers both img and video content.
     */
    private int Type_Left_Text = 0;
    private int Type_Left_Image = 1;
    private int Type_Right_Text = 2;
    private int Type_Right_Image = 3;

    public LiveRecycleViewAdapter(Context context, List<LiveImageTextBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }


    /**
     * Inflates one of four row layouts for the view type. Text types get a ViewHolderText and
     * image types a ViewHolderImage, and onBindViewHolder relies on that pairing when it casts the
     * holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View view;

        if (viewType == Type_Left_Text) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_text_left, parent, false);
            holder = new ViewHolderText(view);
        } else if (viewType == Type_Right_Text) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_text_right, parent, false);
            holder = new ViewHolderText(view);
        } else if (viewType == Type_Left_Image) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_image_left, parent, false);
            holder = new ViewHolderImage(view);
        } else if (viewType == Type_Right_Image) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_image_right, parent, false);
            holder = new ViewHolderImage(view);
        } else {
            // Any other type falls back to the right-hand text layout, so a holder is always
            // returned.
            view = LayoutInflater.from(context).inflate(R.layout.item_live_text_right, parent, false);
            holder = new ViewHolderText(view);
        }

        return holder;
    }

    /**
     * Works out the type again for the position instead of reading it from the holder, then fills
     * either a text row or a media row. Each branch sets the retry icon's visibility from the
     * bean, because a recycled holder keeps the previous row's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        final LiveImageTextBean bean = datalist.get(position);

        if (type == Type_Left_Text || type == Type_Right_Text) {
            ViewHolderText viewHolder = (ViewHolderText) holder;
            viewHolder.content.setText(bean.getContent());
            viewHolder.nameTv.setText(bean.getNickname());
            setTime(viewHolder.time, position);
            PLImageLoaderUtil.getInstance().loadCircleImage(bean.getAvatarUrl(), R.mipmap.ic_image_user, viewHolder.image);
            // Registers a listener tied to this holder, so loading, finish and error callbacks on
            // the bean update this row's progress bar and retry icon.
            bean.register(new LiveTextListener("liveText", type, viewHolder));

            viewHolder.failIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter's context to be an Activity. The retry resends
                    // this same bean's text.
                    LiveTask task = new LiveTask((Activity) context, bean);
                    task.startText();
                }
            });

            // Set on every bind, since a recycled holder may still show the icon from an earlier
            // failed post.
            if (bean.getIsLoadFail()) {
                viewHolder.failIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.failIv.setVisibility(View.GONE);
            }

        } else if (type == Type_Left_Image || type == Type_Right_Image) {
            ViewHolderImage viewHolderImage = (ViewHolderImage) holder;
            PLImageLoaderUtil.getInstance().loadCircleImage(bean.getAvatarUrl(), R.mipmap.ic_image_user, viewHolderImage.image);
            setTime(viewHolderImage.time, position);
            viewHolderImage.nameTv.setText(bean.getNickname());

            // Final so the click listeners below can capture them; every branch assigns all three
            // exactly once.
            final String videoUrl;
            final String imgSrc;
            final boolean isImage;
            // Empty content skips parsing and goes to the placeholder branch at the end.
            if (!TextUtils.isEmpty(bean.getContent())) {
                Document document = Jsoup.parse(bean.getContent());
                Elements elementsImg = document.getElementsByTag("img");
                Elements elementsVideo = document.getElementsByTag("video");
                // An img tag wins over a video tag when both are present, and only the first of
                // each is used.
                if (elementsImg != null && elementsImg.size() > 0) {
                    imgSrc = elementsImg.get(0).attr("src");
                    videoUrl = "";
                    // The play icon is hidden because a recycled holder may have shown it for a
                    // video.
                    viewHolderImage.play.setVisibility(View.GONE);
                    isImage = true;

                    // Retry on an image post resends through startImage.
                    viewHolderImage.failIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveTask task = new LiveTask((Activity) context, bean);
                            task.startImage();
                        }
                    });

                } else if (elementsVideo != null && elementsVideo.size() > 0) {
                    // The poster attribute becomes imgSrc. Jsoup returns an empty string for a
                    // missing attribute, which sends the cover lookup on to the local-file check
                    // below.
                    imgSrc = elementsVideo.get(0).attr("poster");
                    // The play URL comes from the first source child of the video, or from the
                    // video's own src when it has no source element.
                    Elements sources = elementsVideo.get(0).getElementsByTag("source");
                    videoUrl = sources.size() > 0 ? sources.get(0).attr("src") : elementsVideo.get(0).attr("src");
                    viewHolderImage.play.setVisibility(View.VISIBLE);
                  // Playback opens only when the TBS player reports that it can run; otherwise the
                  // tap does nothing. An empty URL shows a short toast instead.
                  viewHolderImage.play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(videoUrl)) {
                                if (TbsVideo.canUseTbsPlayer(MyApplication.getInstance())) {
                                    TbsVideo.openVideo(context, videoUrl);
                                }
                            } else {
                                PLToastUtils.showShort("视频地址为空");
                            }
                        }
                    });
                    isImage = false;
                    // Covers are drawn with GlideRoundTransform at 10, with the same placeholder
                    // drawable for loading and for error.
                    RequestOptions myOptions = new RequestOptions().transform(new GlideRoundTransform(context, 10)).placeholder(R.mipmap.image_placher)
                            .error(R.mipmap.image_placher);
                    // A poster starting with http is loaded by URL; anything else goes on to the
                    // local video check.
                    if (!TextUtils.isEmpty(imgSrc) && imgSrc.startsWith("http")) {

                        Glide.with(MyApplication.getInstance()).load(imgSrc).apply(myOptions).into(viewHolderImage.contentImage);
                    } else {
                        // No remote poster: use the first frame of a local video file
                        if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http") && PLFileUtils.isFile(videoUrl)) {
                            // getVideoCover runs MediaMetadataRetriever on this thread, during the
                            // bind, before Glide receives the bitmap.
                            Glide.with(MyApplication.getInstance()).load(getVideoCover(videoUrl)).apply(myOptions).into(viewHolderImage.contentImage);
                        } else {
                            viewHolderImage.contentImage.setImageResource(R.mipmap.image_placher);
                        }
                    }

                    // Retry on a video post resends through startVideo.
                    viewHolderImage.failIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveTask task = new LiveTask((Activity) context, bean);
                            task.startVideo();
                        }
                    });
                } else {
                    // Content with neither tag is treated as an image with no source, so tapping
                    // it shows the empty-address toast.
                    videoUrl = "";
                    viewHolderImage.contentImage.setImageResource(R.mipmap.image_placher);
                    isImage = true;
                    imgSrc = "";
                }

                String tag1 = (String) viewHolderImage.contentImage.getTag(R.mipmap.image_placher);
                // From here imgSrc holds either an image src or a video poster. Only images are
                // loaded again, because the video branch has already set its cover.
                if (!TextUtils.isEmpty(imgSrc)) {
                    viewHolderImage.contentImage.setTag(R.mipmap.image_placher, imgSrc);

                    RequestOptions myOptions = new RequestOptions().transform(new GlideRoundTransform(context, 10)).placeholder(R.mipmap.image_placher)
                            .error(R.mipmap.image_placher);
                    if (isImage) {
                        // Any src without an http prefix is opened as a local File.
                        if (imgSrc.startsWith("http")) {

                            Glide.with(MyApplication.getInstance()).load(imgSrc).apply(myOptions).into(viewHolderImage.contentImage);
                        } else {
                            Glide.with(MyApplication.getInstance()).load(new File(imgSrc)).apply(myOptions).into(viewHolderImage.contentImage);
                        }
                    }
                } else {
                    viewHolderImage.contentImage.setImageResource(R.mipmap.image_placher);
                }
            } else {
                viewHolderImage.contentImage.setImageResource(R.mipmap.image_placher);
                imgSrc = "";
                isImage = true;
                videoUrl = "";
            }

            // A tap opens PictureViewActivity with the src in the "url" extra, and only on image
            // rows. Taps on video rows do nothing here, since playback goes through the play icon.
            viewHolderImage.contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isImage) {
                        if (!TextUtils.isEmpty(imgSrc)) {
                            Intent intent = new Intent(context, PictureViewActivity.class);
                            intent.putExtra("url", imgSrc);
                            context.startActivity(intent);
                        } else {
                            PLToastUtils.showShort("图片地址为空");
                        }
                    }
                }
            });


            // Uses the same tag string as the text listener; its callbacks update this image
            // holder's progress bar and retry icon.
            bean.register(new LiveImageListener("liveText", type, viewHolderImage));
            if (bean.getIsLoadFail()) {
                viewHolderImage.failIv.setVisibility(View.VISIBLE);
            } else {
                viewHolderImage.failIv.setVisibility(View.GONE);
            }

        } else {
            // Any type outside the four is bound as a plain text row, with no name, retry icon or
            // listener.
            ViewHolderText viewHolder = (ViewHolderText) holder;
            viewHolder.content.setText(bean.getContent());
            setTime(viewHolder.time, position);
            PLImageLoaderUtil.getInstance().loadCircleImage(bean.getAvatarUrl(), R.mipmap.ic_image_user, viewHolder.image);
        }

    }

    /**
     * Shows a time label only where the time changes. The first row always shows a non-null time,
     * and a later row shows its time only if it differs from the previous row's formatted time.
     * For example, two posts from the same minute today both format to HH:mm, so the second hides
     * its label. A null result for this row or for the previous one hides the label.
     */
    private void setTime(TextView timeTv, int position) {
        String time = getTime(datalist.get(position).getModifyDate());
        if (!TextUtils.isEmpty(time)) {
            if (position == 0) {
                timeTv.setText(time);
                timeTv.setVisibility(View.VISIBLE);
            } else {
                String lastTime = getTime(datalist.get(position - 1).getModifyDate());
                if (!TextUtils.isEmpty(lastTime)) {
                    if (time.equals(lastTime)) {
                        timeTv.setVisibility(View.GONE);
                    } else {
                        timeTv.setText(time);
                        timeTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    timeTv.setVisibility(View.GONE);
                }
            }
        } else {
            timeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a "yyyy-MM-dd HH:mm:ss" string against today's midnight, which is found by
     * formatting now and replacing the clock part with 00:00:00. Times at or after midnight give
     * HH:mm, and earlier times within one day of midnight give the yesterday prefix plus HH:mm.
     * Older times give MM-dd HH:mm, or yyyy-MM-dd HH:mm when the year differs. A string that
     * cannot be parsed returns null.
     */
    private String getTime(String contentTime) {
        String time = null;
        try {
            // The substrings count from the end so that the seconds are dropped: for a
            // 19-character input, len - 8 to len - 3 is the HH:mm part.
            int len = contentTime.length();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date nowTime = new Date(System.currentTimeMillis());
            String NowDate = df.format(nowTime);
            String dbTime = NowDate.substring(0, 10);
            dbTime = dbTime + " 00:00:00";
            Date dbDate = df.parse(dbTime);

            Date date = df.parse(contentTime);
            if (date.compareTo(dbDate) < 0) {

                // For a post ten hours before midnight, diff is 36,000,000 ms, days is 0 and hours
                // is 10, which gives the yesterday form. A post thirty hours back gives days 1 and
                // the date form.
                long diff = dbDate.getTime() - date.getTime();
                long days = diff / (1000 * 60 * 60 * 24);
                long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

                if (days == 0 && hours < 24) {
                    time = "昨天 " + contentTime.substring(len - 8, len - 3);
                } else if (days > 0) {
                    time = contentTime.substring(5, len - 3);

                    Calendar dbCalendar = Calendar.getInstance();
                    dbCalendar.setTime(dbDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Comparing the year of today's midnight with the post's year keeps the year
                    // only for posts from an earlier calendar year.
                    if (dbCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                        time = contentTime.substring(0, len - 3);
                    }
                }
            } else {
                time = contentTime.substring(len - 8, len - 3);
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return time;
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    /**
     * Returns only 0 to 3. equals is called on the item's user id, so that id must be non-null; it
     * is compared with the current user's id from AppPreference.
     */
    @Override
    public int getItemViewType(int position) {
        // Own messages go right, others left; content with an image or video uses the image layout
        Document document = Jsoup.parse(datalist.get(position).getContent());
        Elements elementsImg = document.getElementsByTag("img");
        Elements elementsVideo = document.getElementsByTag("video");
        return datalist.get(position).getUserId().equals(AppPreference.getUserPreference().getUserId()) ? ((elementsImg != null && elementsImg.size() > 0) || (
                elementsVideo != null && elementsVideo.size() > 0) ? Type_Right_Image : Type_Right_Text) : ((elementsImg != null && elementsImg.size() > 0)|| (
                elementsVideo != null && elementsVideo.size() > 0) ? Type_Left_Image : Type_Left_Text);

    }

    /**
     * Holds the views of both the left and right text layouts, which share ids, so one holder type
     * serves both.
     */
    public class ViewHolderText extends RecyclerView.ViewHolder {

        ImageView image;
        TextView content;
        TextView time;
        ProgressBar progressBar;
        ImageView failIv;
        TextView nameTv;

        public ViewHolderText(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_live_image);
            content = (TextView) itemView.findViewById(R.id.item_live_text);
            time = (TextView) itemView.findViewById(R.id.item_live_time);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            failIv = (ImageView) itemView.findViewById(R.id.send_fail);
            nameTv = (TextView) itemView.findViewById(R.id.item_live_member_name);
        }
    }

    /**
     * Holds the views of both the left and right media layouts, which share ids, so one holder
     * type serves both.
     */
    public class ViewHolderImage extends RecyclerView.ViewHolder {

        ImageView image;
        TextView time;
        ImageView contentImage;
        ImageView play;
        RelativeLayout imgLayout;
        ProgressBar progressBar;
        ImageView failIv;
        TextView nameTv;

        public ViewHolderImage(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_live_image);
            time = (TextView) itemView.findViewById(R.id.item_live_time);
            contentImage = (ImageView) itemView.findViewById(R.id.item_live_contentImage);
            play = (ImageView) itemView.findViewById(R.id.item_live_play);
            imgLayout = (RelativeLayout) itemView.findViewById(R.id.item_live_imglayout);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            failIv = (ImageView) itemView.findViewById(R.id.send_fail);
            nameTv = (TextView) itemView.findViewById(R.id.item_live_member_name);
        }
    }

    /**
     * Bound to one ViewHolderImage at bind time. Loading shows the progress bar and hides the
     * retry icon, finish hides both, and error hides the progress bar and shows the retry icon.
     */
    public class LiveImageListener extends LiveListener {

        int type;
        ViewHolderImage holder;

        public LiveImageListener(String tag, int type, ViewHolderImage holder) {
            super(tag);
            this.type = type;
            this.holder = holder;
        }

        @Override
        public void onFinish(LiveImageTextBean liveBean) {
            super.onFinish(liveBean);
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            super.onError();
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoading(LiveImageTextBean liveBean) {
            super.onLoading(liveBean);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.failIv.setVisibility(View.GONE);
        }
    }

    /**
     * The text counterpart, applying the same visibility rules to a ViewHolderText.
     */
    public class LiveTextListener extends LiveListener {

        int type;
        ViewHolderText holder;

        public LiveTextListener(String tag, int type, ViewHolderText holder) {
            super(tag);
            this.type = type;
            this.holder = holder;

        }

        @Override
        public void onFinish(LiveImageTextBean liveBean) {
            super.onFinish(liveBean);
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            super.onError();
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.VISIBLE);

        }

        @Override
        public void onLoading(LiveImageTextBean liveBean) {
            super.onLoading(liveBean);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.failIv.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the sync frame closest to time 0 from a local video path, to use as a cover when a
     * post has no remote poster. The caller first checks the path with PLFileUtils.isFile.
     */
    private Bitmap getVideoCover(String pathVideo) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(pathVideo);
        return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

}
