/*
 * Lists news items under review in a BaseAdapter, showing each item's title, modification date and
 * priority icon. getView reuses rows through a Holder stored in the view tag, then maps the bean's
 * priority string to an icon or hides the icon.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean;

public class ReviewNewsAdapter extends BaseAdapter {
    private Context context;
    private List<GrgjBean> dataList = new ArrayList<>();

    public ReviewNewsAdapter(Context context, List<GrgjBean> dataList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A view without a Holder tag is treated as new, so it is inflated again and its views are
        // looked up once.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_review_news, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_review_news_title);
            holder.state = (ImageView) convertView.findViewById(R.id.item_review_news_state);
            holder.time = (TextView) convertView.findViewById(R.id.item_review_news_time);
            convertView.setTag(holder);
        }

        GrgjBean bean = dataList.get(position);
        holder.title.setText(bean.getTitle());
        holder.time.setText(bean.getModifyDate());
        String priority = bean.getPriority();
        // Visibility is reset on every call, because a reused row may have been hidden for an item
        // with an unknown priority.
        holder.state.setVisibility(View.VISIBLE);
        // "1" uses the qiang icon, "2" and "3" both use the zhong icon, "4" uses the ruo icon, and
        // any other value hides the icon. Priority must be non-null, since equals is called on it.
        if (priority.equals("1")){
            holder.state.setImageResource(R.mipmap.icon_priority_qiang);
        }else if(priority.equals("2")){
            holder.state.setImageResource(R.mipmap.icon_priority_zhong);
        }else if(priority.equals("3")){
            holder.state.setImageResource(R.mipmap.icon_priority_zhong);
        }else if(priority.equals("4")){
            holder.state.setImageResource(R.mipmap.icon_priority_ruo);
        }else{
            holder.state.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches a row's views; it is stored as the row's tag so that converted views skip
     * findViewById.
     */
    private class Holder {
        TextView title, time;
        ImageView state;
    }
}
