// Stand-in for SmartRefreshLayout 1.x: the type the refresh and load-more listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * Returns void here, unlike the library, whose finish methods return the layout for chaining.
     */
    void finishRefresh();

    void finishLoadMore();

    void finishLoadMoreWithNoMoreData();

    void resetNoMoreData();
}
