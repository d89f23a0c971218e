/*
 * Shows a news item's workflow log in a ListView, where each row gives the user, the action, the
 * time and the entry's description, plus a button to call that user. A description containing an
 * HTML img tag is shown as an image instead of text. The first image's src is loaded with Glide,
 * the image view is sized to a fixed height that keeps the aspect ratio, and a tap opens the
 * picture viewer with that URL. getView inflates a fresh row on each call, so no view state
 * carries over between positions.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.PictureViewActivity;
import net.pl.zp_cloud.bean.FlowLogList;
import net.pl.zp_cloud.views.DialogCall;
import net.pl.zp_cloud.views.TriangleTipLayout;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WorkflowAdapter extends BaseAdapter {

    private List<FlowLogList> flowLogLists = new ArrayList<>();
    Context context;

    public WorkflowAdapter(Context context, List<FlowLogList> flowLogLists) {
        this.context = context;
        this.flowLogLists = flowLogLists;
    }

    @Override
    public int getCount() {
        return flowLogLists.size();
    }

    @Override
    public Object getItem(int position) {
        return flowLogLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder and row are made for every position. The tag is set, but getView never
        // reads it back.
        final Holder holder = new Holder();
        convertView = View.inflate(context, R.layout.item_news_detail_workflow, null);
        holder.message = convertView.findViewById(R.id.message_layout);
        holder.name = convertView.findViewById(R.id.item_workflow_name);
        holder.call = convertView.findViewById(R.id.item_workflow_call);
        holder.graffitiImg = convertView.findViewById(R.id.item_graffiti_iv);
        holder.type = convertView.findViewById(R.id.item_workflow_type);
        holder.time = convertView.findViewById(R.id.item_workflow_time);

        convertView.setTag(holder);

        final FlowLogList flowLog = flowLogLists.get(position);
        // The tip bubble gets a light gray fill, gray text and a centered triangle from the
        // R.mipmap.sanjiao bitmap, and is bound to the action label view through bindView.
        holder.message.setRectBackgroundColor(Color.parseColor("#F5F5F5"));
        holder.message.setTextColor(Color.parseColor("#666666"));
        holder.message.setTriangleGravity(Gravity.CENTER);
        holder.message.bindView(holder.type);
        holder.message.setTriangleBitmap(BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.sanjiao));

        holder.name.setText(flowLog.getCreateUserName());
        holder.type.setText(flowLog.getActionName());
        holder.time.setText(flowLog.getCreateDate());

        // The call button opens a dialog with the log creator's name and mobile number.
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCall dialogCall = new DialogCall(context, flowLog.getCreateUserName(), flowLog.getMobile());
                dialogCall.show();
            }
        });

        // A null or empty description hides both the image and the bubble.
        String description = flowLog.getDescription();
        if (description != null && description.length() > 0) {
            // Jsoup parses the description as HTML. Only the first img element's src is used, and
            // any later images are ignored.
            Document document = Jsoup.parse(description);
            Elements elements = document.getElementsByTag("img");
            if (elements != null && elements.size() > 0) {
                final String imgSrc = elements.get(0).attr("src");

                // This request loads the image as a Bitmap only to measure it, then sets the width
                // to keep the aspect ratio at a fixed height of 128 dp. Example: with 128 dp equal
                // to 384 px, a 1000x500 bitmap gives 1000*384/500 = 768 px wide.
                Glide.with(context)
                        .asBitmap()
                        .load(imgSrc)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                int bitmapwidth = resource.getWidth();
                                int bitmapheight = resource.getHeight();
                                int height = PLDensityUtils.dp2px(context, 128);
                                int width = bitmapwidth * height / bitmapheight;
                                LinearLayout.LayoutParams newparams = new LinearLayout.LayoutParams(width , height);
                                holder.graffitiImg.setLayoutParams(newparams);
                            }
                        });

                // A separate request loads the same src into the ImageView for display. The two
                // requests run independently of each other.
                Glide.with(context).load(imgSrc).into(holder.graffitiImg);

                // When an image is shown, the text bubble is hidden.
                holder.graffitiImg.setVisibility(View.VISIBLE);
                holder.message.setVisibility(View.GONE);
                // Tapping the image opens the picture viewer, which gets the src under "url".
                holder.graffitiImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PictureViewActivity.class);
                        intent.putExtra("url", imgSrc);
                        context.startActivity(intent);
                    }
                });

            } else {
                // Without an img tag, the raw description is set as the bubble text, including any
                // other markup it holds.
                holder.graffitiImg.setVisibility(View.GONE);
                holder.message.setText(description);
            }
        } else {
            holder.graffitiImg.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's views; it is attached to the row as its tag.
     */
    private class Holder {
        TriangleTipLayout message;
        TextView type;
        TextView time;
        ImageView call;
        TextView name;
        ImageView graffitiImg;
    }
}
