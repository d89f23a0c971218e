// Stand-in for AgentWeb's IWebLayout (com.just.agentweb), which is not served: the web page's
// root layout and its WebView, as PLWebLayout implements them.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWeb();
}
