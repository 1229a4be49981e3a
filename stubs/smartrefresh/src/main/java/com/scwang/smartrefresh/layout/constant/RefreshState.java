/* Stand-in for SmartRefreshLayout 1.x's states of a refresh layout (SmartRefreshLayout 1.x is not served). */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled, ReleaseToRefresh,
    ReleaseToLoad, Refreshing, Loading, RefreshFinish, LoadFinish
}
