/*
 * Lists personal photos in a BaseAdapter, with a single-choice check icon on each row. getView
 * reuses rows through a Holder kept in the view tag, then fills in the name, creation date and
 * thumbnail and draws the check state from the selection index. Tapping a row's check icon records
 * its position, passes its bean to the OnSecletListener and redraws the list, so only that row
 * shows as checked.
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
import net.pl.zp_cloud.bean.PhotoBean;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;

public class PersonalPhotosListAdapter extends BaseAdapter {
    List<PhotoBean> dataList = new ArrayList<PhotoBean>();
    Context context;
    /**
     * Position of the chosen row, or -1 while nothing is chosen. Because it stores a position, it
     * stays on the same index if the list's contents change.
     */
    private int selection = -1;

    private class Holder {
        ImageView img, seclect;
        TextView imgName, timeAndSize;
    }

    public PersonalPhotosListAdapter(Context context, List<PhotoBean> dataList) {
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
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_personal_photo_list, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.seclect = (ImageView) convertView.findViewById(R.id.item_seclected);
            holder.imgName = (TextView) convertView.findViewById(R.id.item_img_name);
            holder.timeAndSize = (TextView) convertView.findViewById(R.id.item_time_and_size);
            convertView.setTag(holder);
        }
        final PhotoBean bean = dataList.get(position);
        holder.imgName.setText(bean.getOriFileName());
        holder.timeAndSize.setText(bean.getCreateDate());
        // Resource type "2" shows the cover URL as the thumbnail; any other type shows the
        // resource URL itself.
        if (bean.getResType().equals("2")) {
            PLImageLoaderUtil.getInstance().loadImage(bean.getCoverUrl(), R.mipmap.image_placher, holder.img);
        } else {
            PLImageLoaderUtil.getInstance().loadImage(bean.getResUrl(), R.mipmap.image_placher, holder.img);
        }
        // Both branches set the icon, because a converted view keeps the previous row's image.
        if (selection == position) {
            holder.seclect.setImageResource(R.drawable.choose_checked);
        } else {
            holder.seclect.setImageResource(R.drawable.choose_unchecked);
        }
        holder.seclect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnSecletListener must be called before the first tap, since the listener is
                // invoked without a null check. notifyDataSetChanged then redraws the previously
                // chosen row as unchecked.
                selection = position;
                onSecletListener.OnSeclect(bean);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private OnSecletListener onSecletListener;

    public void setOnSecletListener(OnSecletListener onSecletListener) {
        this.onSecletListener = onSecletListener;
    }

    public interface OnSecletListener {
        void OnSeclect(PhotoBean photoBean);
    }
}
