/*
 * The avatar ("head") image view: an FCImageView that is always drawn as a circle, with the
 * border its rounding parameters give.
 */
package com.evletra.pictureservice.view;

import android.content.Context;
import android.util.AttributeSet;

public class FCHeadImageView extends FCImageView {

    public FCHeadImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public FCHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public FCHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected boolean isCircle() {
        return true;
    }
}
