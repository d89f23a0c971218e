/*
 * Lists live members in a single row layout showing the member's name, a one-character badge taken
 * from the name, and a call icon. Tapping the icon opens a DialogCall with that member's name and
 * mobile number. Rows are recycled through a Holder stored as the view's tag, and the list passed
 * to the constructor is held and read directly.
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
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.views.DialogCall;

/**
 * Live 成员列表
 */
@SuppressWarnings("all")
public class LiveMembersAdapter extends BaseAdapter {

    Context context;
    /**
     * Replaced by the constructor argument, so the rows reflect the caller's list.
     */
    List<AddLiveMemberBean> list = new ArrayList<>();

    public LiveMembersAdapter(Context context, List<AddLiveMemberBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_user_txl, null);
            holder.tvName = convertView.findViewById(R.id.item_txl_name_tv);//姓名
            holder.tvCall = convertView.findViewById(R.id.item_txl_call_tv);//电话
            holder.tvNameFlag = convertView.findViewById(R.id.item_txl_img);//标识
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AddLiveMemberBean bean = list.get(position);
        // The listener is set again on every bind and captures this position's bean, so a recycled
        // row always calls the member it currently shows.
        holder.tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCall dialogCall = new DialogCall(context, bean.getUserName(), bean.getMobile());
                dialogCall.show();
            }
        });
        holder.tvName.setText(bean.getUserName());
        String nameFlag = "";
        // A null or empty name gives an empty badge; otherwise the badge is the name's first char,
        // for example "Lee" gives "L".
        if (bean.getUserName() != null && bean.getUserName().length() != 0) {
            nameFlag = bean.getUserName().substring(0, 1);
        }
        holder.tvNameFlag.setText(nameFlag);
        return convertView;
    }

    /**
     * Caches one row's views and is stored as the row view's tag.
     */
    private class Holder {
        //名称
        TextView tvName;
        //图标
        TextView tvNameFlag;
        //电话
        ImageView tvCall;
    }
}
