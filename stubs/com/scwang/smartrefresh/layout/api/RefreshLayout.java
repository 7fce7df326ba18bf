// Stand-in for the SmartRefreshLayout library (not served): what a refresh/load listener gets to finish its work.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
