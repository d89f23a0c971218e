/*
 * Provides a SmartRefreshLayout pull-down header built in code: the layout calls onStateChanged as
 * the pull moves through its states, and the header swaps its label and shows the spinner only
 * while refreshing. onFinish tells the layout how long to keep the header before hiding it.
 * Because the four labels are static, a change made by one screen applies to every header that
 * sets its text afterwards.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The app's own pull header: a small spinner and one line of text. The texts are static, so a screen
 * can switch the wording (ImageTextLiveActivity uses loading wording and restores these on exit).
 */
public class MyRefreshHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";

    private final TextView title;
    private final ProgressBar progress;

    public MyRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Density is truncated to whole pixels, so 2.75 becomes 2 and the 60 dp minimum height is
        // 120 pixels on such a screen.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setMinimumHeight(60 * dp);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(20 * dp, 20 * dp));
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(14);
        title.setText(REFRESH_HEADER_PULLING);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 8 * dp;
        addView(title, lp);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                title.setText(REFRESH_HEADER_PULLING);
                progress.setVisibility(GONE);
                break;
            // The spinner is left as it is, which is hidden after the preceding pull state.
            case ReleaseToRefresh:
                title.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                title.setText(REFRESH_HEADER_REFRESHING);
                progress.setVisibility(VISIBLE);
                break;
            case RefreshFinish:
                title.setText(REFRESH_HEADER_FINISH);
                progress.setVisibility(GONE);
                break;
            // Any other state leaves the text and spinner unchanged.
            default:
                break;
        }
    }

    /**
     * The return value is the delay in milliseconds that the layout waits after RefreshFinish
     * before closing the header.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The finished text stays for a moment before the header slides away.
        return 200;
    }
}
