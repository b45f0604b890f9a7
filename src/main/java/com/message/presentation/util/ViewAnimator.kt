/*
 * Each public entry point builds an ObjectAnimator, AnimatorSet or ValueAnimator for the view and
 * passes it to start(), which sets the duration, hooks the end listener and starts it. The helpers
 * fade, move, zoom and height do the real work; every other public function only fills in fixed
 * values or defaults and forwards. A null view makes each call return without animating and
 * without calling the listener. height() changes layoutParams.height on every frame and puts back
 * the saved value after the listener has run. Lottie views are not driven by start(); playLottie
 * attaches a one-shot listener that removes itself.
 */
package com.message.presentation.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.OvershootInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * Property animations on views. Each one calls its listener's animEnd() when it ends. The many
 * names come down to five kinds: fade (alpha), move (translation, with an optional fade), zoom
 * (scale), rotate and height (expand/collapse); Lottie views are played to their end.
 */
object ViewAnimator {

    /**
     * Default length in milliseconds. rotate, zoom-based calls such as animateIn, and
     * expand/collapse always use it and take no duration of their own.
     */
    const val DURATION = 300L

    /**
     * Being a fun interface lets Kotlin pass a lambda, as height() does, and Java pass a lambda
     * too.
     */
    fun interface AnimationEndListener {
        fun animEnd()
    }

    /**
     * AnimListener and AnimEndListener add no members, so an implementation of either is accepted
     * wherever AnimationEndListener is expected.
     */
    interface AnimListener : AnimationEndListener

    interface AnimEndListener : AnimationEndListener

