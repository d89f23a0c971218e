// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout setRefreshHeader(RefreshHeader header);
    RefreshLayout setEnablePureScrollMode(boolean enabled);
    /** Starts a refresh after the current layout pass (posted to the main looper). */
    boolean autoRefresh();
    /** Ends a running refresh after delayed ms. */
    RefreshLayout finishRefresh(int delayed);
    /** Ends a running load-more after delayed ms. */
    RefreshLayout finishLoadMore(int delayed);
}
