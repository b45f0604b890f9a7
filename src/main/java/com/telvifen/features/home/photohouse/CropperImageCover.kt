/*
 * Draws a translucent shade over the whole view with a clear circle or square of the given radius
 * cut out of its centre. drawCover sets the radius, shape and colour and drops the cached outline.
 * onDraw then rebuilds the outline from the view's size at that moment and keeps it for later
 * draws.
 */
package com.telvifen.features.home.photohouse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The shade over the picture being cropped, with a clear circle (or square) of the crop's size in
 * the middle; it darkens further while the picture is being moved.
 */
class CropperImageCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val mSolidColor = Color.parseColor("#99000000")
    val mTouchColor = Color.parseColor("#CC000000")

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path: Path? = null
    private var radius = 0f
    private var isCircle = true

    /**
     * Callers can pass mTouchColor instead of the default to darken the shade; dropping the path
     * makes the next draw use the new radius and shape.
     */
    fun drawCover(radius: Float, isCircle: Boolean, color: Int = mSolidColor) {
        this.radius = radius
        this.isCircle = isCircle
        paint.color = color
        path = null
        invalidate()
    }

    fun release() {
        // Only the cached outline is dropped, so the next draw rebuilds it at the view's current
        // size.
        path = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With a radius of zero or less nothing is drawn, not even the shade.
        if (radius <= 0f) return
        val cover = path ?: Path().also {
            // EVEN_ODD turns the inner shape into a hole, because points inside both the outer
            // rect and the inner shape are left unfilled.
            it.fillType = Path.FillType.EVEN_ODD
            it.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            val cx = width / 2f
            val cy = height / 2f
            if (isCircle) {
                it.addCircle(cx, cy, radius, Path.Direction.CW)
            } else {
                // The square's side is twice the radius; for example, a radius of 150 gives a 300
                // by 300 hole.
                it.addRect(cx - radius, cy - radius, cx + radius, cy + radius, Path.Direction.CW)
            }
            path = it
        }
        canvas.drawPath(cover, paint)
    }
}
