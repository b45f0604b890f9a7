/*
 * Shows a bitmap through a MATRIX scale type, where imageMatrix2 holds the full transform and is
 * pushed to the view after each change. Pinching scales the picture through the
 * ScaleGestureDetector, and one-finger moves translate it. croppedResultBitmap inverts the same
 * matrix to map the cover rect back into bitmap pixels. setCoverRect has to come before setBitmap
 * for the initial fit to happen.
 */
package com.telvifen.features.home.photohouse

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Shows the picture to crop, moved with one finger and zoomed with two; the crop is the part of
 * the picture under the cover rect (in this view's coordinates).
 */
class CropperImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnTouchStatusListener {
        fun onTouchStart()
        fun onTouchEnd()
    }

    private val coverRect = RectF()
    /**
     * This holds the accumulated transform; reassigning imageMatrix after each change is what
     * makes the view redraw with it.
     */
    private val imageMatrix2 = Matrix()
    private var bitmap: Bitmap? = null
    private var makeSquare = false
    private var originBitmapPath = ""
    private var touchStatusListener: OnTouchStatusListener? = null
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scaling around the focus point keeps the spot between the fingers fixed on screen.
            imageMatrix2.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = imageMatrix2
            return true
        }
    })

    init {
        // Without MATRIX the view would ignore imageMatrix.
        scaleType = ScaleType.MATRIX
    }

    /**
     * Only the rect is stored; a picture that is already shown keeps its position until setBitmap
     * is called again.
     */
    fun setCoverRect(left: Float, top: Float, right: Float, bottom: Float) {
        coverRect.set(left, top, right, bottom)
    }

    fun setOnTouchStatusListener(listener: OnTouchStatusListener) {
        touchStatusListener = listener
    }

    /** With a square crop the result's sides are made equal, the shorter one winning. */
    fun setMakeSquare(makeSquare: Boolean) {
        this.makeSquare = makeSquare
    }

    fun setOriginBitmapPath(path: String) {
        originBitmapPath = path
    }

    /** The picture starts scaled to cover the crop rect, centred on it. */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        setImageBitmap(bitmap)
        imageMatrix2.reset()
        if (!coverRect.isEmpty) {
            // Taking the larger ratio makes the picture cover the rect in both directions. For
            // example, a 600 by 600 cover at (100,200) with a 1200 by 800 bitmap gives max(0.5,
            // 0.75) = 0.75, so the picture is 900 by 600 and is translated by (-50, 200).
            val scale = max(coverRect.width() / bitmap.width, coverRect.height() / bitmap.height)
            imageMatrix2.postScale(scale, scale)
            imageMatrix2.postTranslate(coverRect.centerX() - bitmap.width * scale / 2, coverRect.centerY() - bitmap.height * scale / 2)
        }
        imageMatrix = imageMatrix2
    }

    /** The part of the picture under the crop rect, or null without a picture or outside it. */
    val croppedResultBitmap: Bitmap?
        get() {
            val source = bitmap ?: return null
            if (source.isRecycled || coverRect.isEmpty) return null
            val inverse = Matrix()
            // A matrix that cannot be inverted, such as one scaled to zero, gives no crop.
            if (!imageMatrix2.invert(inverse)) return null
            val area = RectF(coverRect)
            // This maps the rect into bitmap pixels. With the example above, left 100 becomes
            // (100+50)/0.75 = 200 and right 700 becomes 1000, which gives an 800-pixel-wide crop.
            inverse.mapRect(area)
            // Clamping keeps only the part that overlaps the picture; a rect wholly outside it
            // ends with a width or height of 0 and so returns null.
            val left = area.left.roundToInt().coerceIn(0, source.width)
            val top = area.top.roundToInt().coerceIn(0, source.height)
            var width = (area.right.roundToInt().coerceIn(0, source.width) - left)
            var height = (area.bottom.roundToInt().coerceIn(0, source.height) - top)
            if (makeSquare) {
                // The square keeps the same top-left corner and trims the longer side.
                width = minOf(width, height)
                height = width
            }
            if (width <= 0 || height <= 0) return null
            return Bitmap.createBitmap(source, left, top, width, height)
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so isInProgress is current when the move is
        // checked.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                touchStatusListener?.onTouchStart()
            }
            MotionEvent.ACTION_MOVE -> {
                // The last position is updated even when the move is skipped, so the picture does
                // not jump once the pinch ends.
                if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                    imageMatrix2.postTranslate(event.x - lastX, event.y - lastY)
                    imageMatrix = imageMatrix2
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The remaining finger becomes the anchor: if pointer 0 lifts, pointer 1 is used,
                // and otherwise pointer 0.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchStatusListener?.onTouchEnd()
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true
    }
}
