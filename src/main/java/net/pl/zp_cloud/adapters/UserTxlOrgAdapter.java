/*
 * Feeds a list view one row per department, showing only its name. getItem returns the OrgBean, so
 * a click handler can read its id and whether it has child units.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.OrgBean;

/**
 * The departments under one organisation level. Items are the OrgBeans; the screen opens the next
 * level or the member list from them.
 */
public class UserTxlOrgAdapter extends BaseAdapter {

    private Context context;
    private List<OrgBean> dataList;

    public UserTxlOrgAdapter(Context context, List<OrgBean> dataList) {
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
        // A row is inflated only when none is recycled; a recycled row keeps its layout and
        // receives new text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_txl_org, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_user_txl_org_name);
        // The name view is looked up again on each bind because no holder is cached; a null name
        // shows as empty text.
        name.setText(dataList.get(position).getName());
        return convertView;
    }
}
