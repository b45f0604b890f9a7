/*
 * Draws a fixed-size horizontal slider: a rounded track, a short centre mark and a bitmap thumb
 * whose x position lives in thumbX, with all geometry computed once in initialize. Touch moves
 * thumbX by the finger's horizontal delta, clamps it to the track and snaps it to the centre when
 * close. At drag start, on each move and at drag end, the 0–100 value from getValue is passed to
 * OnValueChangeListener. setInitValue and reset move the thumb without notifying the listener.
 */
package com.telvifen.features.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.telvifen.R;
import com.message.presentation.util.DensityUtils;

public class ProgressBarView extends View {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 100;
    /**
     * Static, so all instances share it; set at touch down and after each move.
     */
    public static int lastValue = -1;
    /**
     * Used directly in pixels, unlike the sizes below, which pass through dpToPx; it sets the snap
     * distance around centerX.
     */
    public static final int TOUCH_SLOP = 5;
    /**
     * Sizes before dpToPx conversion: the track runs from TRACK_PADDING to TRACK_PADDING +
     * TRACK_LENGTH, 14 to 286 of the 300-unit width, leaving 14 on each side.
     */
    public static final int PROGRESS_TOP = 27;
    public static final int THUMB_HEIGHT = 40;
    public static final int VIEW_WIDTH = 300;
    public static final int BAR_THICKNESS = 6;
    public static final int TRACK_LENGTH = 272;
    public static final int TRACK_PADDING = 14;

    /**
     * 上边距
     */
    private int topMargin;
    /**
     * 控件的宽
     */
    private int measuredWidth;
    /**
     * 控件的高
     */
    private int measuredHeight;
    /**
     * 进度条的宽
     */
    private int trackWidth;
    /**
     * 进度条的高
     */
    private int barHeight;
    /**
     * 进度条左边距
     */
    private int trackStart;
    /**
     * 中间坐标
     */
    private int centerX;
    /**
     * 拖动圆点的x坐标
     */
    private float thumbX;
    /**
     * 判断是否拖动的boolean
     */
    private boolean dragging;
    /**
     * 上次触摸的x坐标
     */
    private float lastTouchX;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 进度条
     */
    RectF trackRect;
    /**
     * 中间刻度
     */
    RectF fillRect;
    /**
     * progressBar圆点原图
     */
    private Bitmap thumbBitmap;
    /**
     * progressBar圆点矩形
     */
    private RectF thumbBounds;
    /**
     * 圆点源矩形
     */
    private Rect thumbSrcRect;
    /**
     * 进度改变监听器
     */
    private OnValueChangeListener listener;
    private Paint linePaint;
    private int pendingValue;


    public ProgressBarView(Context context) {
        super(context);
        initialize(context);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Must run before any measure, touch or draw, since every geometry field and the bitmap are
     * set here. centerX is half the width, 150 units, which is also the middle of the track (14 +
     * 272 / 2).
     */
    private void initialize(Context context) {
        topMargin = DensityUtils.dpToPx(PROGRESS_TOP);
        measuredWidth = DensityUtils.dpToPx(VIEW_WIDTH);
        measuredHeight = DensityUtils.dpToPx(THUMB_HEIGHT);
        barHeight = DensityUtils.dpToPx(BAR_THICKNESS);
        trackWidth = DensityUtils.dpToPx(TRACK_LENGTH);
        trackStart = DensityUtils.dpToPx(TRACK_PADDING);
        centerX = measuredWidth / 2;
        thumbX = centerX;
        paint = new Paint();
        trackRect = new RectF(DensityUtils.dpToPx(14), DensityUtils.dpToPx(PROGRESS_TOP - 10), DensityUtils.dpToPx(14) + trackWidth, DensityUtils.dpToPx(PROGRESS_TOP - 10) + barHeight);
        // A 3-unit-wide mark centred at 150, the same x as centerX, and 6 units tall like the
        // track.
        fillRect = new RectF(DensityUtils.dpToPx(148.5F), DensityUtils.dpToPx(PROGRESS_TOP - 10), DensityUtils.dpToPx(151.5F), DensityUtils.dpToPx(PROGRESS_TOP - 4));
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_progress_bar);
        thumbBounds = new RectF();
        thumbSrcRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
    }

