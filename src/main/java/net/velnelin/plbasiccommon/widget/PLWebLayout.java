/*
 * Supplies AgentWeb with the view tree it hosts the page in: a TwinklingRefreshLayout inflated
 * from a layout resource and wrapping a WebView. getLayout hands back the outer container and
 * getWeb returns the WebView inside it, and both are created once in the constructor.
 */
package net.velnelin.plbasiccommon.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import net.velnelin.plbasiccommon.R;

/**
 * web的根布局
 */
public class PLWebLayout implements IWebLayout {

    private Activity mActivity;
    private WebView mWebView = null;
    private final TwinklingRefreshLayout mTwinklingRefreshLayout;

    public PLWebLayout(Activity activity) {
        mActivity = activity;
        // There is no parent while inflating, so the root's XML layout parameters are not applied
        // here; the container receives parameters when it is added to a parent.
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.base_fragment_twk_web, null);
        mTwinklingRefreshLayout.setPureScrollModeOn();// 纯滚动模式
        // The layout resource must contain a WebView with this id; otherwise getWeb returns null.
        mWebView = (WebView) mTwinklingRefreshLayout.findViewById(R.id.webView);
    }


    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return mWebView;
    }

}
