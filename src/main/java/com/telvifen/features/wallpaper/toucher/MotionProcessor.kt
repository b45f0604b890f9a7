package com.telvifen.features.wallpaper.toucher

import android.view.MotionEvent

/**
 * Turns the wallpaper's touch events into the engine's touch data: the type (16 down, 17 move,
 * 18 up, 19 cancel), the points, and the points packed as triples of pointer id, x and y.
 */
class MotionProcessor {

    class Result(val type: Int, val motions: List<MotionData>, val points: FloatArray) {
        val count: Int get() = motions.size

        fun isValid() = count > 0
    }

    /**
     * Down and up events carry the pointer that changed, move and cancel every pointer (at most
     * ten). Other events, and a null one, give nothing.
     */
    fun process(event: MotionEvent?): Result? {
        if (event == null) return null
        val type: Int
        val indexes: List<Int>
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                type = TYPE_DOWN
                indexes = listOf(event.actionIndex)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                type = TYPE_UP
                indexes = listOf(event.actionIndex)
            }
            MotionEvent.ACTION_MOVE -> {
                type = TYPE_MOVE
                indexes = (0 until minOf(event.pointerCount, MAX_POINTERS)).toList()
            }
            MotionEvent.ACTION_CANCEL -> {
                type = TYPE_CANCEL
                indexes = (0 until minOf(event.pointerCount, MAX_POINTERS)).toList()
            }
            else -> return null
        }
        val motions = indexes.map { MotionData(event.eventTime.toInt(), event.getX(it), event.getY(it)) }
        val points = FloatArray(indexes.size * 3)
        indexes.forEachIndexed { i, index ->
            points[i * 3] = event.getPointerId(index).toFloat()
            points[i * 3 + 1] = event.getX(index)
            points[i * 3 + 2] = event.getY(index)
        }
        return Result(type, motions, points)
    }

    companion object {
        const val TYPE_DOWN = 16
        const val TYPE_MOVE = 17
        const val TYPE_UP = 18
        const val TYPE_CANCEL = 19
        const val MAX_POINTERS = 10
    }
}
