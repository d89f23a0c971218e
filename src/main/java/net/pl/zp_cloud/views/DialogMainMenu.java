/*
 * Full-screen menu for starting the different kinds of content creation, plus a static helper that
 * blurs a bundled image. onCreate makes the window transparent and screen-sized, sets up
 * ImmersionBar, fills a GridView through MenuAdapter from the list of integer codes, and wires a
 * close icon and four fixed text entries to onClick. Both the fixed entries and the grid cells
 * start GeneralNewActivity, ImageViewNewActivity, VideoNewsActivity or LiveCreateActivity and
 * dismiss the dialog. The adapter reads the outer list field directly, so only the codes 1, 2, 3
 * and 5 produce working cells.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.ImageViewNewActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.VideoNewsActivity;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

public class DialogMainMenu extends AppCompatDialog implements View.OnClickListener {
    /**
     * The menu codes MenuAdapter reads. The theme constructor leaves this empty list in place, so
     * the grid then has no cells. The other constructor stores the caller's list by reference.
     */
    List<Integer> list = new ArrayList<>();
    Activity context;
    /**
     * The radius handed to ScriptIntrinsicBlur in blur().
     */
    private static final float BLUR_RADIUS = 7.5f;

    public DialogMainMenu(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The cast requires an Activity; it is needed for startActivity calls and for
        // ImmersionBar.
        this.context = (Activity) context;
    }

    public DialogMainMenu(@NonNull Context context, List<Integer> list) {
        super(context);
        this.context = (Activity) context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main_menu);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        // Set to MATCH_PARENT in both directions after setContentView, so the dialog covers the
        // screen instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same tag string is used by DialogPickPhotoOrVideo.
        ImmersionBar.with(context, DialogMainMenu.this, "MainMenuDialog").init();
        GridView gridView = (GridView) findViewById(R.id.menu_gridview);
        // The adapter gets this dialog so each cell's click handler can dismiss it.
        gridView.setAdapter(new MenuAdapter(DialogMainMenu.this));
        GridLayout layout = (GridLayout) findViewById(R.id.add_menu_gridlayout);
        ImageView closeMenu = (ImageView) findViewById(R.id.close_menu_iv);
        closeMenu.setOnClickListener(this);
        TextView newsTv = (TextView) findViewById(R.id.main_menu_news);
        newsTv.setOnClickListener(this);
        TextView videoNewsTv = (TextView) findViewById(R.id.menu_video_news);
        videoNewsTv.setOnClickListener(this);
        TextView imageNewsTv = (TextView) findViewById(R.id.menu_img_news);
        imageNewsTv.setOnClickListener(this);
        TextView liveNewsTv = (TextView) findViewById(R.id.menu_live_news);
        liveNewsTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_menu_iv:
                dismiss();
                break;
            case R.id.main_menu_news:
                Intent intent = new Intent(context, GeneralNewActivity.class);
                // For the three news entries, the activity is started first and the dialog
                // dismissed afterwards.
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.menu_img_news:
                // 图片新闻
                Intent intentI = new Intent(context, ImageViewNewActivity.class);
                context.startActivity(intentI);
                dismiss();
                break;
            case R.id.menu_video_news:
                // 视频新闻
                Intent intentV = new Intent(context, VideoNewsActivity.class);
                context.startActivity(intentV);
                dismiss();
                break;
            case R.id.menu_live_news:
                // 视频直播
                dismiss();
                LiveCreateActivity.startActivity(context, null, LiveCreateActivity.fromCreate);
                break;
        }

    }

    /**
     * Turns each integer code in the outer list into one clickable text-and-icon cell; its
     * position in the list fixes where the cell sits in the grid.
     */
    private class MenuAdapter extends BaseAdapter {
        Dialog dialog;

        public MenuAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // The count follows the current size of the outer list, which can be null only if a
            // caller passed null to the constructor.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the codes themselves may repeat.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is not reused, so each cell is
            // styled from scratch.
            TextView textView = new TextView(context);
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_black_3));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The 10 dp top and bottom padding is converted to pixels by PLDensityUtils.dp2px; at
            // density 3.0 that is about 30 px each.
            textView.setPadding(0, PLDensityUtils.dp2px(context, 10), 0, PLDensityUtils.dp2px(context, 10));
            // The Integer is unboxed for the comparison. Example: the list [1, 3, 5] gives three
            // cells (general, video, live); a code such as 4 falls through every branch and yields
            // a blank cell with no icon or click handler.
            if (list.get(position) == 1) {
                textView.setText("普通新闻");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_putongxinwen);
                // Bounds must be set because setCompoundDrawables draws with the drawable's
                // existing bounds; here they are its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GeneralNewActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
            } else if (list.get(position) == 2) {
                textView.setText("图片新闻");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_tupianxinwen);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentI = new Intent(context, ImageViewNewActivity.class);
                        context.startActivity(intentI);
                        dialog.dismiss();
                    }
                });
            } else if (list.get(position) == 3) {
                textView.setText("视频新闻");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_shipinxinwen);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentV = new Intent(context, VideoNewsActivity.class);
                        context.startActivity(intentV);
                        dialog.dismiss();
                    }
                });
            } else if (list.get(position) == 5) {
                textView.setText("视频直播");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_zhiboxinwen);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before starting, matching the fixed live entry in onClick.
                        dialog.dismiss();
                        LiveCreateActivity.startActivity(context, null, LiveCreateActivity.fromCreate);
                    }
                });
            }
            return textView;
        }

    }

    /**
     * Blurs a fixed bundled bitmap, not anything on screen; the context is used only to load that
     * resource and to create RenderScript. The steps are: decode, make the output bitmap, wrap
     * both in Allocations, run the blur from input to output, then copy the result back into the
     * output bitmap.
     */
    public static Bitmap blur(Context context) {
        Bitmap inputBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_gerengaojian_unseclected);
        // The output is created from the input, so both Allocations have the same dimensions,
        // which forEach needs.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        //创建渲染脚本
        RenderScript rs = RenderScript.create(context);
        //创建高斯模糊脚本
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //创建Allactions 创建分配
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        //设置模糊半径 范围0~25
        intrinsicBlur.setRadius(BLUR_RADIUS);
        //设置输入内核
        intrinsicBlur.setInput(tmpIn);
        //将数据填充到Allocation中
        intrinsicBlur.forEach(tmpOut);
        //将数据填充到bitmap中
        tmpOut.copyTo(outputBitmap);
        // The blurred pixels are in outputBitmap only after copyTo; the Allocations and the
        // RenderScript context are not reused after this.
        return outputBitmap;
    }
}