    /**
     * Returns the thumb to the centre, which getValue reads as 50; the listener is not called.
     */
    public void reset() {
        thumbX = centerX;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the size is always the converted 300 by 40.
        int desiredWidth = measuredWidth;
        int desiredHeight = measuredHeight;
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps scrolling parents from taking over the gesture, so horizontal drags reach
        // onTouchEvent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * 手指离开
     */
    private void handleTouchUp(MotionEvent event) {
        invalidate();
        int value = getValue();
        if (listener != null) {
            listener.onDragEnd(value);
        }
    }

    /**
     * 手指在屏幕上移动
     */
    private void handleTouchMove(MotionEvent event) {
        float x = event.getX();
        // The thumb moves by the finger's change since the previous event rather than jumping to
        // the finger; lastTouchX is reset after each move so the deltas stay incremental.
        float deltaX = x - lastTouchX;
        float newThumbX = thumbX + deltaX;
        if (newThumbX >= trackWidth + trackStart) {
            newThumbX = trackWidth + trackStart;
        }
        if (newThumbX <= trackStart) {
            newThumbX = trackStart;
        }
        // Example with centerX at 450 and newThumbX at 453: the gap of 3 is under 5, so the thumb
        // sits exactly at 450.
        if (Math.abs(newThumbX - centerX) < TOUCH_SLOP) {
            thumbX = centerX;
        } else {
            thumbX = newThumbX;
        }
        invalidate();
        lastTouchX = x;
        int value = getValue();
        if (listener != null) {
            listener.onDrag(value);
        }
        lastValue = value;

    }

    /**
     * 计算progress值
     */
    public int getValue() {
        // Truncating linear map. Example, if dpToPx triples its input: trackStart 42, trackWidth
        // 816 and thumbX 450 give 408 / 816 = 0.5, so 50; the track ends give 0 and 100.
        float percentage = (thumbX - trackStart) / (float) trackWidth;
        return (int) (percentage * 100);
    }

    /**
     * Inverse of getValue: 25 puts the thumb at trackStart + 0.25 × trackWidth; values outside
     * 0–100 leave it unchanged.
     */
    public void setInitValue(int progress) {
        if (progress > MAX_VALUE || progress < MIN_VALUE) {
            return;
        }
        float v = (progress / 100F) * trackWidth;
        thumbX = v + trackStart;
        invalidate();
    }

    /**
     * 手指按在屏幕上
     */
    private void handleTouchDown(MotionEvent event) {
        dragging = true;
        lastTouchX = event.getX();
        lastValue = getValue();
        if (null != listener) {
            listener.onDragStart(getValue());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#ffe1e9f0"));
        /**
         * 绘制progressbar
         */
        canvas.drawRoundRect(trackRect, DensityUtils.dpToPx(BAR_THICKNESS - 2), DensityUtils.dpToPx(BAR_THICKNESS - 2), paint);
        paint.setColor(Color.parseColor("#96b6fa"));
        canvas.drawRect(fillRect, paint);
        /**
         * 绘制拖动圆点
         */
        if (thumbX < DensityUtils.dpToPx(TRACK_PADDING)) {
            // Clamps the thumb to 14 and 286 before conversion, the same limits as the track ends.
            thumbX = DensityUtils.dpToPx(TRACK_PADDING);
        }
        if (thumbX > DensityUtils.dpToPx(300 - TRACK_PADDING)) {
            thumbX = DensityUtils.dpToPx(300 - TRACK_PADDING);
        }
        // A square of THUMB_HEIGHT centred on thumbX, 20 units either side, spanning the full view
        // height.
        thumbBounds.set(thumbX - DensityUtils.dpToPx(THUMB_HEIGHT / 2), 0,
                thumbX + DensityUtils.dpToPx(THUMB_HEIGHT / 2), DensityUtils.dpToPx(THUMB_HEIGHT));
        canvas.drawBitmap(thumbBitmap, thumbSrcRect, thumbBounds, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 自定义拖动事件
     */
    public interface OnValueChangeListener {
        void onDrag(int progressValue);

        void onDragStart(int progressValue);

        void onDragEnd(int progressValue);
    }

    public void setOnProgressValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
