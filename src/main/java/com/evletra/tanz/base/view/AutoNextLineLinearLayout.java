/*
 * Places children left to right and starts a new row once the running width reaches the width
 * given by the parent. onMeasure measures every child unconstrained, works out its rectangle and
 * caches it by view in childBounds. onLayout only applies those cached rectangles, so a child must
 * have gone through onMeasure before it can be laid out.
 */
package com.evletra.tanz.base.view;

import util.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import display.ScreenUtils;

import java.util.Hashtable;

/**
 * @desc 控制子控件自动换行
 */
public class AutoNextLineLinearLayout extends LinearLayout {

    /**
     * A child's rectangle in this layout's pixel coordinates.
     */
    private static class ChildBounds {
        int left;
        int top;
        int right;
        int bottom;
    }

    private final int horizontalSpacing = ScreenUtils.dp2px(8f);    //子View之间横向间隔
    private final int verticalSpacing = ScreenUtils.dp2px(8f);        //子View之间纵向间隔

    /**
     * Working values for onMeasure, reset at the start of each pass.
     */
    int currentLeft;
    int currentRight;
    int rowTop;
    int contentHeight;

    //子view的bounds对象, 在onMeasure时计算并缓存, layout时使用.
    Hashtable<View, ChildBounds> childBounds = new Hashtable<View, ChildBounds>();

    public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Recursive: num is how many earlier children share the row. The left edge is the padding plus
     * each earlier child's width plus one spacing per child. For example, with widths 40 and 60,
     * spacing s and no padding, computeChildLeft(2, 2) is 40 + s + 60 + s. The recursion depth
     * equals the row position.
     */
    public int computeChildLeft(int num, int index) {
        if (num > 0) {
            return computeChildLeft(num - 1, index - 1) + getChildAt(index - 1).getMeasuredWidth() + horizontalSpacing;
        } else {
            return getPaddingLeft();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ChildBounds bounds = childBounds.get(child);
            if (bounds != null) {
                child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            } else {
                // A child with no cached bounds is only logged and keeps whatever position it last
                // had.
                Logger.error("jdoe at sign >>> onLayout() error");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth, childHeight, childTop;
        int count = getChildCount();
        childWidth = 0;

        currentLeft = 0;
        currentRight = 0;

        childHeight = 0;
        rowTop = 5;

        contentHeight = 0;

        // 上一个子View的top, 换行时以此为基准
        childTop = 0;
        // Height of the tallest child in the current row.
        int rowHeight = 0;

        int j = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED, so each child takes its own preferred size, and its
            // layout params are ignored.
            child.measure(0, 0);
            int measuredWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            childWidth = childWidth + measuredWidth + (i > j ? horizontalSpacing : 0);

            ChildBounds bounds = new ChildBounds();

            currentLeft = computeChildLeft(i - j, i);

            currentRight = currentLeft + child.getMeasuredWidth();


            // Trace with parent width 300, child widths of 100 and spacing s: the running width
            // goes 100, then 200 + s, then 300 + 2s, which reaches 300, so the third child wraps
            // to x = 0. Setting j to i makes the following children count their offsets from it.
            // The new row's top adds the height of the previous row's tallest child.
            if (childWidth >= parentViewWidth) {
                currentLeft = 0;
                currentRight = 0 + child.getMeasuredWidth();
                rowTop = childTop + rowHeight + verticalSpacing;
                rowHeight = 0;
                j = i;
                childWidth = 0 + child.getMeasuredWidth();


            }
            rowHeight = Math.max(rowHeight, childHeight);

            childTop = rowTop;

            bounds.left = currentLeft;
            bounds.top = childTop + 3;
            bounds.right = currentRight;
            bounds.bottom = rowTop + childHeight + 3;
            // The final height is the lowest bottom of any child, its 3px offset included.
            contentHeight = Math.max(contentHeight, bounds.bottom);

            childBounds.put(child, bounds);
        }

        // The height spec is ignored. With no children, the measured height is 0.
        setMeasuredDimension(parentViewWidth, contentHeight);
    }

    /**
     * These zero-size params have no effect on sizing, because onMeasure measures children
     * unconstrained.
     */
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }

}
