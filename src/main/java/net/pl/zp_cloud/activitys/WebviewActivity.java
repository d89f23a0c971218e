package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.widget.PLWebLayout;

/**
 * Shows the page at the URL in extra Settings.intent_webview_url (a link tapped in a manuscript,
 * a live's publish page) in a PLWebLayout under the title bar, which shows the page's title. Back
 * closes the screen.
 */
public class WebviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mImmersionBar.titleBar(R.id.toolbar).init();
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView titleTv = (TextView) findViewById(R.id.webview_title_tv);
        PLWebLayout webLayout = new PLWebLayout(this);
        ((ViewGroup) findViewById(R.id.toolbar).getParent()).addView(webLayout.getLayout(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = webLayout.getWeb();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Links open inside this screen, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTv.setText(title);
            }
        });
        String url = getIntent().getStringExtra(Settings.intent_webview_url);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
