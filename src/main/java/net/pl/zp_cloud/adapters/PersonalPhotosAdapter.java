/*
 * Feeds a list view one row per personal-library folder, and each row shows only the folder's
 * name. The adapter keeps the list it was given rather than a copy, so later changes to that list
 * appear once notifyDataSetChanged is called.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PersonScBean;

/**
 * The folders of the personal library. Items are the PersonScBeans; a tap opens the folder.
 */
public class PersonalPhotosAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PersonScBean> dataList;

    public PersonalPhotosAdapter(Context context, ArrayList<PersonScBean> dataList) {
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
        // The row position doubles as the id, so ids shift when items are inserted or removed; use
        // getItem to reach the bean itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a null convertView is inflated, with no
        // parent so the list view lays it out itself.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_personal_photos, null);
        }
        // The name view is looked up on every bind because no holder is kept; a null name shows as
        // empty text.
        TextView name = (TextView) convertView.findViewById(R.id.item_personal_photos_name);
        name.setText(dataList.get(position).getName());
        return convertView;
    }
}
