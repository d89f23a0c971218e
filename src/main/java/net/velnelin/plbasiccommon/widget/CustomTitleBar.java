/*
 * A reusable title bar built entirely in code: a vertical stack of one header row and a divider
 * line under it. Callers put their own views into the left and right slot containers of the row
 * and set the text of a centred title. The title spans the whole row, and each measure pass gives
 * it equal side margins equal to the wider of the two slots. This keeps the text centred and clear
 * of the slot contents whatever is added. Background colour calls are routed to the header row
 * only, so the divider keeps its own colour.
 */
package net.velnelin.plbasiccommon.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnelin.plbasiccommon.R;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

public class CustomTitleBar extends LinearLayout {

    private LinearLayout ll_left;
    private LinearLayout ll_right;

    private RelativeLayout rl_parent;

    private View divider;
    private TextView tv_center;
    private Context mContext;
    private int dp10;


    public CustomTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so all child views exist before any public method can be
     * called; the methods below dereference them without null checks.
     */
    private void init(Context context) {
        mContext = context;
        dp10 = PLDensityUtils.dp2px(mContext, 10);

        setOrientation(VERTICAL);

        rl_parent = new RelativeLayout(context);
        rl_parent.setBackgroundColor(ContextCompat.getColor(context, R.color.title_default_bg));
        addView(rl_parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //划线
        divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        // The divider height is 1 raw pixel, not dp, so it stays one pixel thick on every screen
        // density.
        addView(divider, LayoutParams.MATCH_PARENT, 1);

        ll_left = new LinearLayout(context);
        ll_left.setOrientation(HORIZONTAL);
        ll_left.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_bg));//transparent_bg
        RelativeLayout.LayoutParams left_parems = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left_parems.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_parent.addView(ll_left, left_parems);

        ll_right = new LinearLayout(context);
        ll_right.setOrientation(HORIZONTAL);
        ll_right.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_bg));
        ll_right.setGravity(Gravity.RIGHT);//居右间的
        RelativeLayout.LayoutParams right_parems = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right_parems.addRule(RelativeLayout.CENTER_VERTICAL);
        right_parems.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_parent.addView(ll_right, right_parems);

        tv_center = new TextView(context);
        tv_center.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_bg));
        tv_center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_center.setTextColor(ContextCompat.getColor(context, R.color.black));
        // The 10dp top and bottom padding plus the 18sp text sets the row height, since both slot
        // containers are only vertically centred inside it.
        tv_center.setPadding(0, dp10, 0, dp10);
        tv_center.setSingleLine(true);
        tv_center.setGravity(Gravity.CENTER);
        tv_center.setEllipsize(TextUtils.TruncateAt.END);

        // Full width is deliberate: onMeasure narrows it with symmetric margins, which centres the
        // text within the whole bar rather than in the space between the slots.
        RelativeLayout.LayoutParams center_parems = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        center_parems.addRule(RelativeLayout.CENTER_VERTICAL);
        // Added last, so it is drawn above both slots; the margins from onMeasure are what keep it
        // from covering them.
        rl_parent.addView(tv_center, center_parems);

    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        rl_parent.setBackgroundColor(color);
    }

    /**
     * 添加左边的view单独
     */
    public void setBt_left(View bt_left) {
        setBt_left(bt_left, false);
    }

    /**
     * Views are appended, so repeated calls stack them left to right unless clear is true; a null
     * view is ignored entirely, and then nothing is removed even when clear is true.
     */
    public void setBt_left(View bt_left, boolean clear) {
        if (bt_left != null) {
            if (clear) {
                ll_left.removeAllViews();
            }

            ll_left.addView(bt_left, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    //清理左边的view
    public void clearLeft() {
        if (ll_left.getChildCount() > 0) {
            ll_left.removeAllViews();
        }
    }

    /**
     * 获取左边的view根据下标获取
     */
    public View getBt_left(int index) {
        int count = ll_left.getChildCount();
        // Only the upper bound is checked here, so an index equal to or past the child count
        // returns null.
        return index >= count ? null : ll_left.getChildAt(index);
    }


    /**
     * 添加右边的view单独
     */
    public void setBt_right(View bt_right) {
        setBt_right(bt_right, false);
    }

    /**
     * Same rules as setBt_left: this appends, clear empties the slot first, and null does nothing.
     * Views appear in the order they were added, and the slot sits against the right edge.
     */
    public void setBt_right(View bt_right, boolean clear) {
        if (bt_right != null) {
            if (clear) {
                ll_right.removeAllViews();
            }
            ll_right.addView(bt_right, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    //清理右边的view

    public void clearRight() {
        if (ll_right.getChildCount() > 0) {
            ll_right.removeAllViews();
        }
    }

    public View getDivider() {
        return divider;
    }

    public View getBt_right(int index) {
        int count = ll_right.getChildCount();
        return index >= count ? null : ll_right.getChildAt(index);
    }

    public TextView getTv_center() {
        return tv_center;
    }

    /**
     * The divider is set to GONE, so it also stops taking up its 1px of height; getDivider can be
     * used to show it again.
     */
    public void clearDivider() {
        divider.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The first super pass has just measured both slots, so their widths are current. For
        // example, left 120px and right 40px give margins of 120 on both sides, so the title is
        // centred in the width minus 240.
        int width_left = ll_left.getMeasuredWidth(), width_right = ll_right.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_center.getLayoutParams();
        int margin = Math.max(width_left, width_right);
        params.setMargins(margin, 0, margin, 0);
        // Measured again so that this pass lays the title out with the margins.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置标题
     */
    public void setCenterText(String title) {
        tv_center.setText(title);
    }

    /**
     * The button is appended to the left slot without clearing it, so calling this twice adds two
     * back buttons; tapping one finishes the given activity.
     */
    public void setBt_left_back(final Activity activity, int backRes) {
        int dp10 = PLDensityUtils.dp2px(activity, 10);
        ImageView bt_left = new ImageView(activity);
        bt_left.setPadding(dp10, dp10, dp10, dp10);
        bt_left.setImageResource(backRes);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener(view -> activity.finish());
        setBt_left(bt_left);
    }

    public void setBt_left_back(final Activity activity, Drawable drawable) {
        ImageView bt_left = new ImageView(activity);
        // This padding is 20 raw pixels, unlike the density-scaled 10dp in the resource-based
        // overload, so the button's size changes with screen density.
        bt_left.setPadding(20, 20, 20, 20);
        bt_left.setImageDrawable(drawable);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener(view -> activity.finish());
        setBt_left(bt_left);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }
}
