/*
 * Pull-to-refresh header that shows a drag frame chosen by pull percentage while the user drags.
 * When the refresh starts it plays the refresh frame sequence, and on cancel or finish it goes
 * back to the idle frame. All frame resource ids are looked up by name once, during construction.
 */
package com.evletra.tanz.base.view;

import util.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.evletra.base.BaseApplication;
import com.evletra.base.ui.view.FrameAnimationDrawableImageView;
import com.evletra.tanz.R;

import java.util.ArrayList;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * @desc 下拉刷新header
 */
public class PullRefreshHeader extends RelativeLayout implements RefreshHeader {

    FrameAnimationDrawableImageView frameImageView;

    /**
     * 60 refresh frames and 20 drag frames, both in numeric name order.
     */
    ArrayList<Integer> pullFrameIds;
    ArrayList<Integer> dragFrameIds;

    /**
     * The idle image is the last drag frame.
     */
    int idleFrameRes = R.drawable.tanz_drawable_header_drag_anim_20;

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The index is floor(size × percent) − 1, clamped to the valid range. With 20 frames, 0.5
     * gives index 9, 0.02 gives 0, and 1.5 gives 29, which is clamped to 19.
     */
    private int selectDragFrame(float percent) {
        int size = dragFrameIds.size();

        int predictIndex = (int) (size * percent) - 1;

        if (predictIndex <= 0) {
            predictIndex = 0;
        }

        if (predictIndex >= dragFrameIds.size()) {
            predictIndex = dragFrameIds.size() - 1;
        }

        return dragFrameIds.get(predictIndex);
    }

    private void initViews(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.tanz_layout_view_pull_refresh_header, this, false);
        LayoutParams loadingLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(CENTER_IN_PARENT);
        frameImageView = header.findViewById(R.id.loading_animation);
        loadFrameIds();
        addView(header, loadingLp);
    }

    /**
     * getIdentifier returns 0 for a name with no matching drawable, so a missing frame adds 0 to
     * the list.
     */
    private void loadFrameIds() {
        pullFrameIds = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            pullFrameIds.add(BaseApplication.getApp().getResources().getIdentifier("tanz_drawable_header_refresh_anim_" + i, "drawable", BaseApplication.getApp().getPackageName()));
        }
        dragFrameIds = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            dragFrameIds.add(BaseApplication.getApp().getResources().getIdentifier("tanz_drawable_header_drag_anim_" + i, "drawable", BaseApplication.getApp().getPackageName()));
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only cancel and finish stop the animation. Every other state keeps the current image.
        switch (newState) {
            case PullDownCanceled:
            case RefreshFinish:
                frameImageView.stopAnimation();
                frameImageView.setImageResource(idleFrameRes);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int dragHeight, int headerHeight) {
        Logger.info("header", "onReleased=" + dragHeight + ",maxDragHeight=" + headerHeight);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 150;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Logger.info("header", "onStartAnimator=" + height + ",maxDragHeight=" + maxDragHeight);
        // The frames are set again on every refresh start before the animation begins.
        frameImageView.setFrames(pullFrameIds, 17);
        frameImageView.startAnimation(true);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * While dragging, the frame follows the pull percentage. Any other movement shows the idle
     * frame.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int dragHeight, int headerHeight, int maxDragHeight) {
        Logger.info("header", "isDragging=" + isDragging + ",percent=" + percent);
        if (isDragging) {
            frameImageView.setImageResource(selectDragFrame(percent));
        } else {
            frameImageView.setImageResource(idleFrameRes);
        }
    }

    /**
     * The frame ids are loaded inside initViews, before the header is added, so they are ready
     * before any callback uses them.
     */
    public PullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
