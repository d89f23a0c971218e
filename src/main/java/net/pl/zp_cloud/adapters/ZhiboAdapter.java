/*
 * Binds a list of live-broadcast entries to list rows, choosing one of two row layouts by whether
 * the signed-in user created the entry. Rows for the user's own entries show just the title. Other
 * rows also show a rounded thumbnail, mission, start time, location and a video or image-text
 * label, styled gray or normal depending on whether the entry has finished. getView inflates a
 * layout only when the recycled view carries no Holder tag, then binds the data and attaches a
 * click listener. That listener opens a different Activity based on ownership, entry type and
 * state.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.utils.GlideRoundTransform;

public class ZhiboAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, which is held by reference, so edits
     * the caller makes to that list appear here once notifyDataSetChanged is called.
     */
    private List<LiveBean> dataList = new ArrayList<>();
    /**
     * Kept as an Activity rather than a plain Context because the click handler calls
     * startActivityForResult, which delivers its result back to this Activity.
     */
    private Activity context;

    public ZhiboAdapter(List<LiveBean> datas, Activity context) {
        this.dataList = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 0 when the entry's creator id equals the signed-in user's id from AppPreference,
     * otherwise 1; for example creator "u1" viewed by "u1" gives 0, viewed by "u2" gives 1.
     * getView uses this value both to pick the layout and to route clicks.
     */
    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getCreatorId().equals(AppPreference.getUserPreference().getUserId()) ? 0 : 1;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), so the ListView
     * keeps a separate recycle pool per layout and never passes a row of one layout as convertView
     * for the other.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int typeView = getItemViewType(position);
        Holder mHolder;
        // A recycled view without a Holder tag is inflated afresh; with a tag, the cached view
        // lookups are reused.
        if (convertView == null || convertView.getTag() == null) {
            mHolder = new Holder();
            // Owner rows use the text-only layout and fill only title in the Holder; the other
            // Holder fields stay null for these rows, so anything touching them must run only when
            // typeView is 1.
            if (typeView == 0) {
                convertView = View.inflate(context, R.layout.item_zhibo_text_descrition, null);
                mHolder.title = convertView.findViewById(R.id.item_livetask_title);
            } else {
                convertView = View.inflate(context, R.layout.item_zhibo_videoorimg, null);
                mHolder.img_picture = convertView.findViewById(R.id.img_picture);
                mHolder.img_picture_over = convertView.findViewById(R.id.img_picture_cover);
                mHolder.address = convertView.findViewById(R.id.item_livetask_address);
                mHolder.title = convertView.findViewById(R.id.item_livetask_title);
                mHolder.time = convertView.findViewById(R.id.item_livetask_time);
                mHolder.task = convertView.findViewById(R.id.item_livetask_task);
                mHolder.background = convertView.findViewById(R.id.background_layout);
                mHolder.jiantou = convertView.findViewById(R.id.item_livetask_jiantou);
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        final LiveBean liveBean = dataList.get(position);
        // A new rounded background is built on every bind, with corner radius 8 in pixels as
        // GradientDrawable takes it; it is applied only in the non-owner branch.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8);
        if (typeView == 0) {
            mHolder.title.setText(liveBean.getTitle());
        } else {
            mHolder.title.setText(liveBean.getTitle());
            // Thumbnails are center-cropped and then passed through GlideRoundTransform with 10 as
            // its argument; Glide loads asynchronously into img_picture, replacing whatever a
            // recycled row showed.
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideRoundTransform(context,10));
            Glide.with(context).load(liveBean.getThumbUrl()).apply(myOptions).into(mHolder.img_picture);

            mHolder.task.setText("任务：" + liveBean.getMission());
            mHolder.time.setText("时间：" + liveBean.getStartTimeString());
            mHolder.address.setText("地址：" + liveBean.getLocation());
            // Type 0 is labelled as video and 1 as image-text; for any other value the label keeps
            // the text it already had, which on a recycled row is the previous item's.
            if (liveBean.getType() == 0) {
                mHolder.img_picture_over.setText("视频");
            } else if (liveBean.getType() == 1) {
                mHolder.img_picture_over.setText("图文");
            }
            // Both branches set every text color, the background and the arrow visibility, so a
            // recycled row never keeps an earlier item's styling: finished rows get gray text, a
            // #F5F5F5 background and a hidden arrow, others black text, white and a visible arrow.
            if (liveBean.getState() == Settings.Live_State_Finished) {
                mHolder.task.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                mHolder.title.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                mHolder.time.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                mHolder.address.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                gd.setColor(Color.parseColor("#F5F5F5"));
                mHolder.background.setBackground(gd);
                mHolder.jiantou.setVisibility(View.GONE);
            } else {
                mHolder.task.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                mHolder.title.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                mHolder.time.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                mHolder.address.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                gd.setColor(Color.WHITE);
                mHolder.background.setBackground(gd);
                mHolder.jiantou.setVisibility(View.VISIBLE);
            }
        }
        // A new listener replaces the old one on every bind and captures this position's liveBean
        // and typeView, so a recycled row always opens its current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the user's own entries, a video entry opens LiveCreateActivity when
                // finished, LiveReadyActivity when started and ZhiboSettingActivity when not
                // started, and does nothing for any other state; an image-text entry opens
                // ImageTextLiveActivity unless finished, when the tap is ignored.
                if (typeView == 0) {
                    if (liveBean.getType() == 0) {
                        if (liveBean.getState() == Settings.Live_State_Finished) {
                            LiveCreateActivity.startActivity(context,liveBean,LiveCreateActivity.fromAddress);
                        } else if (liveBean.getState() == Settings.Live_State_Started) {
                            Intent intent = new Intent(context, LiveReadyActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole bean travels under Settings.intent_live_detail through
                            // putSerializable, so LiveBean has to stay Serializable for this to
                            // compile.
                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if (liveBean.getState() == Settings.Live_State_NotStarted) {
                            Intent intent=new Intent(context,ZhiboSettingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                            intent.putExtras(bundle);
                            // Started for result with Settings.intent_requestCode_SaveLiveDetail,
                            // so the hosting Activity's onActivityResult receives the outcome
                            // under that request code.
                            context.startActivityForResult(intent,Settings.intent_requestCode_SaveLiveDetail);
                        }

                    } else if (liveBean.getType() == 1) {
                        if (liveBean.getState() != Settings.Live_State_Finished) {
                            Intent intent = new Intent(context, ImageTextLiveActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }

                } else {
                    // For other users' entries, a video entry opens LiveCreateActivity only when
                    // finished and LiveReadyActivity for every other state, unlike the owner
                    // branch that tells started from not started; finished image-text entries
                    // again do nothing.
                    if (liveBean.getType() == 0) {
                        if (liveBean.getState() == Settings.Live_State_Finished) {
                            LiveCreateActivity.startActivity(context,liveBean,LiveCreateActivity.fromAddress);
                        } else {
                            Intent intent = new Intent(context, LiveReadyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else if (liveBean.getType() == 1) {
                        if (liveBean.getState() != Settings.Live_State_Finished) {
                            Intent intent = new Intent(context, ImageTextLiveActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; which fields are filled depends on the row type,
     * as set up in getView.
     */
    private class Holder {
        LinearLayout background;
        ImageView img_picture;
        TextView img_picture_over;
        TextView address;
        TextView task;
        TextView time;
        TextView title;
        ImageView jiantou;
    }
}
