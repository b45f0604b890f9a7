/*
 * Spawns a short-lived praise image at a given point in this RelativeLayout and animates it.
 * showAnim adds an ImageView and builds one AnimatorSet from the helper factories. It removes the
 * view once the set ends. All animators start together, and only their startDelay values set the
 * timeline. Each call gets its own view, so bursts may overlap.
 */
package com.telvifen.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.telvifen.R
import java.util.Random

class PraiseAnimLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Candidate end angles in degrees for the rotation. showAnim draws an index from 0 to 3 in
     * this array, giving a tilt of -35, -25, 0 or 25 degrees.
     */
    var num = floatArrayOf(-35.0f, -25.0f, 0.0f, 25.0f, 35.0f)
    var mContext: Context? = context
    private val mHits = LongArray(3)

    fun showAnim(x: Float, y: Float) {
        val tempName = ImageView(mContext)
        val RLayout = LayoutParams(300, 300)
        // LayoutParams sizes are in pixels, and the margins put the image's bottom-centre on (x,
        // y). Example: a touch at (500, 800) gives leftMargin 350 and topMargin 500, so the
        // 300×300 image spans 350–650 across and 500–800 down.
        RLayout.leftMargin = (x - 150f).toInt()
        RLayout.topMargin = (y - 300f).toInt()
        tempName.setImageDrawable(resources.getDrawable(R.drawable.ic_praise_anim))
        tempName.layoutParams = RLayout
        addView(tempName)

        val animatorSet = AnimatorSet()
        // Every animator joins the same play call, so they all start at once and only startDelay
        // orders them. From 0 to 100 ms it shrinks from 2× to 0.9× while fading in, and from 150
        // to 200 ms it settles to 1×. From 400 ms it rises 600 px over 800 ms, fades out by 700 ms
        // and grows to 3× by 1100 ms. The set ends at 1200 ms.
        animatorSet.play(scaleAni(tempName, "scaleX", 2f, 0.9f, 100, 0))
                .with(scaleAni(tempName, "scaleY", 2.0f, 0.9f, 100, 0))
                .with(rotationAni(tempName, 0, 0, num[Random().nextInt(4)]))
                .with(alphaAni(tempName, 0.0f, 1.0f, 100, 0))
                .with(scaleAni(tempName, "scaleX", 0.9f, 1.0f, 50, 150))
                .with(scaleAni(tempName, "scaleY", 0.9f, 1.0f, 50, 150))
                .with(translationYAni(tempName, 0.0f, -600.0f, 800, 400))
                .with(alphaAni(tempName, 1.0f, 0.0f, 300, 400))
                .with(scaleAni(tempName, "scaleX", 1.0f, 3.0f, 700, 400))
                .with(scaleAni(tempName, "scaleY", 1.0f, 3.0f, 700, 400))
        animatorSet.start()
        // When the set ends, the image is dropped with removeViewInLayout, which does not request
        // a relayout. tempName is captured per call, so overlapping bursts each remove their own
        // view.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                removeViewInLayout(tempName)
            }
        })
    }

    /**
     * 按鈕 scale 動畫(縮放)
     *
     * @param target
     * @param name
     * @param x
     * @param y
     * @param duration
     * @param startDelay
     * @return
     */
    fun scaleAni(target: View, name: String, x: Float, y: Float, duration: Long, startDelay: Long): ObjectAnimator {
        // name must be a float property the View exposes through a setter, such as scaleX or
        // scaleY. ObjectAnimator looks it up by this string.
        val animator = ObjectAnimator.ofFloat(target, name, x, y)
        //線性
        animator.interpolator = LinearInterpolator()
        animator.startDelay = startDelay
        animator.duration = duration
        return animator
    }

    /**
     * 按鈕 translationX 動畫(x 軸移動)
     *
     * @param target
     * @param x
     * @param y
     * @param duration
     * @param startDelay
     * @return
     */
    fun translationXAni(target: View, x: Float, y: Float, duration: Long, startDelay: Long): ObjectAnimator {
        // Moves the view horizontally from x to y pixels of translation, relative to its laid-out
        // position.
        val animator = ObjectAnimator.ofFloat(target, "translationX", x, y)
        //線性
        animator.interpolator = LinearInterpolator()
        animator.startDelay = startDelay
        animator.duration = duration
        return animator
    }

    /**
     * 按鈕 translationY 動畫(y 軸移動)
     *
     * @param target
     * @param x
     * @param y
     * @param duration
     * @param startDelay
     * @return
     */
    fun translationYAni(target: View, x: Float, y: Float, duration: Long, startDelay: Long): ObjectAnimator {
        // Negative end values move the view up, as showAnim's -600 does.
        val animator = ObjectAnimator.ofFloat(target, "translationY", x, y)
        //線性
        animator.interpolator = LinearInterpolator()
        animator.startDelay = startDelay
        animator.duration = duration
        return animator
    }

    /**
     * 設置透明度動畫
     *
     * @param target
     * @param x 起始透明度 0-1
     * @param y 結束透明度 0-1
     * @param duration
     * @param startDelay
     * @return
     */
    fun alphaAni(target: View, x: Float, y: Float, duration: Long, startDelay: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(target, "alpha", x, y)
        //線性
        animator.interpolator = LinearInterpolator()
        animator.startDelay = startDelay
        animator.duration = duration
        return animator
    }
    /**
     * 設置旋轉動畫
     * @param target
     * @param duration
     * @param startDelay
     * @param values 角度
     * @return ObjectAnimator
     */
    fun rotationAni(target: View, duration: Long, startDelay: Long, vararg values: Float): ObjectAnimator {
        //動畫作用元件，動畫methods，角度
        val animator = ObjectAnimator.ofFloat(target, "rotation", *values)
        // With a single value, as showAnim passes, ObjectAnimator reads the current rotation as
        // the start. With duration 0 the view jumps straight to that angle.
        animator.duration = duration
        animator.startDelay = startDelay
        //插值器
        animator.interpolator = IdentityInterpolator
        return animator
    }

    //interpolator：插值器，動畫間的運算方式；此處原樣返回輸入(線性)
    private object IdentityInterpolator : TimeInterpolator {
        /**
         * Returns the elapsed fraction unchanged, which gives the same constant-rate mapping as
         * LinearInterpolator.
         */
        override fun getInterpolation(input: Float) = input
    }
}
