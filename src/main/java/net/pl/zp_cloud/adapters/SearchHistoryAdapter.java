/*
 * Shows each stored search term as one line of text. getItem returns the String itself, so a click
 * handler can read the term directly from the adapter.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.pl.zp_cloud.R;

/**
 * Past search terms, newest first as the screen orders them. Items are the terms themselves.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> historys;

    public SearchHistoryAdapter(Context context, List<String> historys) {
        this.context = context;
        this.historys = historys;
    }

    @Override
    public int getCount() {
        return historys.size();
    }

    @Override
    public Object getItem(int position) {
        return historys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has none to recycle; a recycled row just receives
        // new text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_history, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.item_search_history_tv);
        // The term at this position fills the row, and the list's own order is the display order
        // because nothing is sorted here.
        text.setText(historys.get(position));
        return convertView;
    }
}
