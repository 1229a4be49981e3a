/*
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it and tells the
 * listener (onSwitchOn / onSwitchOff); setOpened sets the state from code without telling it.
 */
package com.evletra.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IosSwitchView extends View {

    public interface OnStateChangedListener {
        void onSwitchOn(IosSwitchView view);

        void onSwitchOff(IosSwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened = false;
    private int onColor = 0xFF00BFA3;
    private int offColor = 0xFFE5E5EA;
    private OnStateChangedListener listener;

    public IosSwitchView(Context context) {
        this(context, null);
    }

    public IosSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Any click, including a performClick from code, flips the state and notifies the
        // listener.
        setOnClickListener(v -> toggleByUser());
    }

    /**
     * The state flips first, so isOpened inside the callback already reports the new value.
     */
    private void toggleByUser() {
        setOpened(!opened);
        if (listener != null) {
            if (opened) {
                listener.onSwitchOn(this);
            } else {
                listener.onSwitchOff(this);
            }
        }
    }

    public void setOpened(boolean opened) {
        // An unchanged value skips the redraw.
        if (this.opened != opened) {
            this.opened = opened;
            invalidate();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Both colours are used from the next draw on.
     */
    public void setColors(int onColor, int offColor) {
        this.onColor = onColor;
        this.offColor = offColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // Wants 51 by 31 dp. resolveSize keeps an exact size from the parent, caps the wish at an
        // at-most limit, and otherwise uses it; for example, at density 3 the wish is 153 by 93
        // px.
        int w = resolveSize((int) (51 * dp), widthMeasureSpec);
        int h = resolveSize((int) (31 * dp), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height makes the track's ends semicircles.
        float r = h / 2f;
        paint.setColor(opened ? onColor : offColor);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        // The thumb is inset by 6% of the height. For example, with h = 93 px the radius r is 46.5
        // and the thumb radius is about 40.9.
        float inset = h * 0.06f;
        // The thumb centre sits r from the left edge when off and r from the right when on; it
        // jumps between them with no animation.
        float cx = opened ? w - r : r;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
