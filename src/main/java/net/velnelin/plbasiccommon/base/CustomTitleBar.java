/*
 * Builds a title bar in code as a vertical LinearLayout. Its top row is a RelativeLayout holding a
 * centred title, a left button container and a right button container, with a one-pixel divider
 * underneath. Callers add buttons through setBt_left and setBt_right, optionally clearing earlier
 * ones, and read them back by index. onMeasure sets equal side margins on the title so it stays
 * centred whatever the button widths. setBackgroundColor recolours only the top row.
 */
package net.velnelin.plbasiccommon.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import net.velnelin.plbasiccommon.utils.DensityUtils;

public class CustomTitleBar extends LinearLayout {
    private Context context;
    private View divider;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private RelativeLayout rlParent;
    private TextView tvTitle;
    /**
     * Six dp converted to pixels, used as the title's top and bottom padding.
     */
    private int dp6;

    public CustomTitleBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Every constructor calls this. Children are added in the order title, left, right, so the
     * button containers draw above the title where they overlap.
     */
    private void init() {
        dp6 = DensityUtils.dp2px(context, 6);

        setOrientation(LinearLayout.VERTICAL);

        rlParent = new RelativeLayout(context);
        rlParent.setBackgroundColor(ContextCompat.getColor(context, R.color.title_default_bg));
        addView(rlParent);

        tvTitle = new TextView(context);
        tvTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_bg));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        tvTitle.setPadding(0, dp6, 0, dp6);
        tvTitle.setSingleLine(true);
        // Together with single-line mode and end ellipsizing, this limits a long title to about 15
        // ems and ends it with an ellipsis.
        tvTitle.setMaxEms(15);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Full height plus CENTER gravity keeps the text vertically centred; it is centred
        // horizontally between the equal margins set in onMeasure.
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParent.addView(tvTitle, centerLayoutParams);

        llLeft = new LinearLayout(context);
        llLeft.setOrientation(LinearLayout.HORIZONTAL);

        llLeft.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_bg));

        RelativeLayout.LayoutParams left_parems =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left_parems.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParent.addView(llLeft, left_parems);

        llRight = new LinearLayout(context);
        llRight.setOrientation(LinearLayout.HORIZONTAL);
        llRight.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_bg));
        // Right-aligns buttons inside the right container, which is itself pinned to the parent's
        // right edge.
        llRight.setGravity(Gravity.RIGHT);

        RelativeLayout.LayoutParams right_parems =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right_parems.addRule(RelativeLayout.CENTER_VERTICAL);
        right_parems.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParent.addView(llRight, right_parems);

        divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));

        // The divider height is one raw pixel, not one dp.
        addView(divider, LayoutParams.MATCH_PARENT, 1);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        rlParent.setBackgroundColor(color);
    }

    public void setBt_left(View bt_left) {
        setBt_left(bt_left, false);
    }

    /**
     * A null view is ignored even when clear is true, so nothing is removed in that case. Views
     * are appended, so calling it repeatedly adds buttons from left to right.
     */
    public void setBt_left(View bt_left, boolean clear) {
        if (bt_left != null) {
            if (clear) {
                llLeft.removeAllViews();
            }

            llLeft.addView(bt_left, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void clearLeft() {
        if (llLeft.getChildCount() > 0) {
            llLeft.removeAllViews();
        }
    }

    /**
     * An index past the last child returns null; a negative index also gives null, because
     * getChildAt returns null for any index out of range.
     */
    public View getBt_left(int index) {
        int count = llLeft.getChildCount();
        if (index >= count) {
            return null;
        } else {
            return llLeft.getChildAt(index);
        }
    }

    public void setBt_right(View bt_right) {
        setBt_right(bt_right, false);
    }

    public void setBt_right(View bt_right, boolean clear) {
        if (bt_right != null) {
            if (clear) {
                llRight.removeAllViews();
            }

            llRight.addView(bt_right, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void clearRight() {
        if (llRight.getChildCount() > 0) {
            llRight.removeAllViews();
        }
    }

    public View getDivider() {
        return divider;
    }

    public View getBt_right(int index) {
        int count = llRight.getChildCount();
        if (index >= count) {
            return null;
        } else {
            return llRight.getChildAt(index);
        }
    }

    public TextView getTv_center() {
        return tvTitle;
    }

    public void clearDivider() {
        // GONE removes the divider from layout, so the bar shrinks by its pixel. Only
        // getDivider().setVisibility can bring it back.
        divider.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These widths come from the first measure pass just above, before the title's margins are
        // changed.
        int width_left = llLeft.getMeasuredWidth();
        int width_right = llRight.getMeasuredWidth();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        // Equal margins on both sides keep the title centred on the bar even when one side is
        // wider. Example: left 120 px and right 40 px give 120 px on each side. The children are
        // measured again so that the margins apply in this pass.
        int margin = Math.max(width_left, width_right);
        params.setMargins(margin, 0, margin, 0);//这个地方前后的margin必须一致 否则很难对称居中
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCenterText(String title) {
        tvTitle.setText(title);
    }

    /**
     * Adds a back button padded 10 dp on each side that finishes the given activity. It is
     * appended without clearing, so calling twice gives two buttons.
     */
    public void setBt_left_back(Activity activity, int backRes) {
        int dp10 = DensityUtils.dp2px(activity, 10);
        ImageView bt_left;
        bt_left = new ImageView(activity);
        bt_left.setPadding(dp10, dp10, dp10, dp10);
        bt_left.setImageResource(backRes);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener(v -> activity.finish());
        setBt_left(bt_left);
    }

    public void setBt_left_back(Activity activity, Drawable drawable) {
        ImageView bt_left;
        bt_left = new ImageView(activity);
        // This overload pads by 20 raw pixels, not by dp like the resource overload, so the button
        // size varies with screen density.
        bt_left.setPadding(20, 20, 20, 20);
        bt_left.setImageDrawable(drawable);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener(v -> activity.finish());
        setBt_left(bt_left);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }
}
