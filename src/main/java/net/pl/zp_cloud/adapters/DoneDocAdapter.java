package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean;

/**
 * Manuscripts the user has already handled: title, media type, flow status and last change time.
 * The list is owned by the screen, which only clears and appends to it.
 */
public class DoneDocAdapter extends BaseAdapter {

    private Context context;
    private List<GrgjBean> dataList;

    public DoneDocAdapter(Context context, List<GrgjBean> dataList) {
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
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_done_doc, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_done_doc_title);
            holder.type = (TextView) convertView.findViewById(R.id.item_done_doc_type);
            holder.state = (TextView) convertView.findViewById(R.id.item_done_doc_state);
            holder.time = (TextView) convertView.findViewById(R.id.item_done_doc_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GrgjBean bean = dataList.get(position);
        holder.title.setText(bean.getTitle());
        holder.type.setText(bean.getMediaTypeName());
        holder.state.setText(bean.getFlowStatusName());
        holder.time.setText(bean.getModifyDate());
        return convertView;
    }

    private class Holder {
        TextView title, type, state, time;
    }
}
