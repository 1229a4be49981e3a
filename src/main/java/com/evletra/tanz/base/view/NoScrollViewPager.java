/*
 * ViewPager whose touch paging can be switched off. While locked, which is the default, it neither
 * intercepts nor handles touches, so they pass to children and swiping does nothing.
 * setCurrentItem still changes pages from code.
 */
package com.evletra.tanz.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts locked, so swiping is off until setNoScroll(false) is called.
     */
    private boolean scrollLocked = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Returning false leaves touch gestures with the child views.
        if (scrollLocked) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (scrollLocked) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {

        super.setCurrentItem(item, smoothScroll);

    }

    /**
     * Passing true disables swiping and false restores normal ViewPager dragging.
     */
    public void setNoScroll(boolean noScroll) {

        this.scrollLocked = noScroll;

    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

}
