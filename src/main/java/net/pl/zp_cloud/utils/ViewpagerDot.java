package net.pl.zp_cloud.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import net.pl.zp_cloud.R;

/**
 * Page dots under a ViewPager: one dot per page, the current one in the app colour.
 */
public class ViewpagerDot {

    /**
     * Fills dotLayout with count dots and keeps them in step with the pager. It may be called
     * again for the same pager (each refresh): the old dots and their listener are replaced.
     */
    public static void addViewpagerDot(Activity activity, ViewPager viewPager, final LinearLayout dotLayout, int count) {
        dotLayout.removeAllViews();
        int size = Math.round(6 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dotLayout.addView(dot, params);
        }
        final int selectedColor = ContextCompat.getColor(activity, R.color.color_app);
        ViewPager.OnPageChangeListener old = (ViewPager.OnPageChangeListener) dotLayout.getTag(R.id.dot_linear);
        if (old != null) {
            viewPager.removeOnPageChangeListener(old);
        }
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotLayout.getChildCount(); i++) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(i == position ? selectedColor : Color.parseColor("#CCCCCC"));
                    dotLayout.getChildAt(i).setBackground(drawable);
                }
            }
        };
        dotLayout.setTag(R.id.dot_linear, listener);
        viewPager.addOnPageChangeListener(listener);
        listener.onPageSelected(viewPager.getCurrentItem());
    }
}