    /**
     * The duration must be set before start(). The adapter's onAnimationEnd also runs after a
     * cancel, so animEnd() fires for a cancelled animation as well.
     */
    private fun start(animator: Animator, duration: Long, listener: AnimationEndListener?) {
        animator.duration = duration
        if (listener != null) {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener.animEnd()
                }
            })
        }
        animator.start()
    }

    private fun fade(view: View?, from: Float, to: Float, duration: Long, listener: AnimationEndListener?) {
        if (view == null) return
        // Only fading in sets VISIBLE, so a GONE view can appear. Fading out leaves the view
        // VISIBLE at alpha 0.
        if (to > from) view.visibility = View.VISIBLE
        start(ObjectAnimator.ofFloat(view, View.ALPHA, from, to), duration, listener)
    }

    /**
     * Moves the view along x or y from one offset to another; with fadeIn true it also fades in,
     * with false it fades out, with null the alpha stays.
     */
    private fun move(view: View?, x: Boolean, from: Number, to: Number, fadeIn: Boolean?, duration: Long, listener: AnimationEndListener?) {
        if (view == null) return
        // from and to are absolute translation values, not offsets from the current position.
        // Number lets callers pass Int heights, as slideUp does.
        val move = ObjectAnimator.ofFloat(view, if (x) View.TRANSLATION_X else View.TRANSLATION_Y, from.toFloat(), to.toFloat())
        if (fadeIn == null) {
            start(move, duration, listener)
            return
        }
        val set = AnimatorSet()
        // The alpha always runs fully from 0 to 1 or from 1 to 0, whatever the view's alpha was.
        // The set's duration from start() applies to both children.
        set.playTogether(move, ObjectAnimator.ofFloat(view, View.ALPHA, if (fadeIn) 0f else 1f, if (fadeIn) 1f else 0f))
        start(set, duration, listener)
    }

    private fun zoom(view: View?, from: Float, to: Float, duration: Long, listener: AnimationEndListener?) {
        if (view == null) return
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to), ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to))
        // Only growth overshoots. animateIn goes 0.5 → past 1 → 1, while animateOut (1 → 0) uses
        // the default interpolator and never goes below 0.
        if (to > from) set.interpolator = OvershootInterpolator()
        start(set, duration, listener)
    }

    // fade

    @JvmStatic
    @JvmOverloads
    fun fadeIn(view: View?, duration: Long = DURATION, listener: AnimationEndListener? = null) = fade(view, 0f, 1f, duration, listener)

    /**
     * Java overload for fadeIn(view, listener) with the default length.
     */
    @JvmStatic
    fun fadeIn(view: View?, listener: AnimationEndListener?) = fadeIn(view, DURATION, listener)

    @JvmStatic
    @JvmOverloads
    fun fadeOut(view: View?, duration: Long = DURATION, listener: AnimationEndListener? = null) = fade(view, 1f, 0f, duration, listener)

    @JvmStatic
    fun fadeOut(view: View?, listener: AnimationEndListener?) = fadeOut(view, DURATION, listener)

    /**
     * Same as fadeIn, but the listener has no default here.
     */
    @JvmStatic
    @JvmOverloads
    fun fadeInThen(view: View?, duration: Long = DURATION, listener: AnimationEndListener?) = fadeIn(view, duration, listener)

    @JvmStatic
    @JvmOverloads
    fun fadeOutThen(view: View?, duration: Long = DURATION, listener: AnimationEndListener?) = fadeOut(view, duration, listener)

    @JvmStatic
    fun typeIn(view: View?) = fadeIn(view)

    @JvmStatic
    fun typeOut(view: View?, listener: AnimationEndListener?) = fadeOut(view, listener)

    @JvmStatic
    fun show(view: View?) = fadeIn(view)

    @JvmStatic
    fun hide(view: View?, listener: AnimationEndListener?) = fadeOut(view, listener)

    @JvmStatic
    fun showWithAnimation(view: View?) = fadeIn(view)

    @JvmStatic
    fun hideWithAnimation(view: View?, listener: AnimationEndListener?) = fadeOut(view, listener)

    @JvmStatic
    @JvmOverloads
    fun animateShow(view: View?, listener: AnimationEndListener? = null) = fadeIn(view, listener)

    @JvmStatic
    fun animateHide(view: View?, listener: AnimationEndListener?) = fadeOut(view, listener)

    // move

    @JvmStatic
    @JvmOverloads
    fun translateX(view: View?, from: Number, to: Number, duration: Long = DURATION, listener: AnimationEndListener? = null) =
        move(view, true, from, to, null, duration, listener)

    /**
     * The fade variant has no duration default, so Java callers must pass one.
     */
    @JvmStatic
    @JvmOverloads
    fun translateX(view: View?, from: Number, to: Number, fadeIn: Boolean, duration: Long, listener: AnimationEndListener? = null) =
        move(view, true, from, to, fadeIn, duration, listener)

    @JvmStatic
    @JvmOverloads
    fun translateY(view: View?, from: Number, to: Number, duration: Long = DURATION, listener: AnimationEndListener? = null) =
        move(view, false, from, to, null, duration, listener)

    @JvmStatic
    fun translateY(view: View?, from: Number, to: Number, listener: AnimationEndListener?) = translateY(view, from, to, DURATION, listener)

    @JvmStatic
    @JvmOverloads
    fun translateY(view: View?, from: Number, to: Number, fadeIn: Boolean, duration: Long, listener: AnimationEndListener? = null) =
        move(view, false, from, to, fadeIn, duration, listener)

    @JvmStatic
    fun animateTranslationY(view: View?, from: Number, to: Number, listener: AnimationEndListener?) = translateY(view, from, to, listener)

    @JvmStatic
    @JvmOverloads
    fun slideIn(view: View?, from: Number, to: Number, duration: Long = DURATION, listener: AnimationEndListener? = null) =
        translateY(view, from, to, duration, listener)

    /**
     * Same as translateY with a fade.
     */
    @JvmStatic
    fun slideIn(view: View?, from: Number, to: Number, fadeIn: Boolean, duration: Long, listener: AnimationEndListener?) =
        translateY(view, from, to, fadeIn, duration, listener)

    /**
     * Moves between the offsets the caller gives; nothing is hidden at the end.
     */
    @JvmStatic
    fun slideOut(view: View?, from: Number, to: Number, listener: AnimationEndListener?) = translateY(view, from, to, listener)

    /**
     * Rises by its own height into place.
     */
    @JvmStatic
    fun slideUp(view: View?, listener: AnimationEndListener?) = translateY(view, view?.height ?: 0, 0, listener)

    /**
     * Sinks by its own height out of place.
     */
    @JvmStatic
    @JvmOverloads
    fun slideDown(view: View?, duration: Long = DURATION, listener: AnimationEndListener? = null) =
        translateY(view, 0, view?.height ?: 0, duration, listener)

    /**
     * Java overload that keeps the default length.
     */
    @JvmStatic
    fun slideDown(view: View?, listener: AnimationEndListener?) = slideDown(view, DURATION, listener)

    // zoom

    @JvmStatic
    @JvmOverloads
    fun scale(view: View?, from: Float, to: Float, duration: Long = DURATION, listener: AnimationEndListener? = null) =
        zoom(view, from, to, duration, listener)

    /**
     * Grows from half size with a small overshoot.
     */
    @JvmStatic
    @JvmOverloads
    fun animateIn(view: View?, listener: AnimationEndListener? = null) = zoom(view, 0.5f, 1f, DURATION, listener)

    /**
     * Ends at scale 0 while the view stays VISIBLE.
     */
    @JvmStatic
    fun animateOut(view: View?, listener: AnimationEndListener?) = zoom(view, 1f, 0f, DURATION, listener)

    @JvmStatic
    fun playShowAnimation(view: View?) = animateIn(view)

    @JvmStatic
    fun playEnterAnimation(view: View?) = animateIn(view)

    @JvmStatic
    fun showEnterAnimation(view: View?) = animateIn(view)

    @JvmStatic
    fun playSelectAnim(view: View?) = animateIn(view)

    @JvmStatic
    fun bounceIn(view: View?) = bounceInThen(view, null)

    /** The view comes in whole, also after a fade-out left it clear. */
    @JvmStatic
    fun bounceInThen(view: View?, listener: AnimationEndListener?) {
        // Resetting alpha first makes the zoom visible even after fadeOut left alpha at 0.
        view?.alpha = 1f
        animateIn(view, listener)
    }

    // rotate

    @JvmStatic
    @JvmOverloads
    fun rotate(view: View?, from: Float, to: Float, listener: AnimationEndListener? = null) {
        if (view == null) return
        // Angles are absolute degrees, e.g. 0f → 180f flips the view.
        start(ObjectAnimator.ofFloat(view, View.ROTATION, from, to), DURATION, listener)
    }

    // height

    /**
     * Shows the view and grows its height from 0 to the height its content needs.
     */
    @JvmStatic
    fun expand(view: View?) {
        if (view == null) return
        // A parent that has not been laid out yet reports width 0, and then the width spec is
        // UNSPECIFIED.
        val parentWidth = (view.parent as? View)?.width ?: 0
        // An exact parent width lets wrapping text report its real height. The UNSPECIFIED height
        // asks for the full content height.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parentWidth, if (parentWidth > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.visibility = View.VISIBLE
        // expand passes no listener. For example, with WRAP_CONTENT and a measured height of 120,
        // it animates 0 → 120 and then puts WRAP_CONTENT back.
        height(view, 0, view.measuredHeight, null)
    }

    /**
     * Shrinks the view's height to 0; its own height setting comes back once the listener ran.
     */
    @JvmStatic
    fun collapse(view: View?, listener: AnimationEndListener?) {
        if (view == null) return
        // Starts from the laid-out height, which is 0 for a view that has not been laid out.
        height(view, view.height, 0, listener)
    }

    private fun height(view: View, from: Int, to: Int, listener: AnimationEndListener?) {
        val params = view.layoutParams
        // The saved value may be MATCH_PARENT or WRAP_CONTENT, not a pixel size.
        val original = params.height
        val animator = ValueAnimator.ofInt(from, to)
        animator.addUpdateListener {
            // ofInt makes animatedValue an Int. The same params object is mutated on every frame.
            params.height = it.animatedValue as Int
            // Reassigning layoutParams is what makes the new height take effect.
            view.layoutParams = params
        }
        start(animator, DURATION) {
            // The listener runs before the height is restored, so it can hide a collapsed view
            // before the old height comes back.
            listener?.animEnd()
            params.height = original
            view.layoutParams = params
        }
    }

    // lottie

    /**
     * Plays the Lottie animation once and calls the listener at its end.
     */
    @JvmStatic
    fun playLottie(view: LottieAnimationView?, listener: AnimationEndListener?) {
        if (view == null) return
        view.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removing itself keeps repeated calls on the same view from stacking listeners.
                view.removeAnimatorListener(this)
                // Repetitions alone do not end the animation, so with an endless loop this only
                // runs when it is stopped.
                listener?.animEnd()
            }
        })
        view.playAnimation()
    }

    /**
     * Loads the animation from its JSON text first; loop repeats it without end.
     */
    @JvmStatic
    fun playLottie(view: LottieAnimationView?, json: String, loop: Boolean, listener: AnimationEndListener?) {
        if (view == null) return
        // A null cache key leaves the parsed composition uncached.
        view.setAnimationFromJson(json, null)
        // A repeat count of 0 means it plays once.
        view.repeatCount = if (loop) LottieDrawable.INFINITE else 0
        playLottie(view, listener)
    }

    /**
     * Same as playLottie without JSON.
     */
    @JvmStatic
    fun animate(view: LottieAnimationView?, listener: AnimationEndListener?) = playLottie(view, listener)
}
