/*
 * The app's network image view: an ImageView that image.ImageLoader loads pictures into. Its
 * hierarchy takes rounding parameters (circle, border colour and width) that the view applies when
 * it draws.
 */
package com.evletra.pictureservice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FCImageView extends AppCompatImageView {

    /** Display settings of the view; only rounding is used by the app. */
    public class Hierarchy {
        private RoundingParams roundingParams;

        public void setRoundingParams(RoundingParams params) {
            roundingParams = params;
            invalidate();
        }

        public RoundingParams getRoundingParams() {
            return roundingParams;
        }
    }

    private final Hierarchy hierarchy = new Hierarchy();
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FCImageView(Context context) {
        super(context);
    }

    public FCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Hierarchy getHierarchy() {
        return hierarchy;
    }

    /** Whether the picture is clipped to a circle; the rounding parameters decide. */
    protected boolean isCircle() {
        RoundingParams p = hierarchy.getRoundingParams();
        return p != null && p.getRoundAsCircle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isCircle()) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        RoundingParams p = hierarchy.getRoundingParams();
        float border = p == null ? 0 : p.getBorderWidth();
        if (border > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            borderPaint.setColor(p.getBorderColor());
            canvas.drawCircle(cx, cy, r - border / 2f, borderPaint);
        }
    }
}
