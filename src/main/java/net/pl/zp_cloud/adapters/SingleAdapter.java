/*
 * Renders each PriorityBean as a row with an icon, a name and a check image. Rows are recycled
 * through a Holder kept in the view tag, and every bind sets all three views from the bean. As a
 * result the check image matches the bean's flag as of the last redraw.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PriorityBean;

/**
 * A single-choice list of priorities: each row shows the priority's dot, its name and a check mark
 * that follows isSeclected. The screen moves the selection and calls notifyDataSetChanged.
 */
public class SingleAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PriorityBean> dataList;

    public SingleAdapter(Context context, ArrayList<PriorityBean> dataList) {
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

    /**
     * The Holder pattern runs findViewById once per inflated row, and later binds reuse the cached
     * views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_single, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_single_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_single_name);
            holder.check = (ImageView) convertView.findViewById(R.id.item_single_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PriorityBean bean = dataList.get(position);
        // getImgResource must return a valid drawable id, because setImageResource loads it
        // directly.
        holder.img.setImageResource(bean.getImgResource());
        holder.name.setText(bean.getPriority());
        // Each state sets its own image, so a recycled row never keeps another row's check. The
        // adapter shows whatever flags the beans carry and does not itself limit them to one.
        holder.check.setImageResource(bean.isSeclected() ? R.drawable.choose_checked : R.drawable.choose_unchecked);
        return convertView;
    }

    /**
     * Caches a row's three child views; img and check are both ImageViews and differ only by the
     * ids they were found with.
     */
    private class Holder {
        ImageView img, check;
        TextView name;
    }
}
