/*
 * Lets the user drag its child down (or right, when side-sliding is on) through a ViewDragHelper,
 * reporting start, progress, reset and finish to one PullBackCallback. Touches reach the helper
 * only while enabled. On release the child's offset is checked against a threshold that shrinks
 * for fast flings. Past it, the callback is told to finish and the child stays where it was
 * dropped; otherwise the child settles back to (0, 0) through computeScroll.
 */
package com.message.presentation.view.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 可下拉 (可选侧滑) 拖动子View的布局容器, 通过回调通知拖动开始、进度、复位和退出.
 * 松手时拖动距离未超过阈值则子View回到原位, 否则回调退出.
 */
public class PullBackLayout extends FrameLayout {

    protected final int minFlingVelocity;
    protected ViewDragHelper dragHelper;
    /**
     * Last offsets proposed to the two clamp methods while side-sliding; each clamp reads the
     * other axis's value to tell which direction dominates.
     */
    int verticalDrag, horizontalDrag;
    /**
     * Kept from the latest intercepted or handled touch so onViewCaptured has a MotionEvent to
     * pass to onDragStart.
     */
    protected MotionEvent lastEvent;
    @Nullable
    private PullBackCallback callback;

    private boolean sideslipEnabled = false;
    private boolean enabled = true;

    public PullBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public PullBackLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullBackLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A sensitivity of 1/8 makes ViewDragHelper multiply its touch slop by 8, so a drag must
        // travel further before the child is captured.
        dragHelper = ViewDragHelper.create(this, 1f / 8, new DragCallback());
        final ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public void setCallback(@Nullable PullBackCallback callback) {
        this.callback = callback;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastEvent = ev;
        return enabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        lastEvent = ev;
        if (enabled) {
            dragHelper.processTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!enabled) {
            return;
        }
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 是否支持侧滑
     * @param supportSideslip
     */
    public void setSupportSideslip(boolean supportSideslip){
        sideslipEnabled = supportSideslip;
    }

    public interface PullBackCallback {
        void onDragStart(MotionEvent event);

        void onDragProgress(int left, int top, float progress);

        void onDragReset();

        void onDragFinish();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // A rightward offset is blocked when movement is mostly upward (vertical offset
            // negative and larger in magnitude); otherwise leftward offsets are clamped to 0, so
            // side-sliding only goes right. Without side-sliding the offset passes through
            // unclamped.
            if (sideslipEnabled) {
                horizontalDrag = left;
                if (Math.abs(left) < Math.abs(verticalDrag)
                        && (verticalDrag < 0 && left > 0)) {
                    return 0 ;
                }
                return left <= 0 ? 0 : left;
            }else {
                return left ;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Mirror of the horizontal rule: a downward offset is blocked when movement is mostly
            // leftward, and upward offsets are clamped to 0.
            if (sideslipEnabled) {
                verticalDrag = top;
                if (Math.abs(horizontalDrag) > Math.abs(top) &&
                        (horizontalDrag < 0 && top > 0)) {
                    return 0 ;
                }
                return top <= 0 ? 0 : top;
            }else {
                return top;
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return sideslipEnabled ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if(callback != null) {
                callback.onDragStart(lastEvent);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (callback == null) {
                return;
            }
            // Progress is the larger of the two fractions of the layout size, e.g. top 500 of
            // height 2000 (0.25) wins over left 100 of width 1000 (0.1).
            float progress1 = (float)top / getHeight();
            float progress2 = (float)left / getWidth();
            callback.onDragProgress(left, top, Math.max(progress2, progress1));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // These are distance thresholds: a downward fling faster than the minimum fling
            // velocity lowers the vertical threshold from a third to a sixth of the height, e.g.
            // 600 to 300 px on an 1800 px layout; the width works the same way horizontally.
            int velocity1 = yvel > minFlingVelocity ? getHeight() / 6 : getHeight() / 3;
            int velocity2 = xvel > minFlingVelocity ? getWidth() / 6 : getWidth() / 3;
            boolean isFinish = releasedChild.getTop() > velocity1 || releasedChild.getLeft() > velocity2;

            if (isFinish) {
                if (callback != null) {
                    callback.onDragFinish();
                }
            } else {
                if (callback != null) {
                    callback.onDragReset();
                }
                // Starts the settle, which computeScroll then advances frame by frame after this
                // invalidate.
                dragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }
    }
}
