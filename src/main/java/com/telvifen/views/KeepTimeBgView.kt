/*
 * Draws a background bitmap and, over it, a stroked rounded-rectangle outline (60 by 20 dp, 8 dp
 * corners) whose visible length follows a progress fraction. setCurProgress stores the fraction
 * and requests a redraw, and onDraw turns it into section boundaries and calls the draw helpers.
 * The outline is one path running counterclockwise from the top middle: top-left line, left arc,
 * bottom line, right arc, top-right line. As the fraction falls, the path is cut from its far end,
 * so what remains always starts at the top middle.
 */
package com.telvifen.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.telvifen.R
import com.message.presentation.util.DensityUtils

open class KeepTimeBgView : View {
    lateinit var bitmap: Bitmap
    lateinit var blueLinePint: Paint
    /**
     * Fraction of the outline still drawn; it starts at 1, so a new view shows the full outline.
     */
    var currPercent = 1.0f//当前进度比例
    var perimeter = 0f//圆角长度
    /**
     * Path length: 22 + 44 + 22 dp of straight edges plus one full circle made of the two
     * half-circle ends.
     */
    var totalLength = 0f//边框总长度
    var pointLength = 0//每格点的长度
    /**
     * Cumulative fractions of totalLength at which the path parts end; with 1 dp = 1 px,
     * totalLength ≈ 138.3, giving about 0.159, 0.341, 0.659 and 0.841.
     */
    var section1 = 0f
    var section2 = 0f
    var section3 = 0f
    var section4 = 0f
    var section5 = 0f

    var lineOffset = DensityUtils.dp2px(0.5f).toFloat()
    var height = DensityUtils.dp2px(20f).toFloat()
    var radius = DensityUtils.dp2px(8f).toFloat()

    init {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }
    var width = DensityUtils.dp2px(60f).toFloat()
    fun setLineColor(lineColor:Int){
        blueLinePint.color=lineColor
    }
    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_keep_time_bg)
        blueLinePint = Paint().apply {
            strokeWidth = DensityUtils.dp2px(1f).toFloat()
            isAntiAlias = true
            color = Color.parseColor("#ff45cbe6")
            style = Paint.Style.STROKE
        }
        // This is the full circumference of an 8 dp circle, and each end arc uses half of it.
        perimeter = (DensityUtils.dp2px(8f).toDouble() * (2 * Math.PI)).toFloat()
        totalLength = DensityUtils.dp2px(88f) + perimeter
        pointLength = (totalLength / 100).toInt()
    }
    fun setCurProgress(percent: Float) {
        // Negative input is clamped to 0, which makes drawSection5 draw nothing.
        currPercent = if (percent > 0) {
            percent
        } else {
            0f
        }
        invalidate()
    }
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // The boundaries are recomputed on every draw from totalLength and perimeter.
        section1 = DensityUtils.dp2px(22f) / totalLength
        section2 = section1 + perimeter / 2 / totalLength
        section3 = section2 + DensityUtils.dp2px(44f) / totalLength
        section4 = section3 + perimeter / 2 / totalLength
        Log.i("section","section1--$section1")
        Log.i("section","section2--$section2")
        Log.i("section","section3--$section3")
        Log.i("section","section4--$section4")
        Log.i("section","section5--$section5")
        // Only the path parts up to the one holding currPercent are drawn, and parts before it
        // come out whole because each helper clamps p to 0. At 0.5, for example, only
        // drawSection3, 4 and 5 run, so the bottom line is partial and the left arc and top-left
        // line are whole.
        when {
            currPercent > section4 -> {
                drawSection1(canvas)
                drawSection2(canvas)
                drawSection3(canvas)
                drawSection4(canvas)
                drawSection5(canvas)
            }
            currPercent > section3 -> {
                drawSection2(canvas)
                drawSection3(canvas)
                drawSection4(canvas)
                drawSection5(canvas)
            }
            currPercent > section2 -> {
                drawSection3(canvas)
                drawSection4(canvas)
                drawSection5(canvas)
            }
            currPercent > section1 -> {
                drawSection4(canvas)
                drawSection5(canvas)
            }
            else -> {
                drawSection5(canvas)
            }
        }
    }

    //第一步剩余边框绘制
    private fun drawSection1(canvas: Canvas) {
        // The line starts at the top middle, shifted right by the missing length totalLength * (1
        // - currPercent), and ends where the right corner begins. At 1 it spans 30 to 52 dp, and
        // it shrinks to nothing at section4.
        canvas.drawLine(
            (radius + (width - radius * 2) / 2 + totalLength * (1 - currPercent)),
            lineOffset,
            width - radius, lineOffset, blueLinePint
        )
    }

    //第二步 绘制右边的弧
    private fun drawSection2(canvas: Canvas) {
        // p is how far currPercent sits below the end of this arc, and len turns that into missing
        // arc length.
        val p =
            if (section4 > currPercent) {
                section4 - currPercent
            } else {
                0f
            }
        val len = p * totalLength
        val rec = RectF(
            width - 2 * radius - 2 * lineOffset,
            lineOffset,
            width - lineOffset,
            height - 2 * lineOffset
        )
        // The arc starts at the bottom (90°), and the negative sweep runs counterclockwise up the
        // right side. A full arc sweeps -180°, while a missing len of half the arc gives -90°.
        canvas.drawArc(
            rec, 90f, (1 - len / (perimeter / 2)).toFloat() * -180f, false, blueLinePint
        )
    }

    //第三步 绘制下边剩余的线段
    private fun drawSection3(canvas: Canvas) {
        val p =
            if (section3 > currPercent) {
                section3 - currPercent
            } else {
                0f
            }

        // Bottom edge from the left corner to the right corner, shortened at its right end by the
        // missing length.
        canvas.drawLine(
            radius,
            height - 2 * lineOffset,
            width - radius - p * totalLength,
            height - 2 * lineOffset,
            blueLinePint
        )
    }

    //第四步 绘制左边的弧
    private fun drawSection4(canvas: Canvas) {
        val p =
            if (section2 > currPercent) {
                section2 - currPercent
            } else {
                0f
            }
        val len = p * totalLength
        val rec = RectF(lineOffset, lineOffset, 2 * radius - lineOffset, height - 2 * lineOffset)
        // The arc sweeps from the top (-90°) counterclockwise down the left side. At 0.25, len ≈
        // 0.091 × 138.3 ≈ 12.6 dp, which is half the 25.1 dp arc, so the sweep is about -90° and
        // only the upper half shows.
        canvas.drawArc(
            rec, -90f, (1 - len / (perimeter / 2)).toFloat() * -180f, false, blueLinePint
        )
    }

    //第五步 绘制左边剩余线段
    private fun drawSection5(canvas: Canvas) {
        // At 0 nothing at all is drawn.
        if (currPercent > 0) {
            val p =
                if (section1 > currPercent) {
                    section1 - currPercent
                } else {
                    0f
                }
            // The line runs from the left corner end, pushed right by the missing length, to the
            // top middle at 30 dp. Just above 0 the start reaches 30 dp and the line is empty.
            canvas.drawLine(
                DensityUtils.dp2px(8f)+p * totalLength, lineOffset,
                radius + (width - 2*radius) / 2, lineOffset, blueLinePint
            )
        }
    }
}
