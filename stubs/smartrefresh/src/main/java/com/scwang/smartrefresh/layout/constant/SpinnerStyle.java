/* Stand-in for SmartRefreshLayout 1.x's ways a header moves with the pull. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
