/*
 * Base for property animations on a view. A subclass fills the shared animatorSet in prepareView.
 * Each animate call first resets the target's transform, then applies duration, interpolator and
 * start delay, attaches a listener forwarding to an optional AnimatorCallback, and starts the set.
 * Setters return this for chaining.
 */
package com.message.presentation.view.dialog.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Dialog 显示消失动画，可自定义动画类型以及响应动画回调
 */
public abstract class ViewAnimator {

    public abstract void prepareView(View view);

    private Interpolator interpolator;
    private long startDelay;

    /**
     * Default of 500 ms; BaseAnimDialog replaces it with its own duration before every run.
     */
    protected long duration = 500;
    /**
     * The same AnimatorSet is reused on every play, keeping settings applied by earlier runs.
     */
    protected AnimatorSet animatorSet = new AnimatorSet();
    private AnimatorCallback listener;
    private Animator.AnimatorListener forwardListener;

    protected void playAnimation(View target) {
        // Resetting before prepareView means each run starts from an untransformed view, whatever
        // state a previous animation left behind.
        resetView(target);
        prepareView(target);
        animatorSet.setDuration(duration);
        // A null interpolator or a zero delay is skipped rather than applied, so values already
        // set on the reused set stay in effect.
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (startDelay > 0) {
            animatorSet.setStartDelay(startDelay);
        }
        // The previous forwarding listener is removed so repeated plays do not stack callbacks and
        // fire the callback several times.
        animatorSet.removeListener(forwardListener);
        forwardListener = null;
        if (listener != null) {
            animatorSet.addListener(forwardListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    listener.onStart(animator);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    listener.onRepeat(animator);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    listener.onEnd(animator);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    listener.onCancel(animator);
                }
            });
        }
        animatorSet.start();
    }

    public static void resetView(View target) {
        target.setAlpha(1f);
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationY(0);
        target.setRotationX(0);
    }

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator setListener(AnimatorCallback listener) {
        this.listener = listener;
        return this;
    }

    public void animate(View target) {
        playAnimation(target);
    }

    public interface AnimatorCallback {
        void onStart(Animator animation);

        void onRepeat(Animator animation);

        void onEnd(Animator animation);

        void onCancel(Animator animation);
    }
}
