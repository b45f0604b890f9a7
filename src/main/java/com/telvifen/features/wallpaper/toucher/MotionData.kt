package com.telvifen.features.wallpaper.toucher

/**
 * One touch point: when it happened (the event time in ms) and where.
 */
class MotionData(var timestamp: Int = 0, var x: Float = 0f, var y: Float = 0f)
