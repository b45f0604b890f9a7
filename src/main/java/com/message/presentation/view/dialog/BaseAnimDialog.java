/*
 * Adds enter and exit animations to BaseDialog, driving two layers at once: a view Animation
 * started on rootView and a ViewAnimator run on contentView, both timed by the shared duration.
 * Subclasses call animateShow and animateDismiss. The dismiss path defers superDismiss until the
 * exit Animation ends, or calls it at once when there is none. While either Animation is running,
 * the animatingIn and animatingOut flags make the dialog swallow touches and ignore the back key.
 */
package com.message.presentation.view.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.message.presentation.view.dialog.animation.ViewAnimator;
import com.message.presentation.view.dialog.widget.base.BaseDialog;

/**
 * 可执行动画的Dialog
 * 1. 自定义Dialog的进出动画，默认350ms
 * 2. 进场和出场动画的执行类型
 */
public abstract class BaseAnimDialog<T extends BaseAnimDialog<T>> extends BaseDialog<T> {

    protected Animation showAnimation;
    protected Animation dismissAnimation;

    /**
     * Milliseconds, pushed into both the Animation and the ViewAnimator on every animate call, so
     * a change takes effect on the next show or dismiss.
     */
    protected long duration = 350;
    /**
     * Set only by the Animation listeners below; the ViewAnimator path never touches them, so a
     * ViewAnimator alone does not block input.
     */
    protected boolean animatingIn, animatingOut;
    private ViewAnimator showAnimator;
    private ViewAnimator dismissAnimator;
    protected int marginLeft, marginTop, marginRight, marginBottom;
    protected View contentView;

    public BaseAnimDialog(Context context) {
        super(context);
    }

    public T setDuration(long duration) {
        this.duration = duration;
        // Unchecked cast to the subclass type so setters can be chained.
        return (T) this;
    }

    public T setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        return (T) this;
    }

    protected abstract ViewAnimator createShowAnimator();

    protected abstract ViewAnimator createDismissAnimator();

    protected void animateShow() {
        if (showAnimation != null) {
            showAnimation.setDuration(duration);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingIn = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatingIn = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rootView.startAnimation(showAnimation);
        }
        if (contentView != null) {
            // The factory is called twice, and the second result is kept; when it returns null,
            // any animator kept from an earlier run is reused.
            if (createShowAnimator() != null) {
                showAnimator = createShowAnimator();
            }
            if (showAnimator != null) {
                showAnimator
                        .setDuration(duration)
                        .animate(contentView);
            }
        }
    }

    protected void animateDismiss() {
        if (dismissAnimation != null) {
            dismissAnimation.setDuration(duration);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatingOut = false;
                    // Dismissal happens only once the exit animation has finished, so the window
                    // stays visible while it plays.
                    superDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rootView.startAnimation(dismissAnimation);
        } else {
            // With no exit Animation the dialog dismisses immediately, and the contentView
            // animator below is still started afterwards.
            superDismiss();
        }
        if (contentView != null) {
            if (createDismissAnimator() != null) {
                dismissAnimator = createDismissAnimator();
            }
            if (dismissAnimator != null) {
                dismissAnimator
                        .setDuration(duration)
                        .animate(contentView);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as consumed, so while animating it never reaches the
        // dialog's views.
        return animatingOut || animatingIn || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back presses during either animation are dropped rather than queued.
        if (animatingOut || animatingIn) return;
        super.onBackPressed();
    }
}
