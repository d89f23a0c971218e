/*
 * Shows a list of GrgjBean rows, each with its title, modification date and a flow-status label on
 * a rounded coloured background. The list passed to the constructor is held by reference, so
 * changes the caller makes to it appear after notifyDataSetChanged. Rows are recycled through a
 * holder kept in each view's tag.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.common.Settings;

public class GrgjAdapter extends BaseAdapter {

    List<GrgjBean> dataList = new ArrayList<GrgjBean>();
    private Context context;

    public GrgjAdapter(Context context, List<GrgjBean> list) {
        this.context = context;
        this.dataList = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);

        Holder holder;
        // A recycled view that has no holder tag is inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_grgj, null);

            holder.stateTv = (TextView) convertView.findViewById(R.id.item_grgj_state);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_grgj_time);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_grgj_title);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GrgjBean grgjBean = dataList.get(position);

        holder.titleTv.setText(grgjBean.getTitle());
        holder.timeTv.setText(grgjBean.getModifyDate());

        int flowStatus = grgjBean.getFlowStatus();
        // 按流程状态设置圆角背景色
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is in pixels, so a label up to 180 pixels tall gets fully rounded ends.
        gradientDrawable.setCornerRadius(90);
        // Each known flow status maps to its own colour, taken from resources or from a fixed hex
        // value; any other status falls back to black.
        if (flowStatus == Settings.FlowStatus_Reject){
            gradientDrawable.setColor(ContextCompat.getColor(context,R.color.color_red));
        }else if (flowStatus == Settings.FlowStatus_CaoGao){
            gradientDrawable.setColor(Color.parseColor("#9480d8"));
        }else if (flowStatus == Settings.FlowStatus_Submit){
            gradientDrawable.setColor(Color.parseColor("#FFCE54"));
        }else if (flowStatus == Settings.FlowStatus_ShenHe){
            gradientDrawable.setColor(ContextCompat.getColor(context,R.color.color_orange));
        }else if (flowStatus == Settings.FlowStatus_YiShen){
            gradientDrawable.setColor(ContextCompat.getColor(context,R.color.color_app));
        }else if (flowStatus == Settings.FlowStatus_YiCheGao){
            gradientDrawable.setColor(ContextCompat.getColor(context,R.color.gray));
        }else {
            gradientDrawable.setColor(Color.BLACK);
        }
        holder.stateTv.setText(grgjBean.getFlowStatusName());
        holder.stateTv.setBackground(gradientDrawable);

        return convertView;
    }

    private class Holder {
        TextView titleTv;
        TextView timeTv;
        TextView stateTv;
    }

}
