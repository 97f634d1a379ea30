// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Starts a refresh as a pull-down would; false when one is running or nobody listens. */
    boolean autoRefresh();

    /** Starts a load-more as a pull-up would; false when one is running, nobody listens or there is no more data. */
    boolean autoLoadMore();

    /** Ends the refresh; a refresh also clears "no more data". */
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends the load-more and shows that there is no more data; further load-mores are refused. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    boolean isRefreshing();

    boolean isLoading();
}
