/*
 * Binds each PhotoInfo to a row holding an image and a description. getView inflates a row only
 * when none is recycled, caches its two child views in a Holder stored as the row's tag, and then
 * on every call loads the picture with Glide and sets the description and its visibility.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PhotoInfo;

/**
 * The pictures of a picture manuscript in the news detail: each picture at full width with its
 * description under it (hidden when empty).
 */
public class PhotoInfoAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoInfo> dataList;

    public PhotoInfoAdapter(Context context, List<PhotoInfo> dataList) {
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
        // Only a freshly inflated row gets a new Holder; a recycled row's tag is always the Holder
        // set below, since only this method tags rows.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_photo_info, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_photo_info_img);
            holder.desc = (TextView) convertView.findViewById(R.id.item_photo_info_desc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PhotoInfo photoInfo = dataList.get(position);
        // Glide shows the placeholder until the picture arrives, and binding into the same
        // ImageView replaces any load a recycled row had started for an earlier position.
        Glide.with(context).load(photoInfo.getUrl())
                .apply(new RequestOptions().placeholder(R.mipmap.image_placher)).into(holder.img);
        holder.desc.setText(photoInfo.getDesc());
        // Visibility is set both ways on every bind, because a recycled row may still be hidden
        // from an entry whose description was empty.
        holder.desc.setVisibility(TextUtils.isEmpty(photoInfo.getDesc()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class Holder {
        ImageView img;
        TextView desc;
    }
}
