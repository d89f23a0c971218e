/*
 * Backs a list of beauty sliders for the live pusher. The constructor reads seven stored
 * live-preference values into beans, one per label, in a fixed order. getView binds each bean to a
 * row with a label, a number and a seek bar. Moving a slider replaces that row's bean, passes the
 * value to the AlivcLivePusher setter chosen by the label string, and updates the number. The
 * pusher given to the constructor is called on every slider change, and only
 * IllegalArgumentException and IllegalStateException from it are caught.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePusher;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveBeautyBean;
import net.pl.zp_cloud.common.AppPreference;

/**
 * Live 美颜配置
 */
@SuppressWarnings("all")
public class LiveBeautyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows in display order; each label string is also the key onProgressChanged matches to choose
     * a pusher setter, so a label that matches none of those strings changes nothing on the
     * pusher.
     */
    private ArrayList<LiveBeautyBean> arrayList = new ArrayList<>();
    private AlivcLivePusher mAlivcLivePusher = null;

    public LiveBeautyAdapter(Context context, AlivcLivePusher mAlivcLivePusher) {
        this.context = context;
        this.mAlivcLivePusher = mAlivcLivePusher;
        // Runs once, so the rows hold the preference values from construction time; later
        // preference changes are not picked up by this adapter.
        initData();
    }

    /**
     * 数据
     */
    private void initData() {
        // No range check is made here; SeekBar.setProgress clamps the stored value to the bar's
        // 0..max range when the row is bound.
        arrayList.add(new LiveBeautyBean("腮红", AppPreference.getLivePreferences().getCheekpink()));
        arrayList.add(new LiveBeautyBean("美白", AppPreference.getLivePreferences().getWhiteValue()));
        arrayList.add(new LiveBeautyBean("磨皮", AppPreference.getLivePreferences().getBuffing()));
        arrayList.add(new LiveBeautyBean("红润", AppPreference.getLivePreferences().getRuddy()));
        arrayList.add(new LiveBeautyBean("瘦脸", AppPreference.getLivePreferences().getSlimFace()));
        arrayList.add(new LiveBeautyBean("收下巴", AppPreference.getLivePreferences().getShortenFace()));
        arrayList.add(new  LiveBeautyBean("大眼", AppPreference.getLivePreferences().getBigEye()));
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A view with no Holder tag is treated like a missing one and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_live_beauty, null);
            holder.textView = convertView.findViewById(R.id.item_text);
            holder.seekBar = convertView.findViewById(R.id.beauty_seekbar);
            holder.num = convertView.findViewById(R.id.item_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.textView.setText(arrayList.get(position).getText());
        // The empty-string concatenation turns the int into text; TextView.setText(int) would
        // instead look up a string resource with that id.
        holder.num.setText("" + arrayList.get(position).getProgress());
        // A recycled view still has its old row's listener: it is removed first, so setting this
        // row's value does not push it as the old row's setting.
        holder.seekBar.setOnSeekBarChangeListener(null);
        holder.seekBar.setProgress(arrayList.get(position).getProgress());
        // The listener captures this bind's position; each bind replaces it, so a recycled view
        // always writes to its current row.
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The pusher, the number text and the row's bean take the new value, so a
                    // rebound row shows it.
                    LiveBeautyBean beautyBean =  arrayList.get(position);
                    String beautyStr = beautyBean.getText();
                    // The bean is replaced rather than mutated; because this runs before the
                    // pusher call, the list keeps the new value even if the pusher then throws.
                    arrayList.set(position, new LiveBeautyBean(beautyStr, progress));
                    // If no label matches, the bean and number text still change but the pusher is
                    // not called.
                    if (beautyStr.equals("腮红")) {
                        mAlivcLivePusher.setBeautyCheekPink(progress);
                    } else if (beautyStr.equals("美白")) {
                        mAlivcLivePusher.setBeautyWhite(progress);
                    } else if (beautyStr.equals("磨皮")) {
                        mAlivcLivePusher.setBeautyBuffing(progress);
                    } else if (beautyStr.equals("红润")) {
                        mAlivcLivePusher.setBeautyRuddy(progress);
                    } else if (beautyStr.equals("瘦脸")) {
                        mAlivcLivePusher.setBeautySlimFace(progress);
                    } else if (beautyStr.equals("收下巴")) {
                        mAlivcLivePusher.setBeautyShortenFace(progress);
                    } else if (beautyStr.equals("大眼")) {
                        mAlivcLivePusher.setBeautyBigEye(progress);
                    }
                    holder.num.setText(String.valueOf(progress));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return convertView;
    }

    /**
     * Caches one row's views and is stored as the row view's tag.
     */
    private class Holder {
        TextView textView;
        SeekBar seekBar;
        TextView num;
    }
}
