/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a scroller with an adjustable speed, and
 * whose layout pass swallows IndexOutOfBoundsException. The speed field is read by each new
 * scroller, so the setters affect scrolls started afterwards.
 */
package com.telvifen.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可调整快速滚动速度的线性列表
 * setFastSpeed()
 * setDefaultSpeed() 250f
 * setSpeed(float speed)
 *
 **/

public class LLinearLayoutManager extends LinearLayoutManager {
    //默认速度
    private static final float DEFAULT_SPEED = 250f;
    //快速滚动速度
    private static final float FAST_SPEED = 40f;
    //当前速度
    private float speed = DEFAULT_SPEED;

    public LLinearLayoutManager(Context context) {
        super(context);
    }

    public LLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setFastSpeed() {
        speed = FAST_SPEED;
    }

    public void setDefaultSpeed() {
        speed = DEFAULT_SPEED;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Non-static so that it can read the enclosing manager's speed field.
     */
    private class SpeedSmoothScroller extends LinearSmoothScroller {

        public SpeedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // speed is treated as milliseconds per inch and divided into milliseconds per pixel.
            // At 480 dpi the default 250 gives about 0.52 ms per pixel, and FAST_SPEED 40 gives
            // about 0.083, roughly six times faster. A larger value scrolls slower.
            return speed/displayMetrics.densityDpi;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // LinearSmoothScroller needs a direction to head toward a target that is not laid out
            // yet, so it asks the layout manager.
            return LLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new SpeedSmoothScroller(recyclerView.getContext());
        // The target must be set before startSmoothScroll hands the scroller to the RecyclerView.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is printed and dropped, so a failed layout pass returns normally
            // instead of crashing the app.
            e.printStackTrace();
        }
    }

}
