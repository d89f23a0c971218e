/*
 * Lists report materials in a BaseAdapter, showing each one's nickname, creation time, image and
 * video counts, and text. Rows are reused through a Holder stored in the view tag. The time is
 * shown in two steps: the stored millisecond string is formatted as "yyyy-MM-dd HH:mm:ss", and
 * that result is passed to CommenUtil.getTime for display.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.utils.CommenUtil;

/**
 * 事实报道的adapter
 */

public class ReportAdapter extends BaseAdapter {

    private Context context;
    private List<ReportMaterial> dataList;

    private class Holder {
        TextView nameTv,timeTv,imgNumTv,videoNumTv,introTv;
    }

    public ReportAdapter(Context context, List<ReportMaterial> dataList) {
        this.context = context;
        this.dataList = dataList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A view without a Holder tag is treated as new and is inflated again.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_report, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_report_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_report_time_tv);
            holder.imgNumTv = (TextView) convertView.findViewById(R.id.item_report_imgnum_tv);
            holder.videoNumTv = (TextView) convertView.findViewById(R.id.item_report_videonum_tv);
            holder.introTv = (TextView) convertView.findViewById(R.id.item_report_intro_tv);
            convertView.setTag(holder);
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dataList.get(position).getCreatetime();
        holder.nameTv.setText(dataList.get(position).getNickname());
        // createtime must hold a decimal number, because DateFormat.format takes the Long as
        // milliseconds since the epoch. For example, "0" formats to the epoch instant in the
        // device's time zone, while a non-numeric string throws NumberFormatException.
        holder.timeTv.setText(CommenUtil.getTime(df.format(new Long(time))) );
        holder.imgNumTv.setText(dataList.get(position).getImgCount());
        holder.videoNumTv.setText(dataList.get(position).getVedioCount());
        holder.introTv.setText(dataList.get(position).getData());

        return convertView;
    }
}
