/* Stand-in for SmartRefreshLayout 1.x's handle that a header gets on its layout. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
