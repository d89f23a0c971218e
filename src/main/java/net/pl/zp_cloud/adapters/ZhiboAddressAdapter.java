/*
 * Shows one row per AddLiveMemberBean, labelled with the member's user name followed by the text
 * for play address, and holds a control that copies that member's play URL to the system
 * clipboard. Rows are recycled through a tag-held view holder, and the copy listener is attached
 * again on every bind.
 */
package net.pl.zp_cloud.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class ZhiboAddressAdapter extends BaseAdapter {

    private Context context;
    private List<AddLiveMemberBean> list = new ArrayList<>();

    public ZhiboAddressAdapter(Context context, List<AddLiveMemberBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZhiboAddrViewHolder viewHolder;
        // Only a null convertView is inflated; a recycled one is assumed to carry the
        // ZhiboAddrViewHolder stored as its tag below.
        if (convertView == null) {
            viewHolder = new ZhiboAddrViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zhibo_address_item, null);
            viewHolder.zhibo_addr_name = convertView.findViewById(R.id.zhibo_addr_name);
            viewHolder.copy_push_url = convertView.findViewById(R.id.copy_push_url);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ZhiboAddrViewHolder) convertView.getTag();
        }
            viewHolder.zhibo_addr_name.setText(list.get(position).getUserName()+"播放地址");
            // Reads the list at click time through the captured position, so the URL copied is
            // whatever sits at that index when the control is tapped.
            viewHolder.copy_push_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String playUrl = list.get(position).getPlayUrl();
                    // A null or zero-length URL only shows a toast saying the content is empty,
                    // and the clipboard is left as it was.
                    if (playUrl == null || playUrl.length() == 0) {
                        PLToastUtils.showShort("复制的内容为空");
                    } else {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData mClipData = ClipData.newPlainText("PushUrl", playUrl);
                        cm.setPrimaryClip(mClipData);
                        PLToastUtils.showShort("复制成功");
                    }
                }
            });

        return convertView;
    }
    class ZhiboAddrViewHolder {
        TextView zhibo_addr_name;
        TextView copy_push_url;
    }
}
