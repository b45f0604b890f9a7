/*
 * Draws a circular countdown ring. A full white stroke track is drawn first, and a colored arc
 * goes over it, starting at twelve o'clock, whose sweep shrinks as current progress nears the
 * maximum. Sizes are given in dp and converted once into the bounds rectangle, which both paints
 * stroke. Callers set a maximum and then feed current progress. Each accepted update invalidates
 * the view so onDraw redraws the arc.
 */
package com.telvifen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.telvifen.R;
import com.message.presentation.util.DensityUtils;

public class CountDownView extends View {

    /**
     * Pixel rectangle for the ring: a square of the diameter, inset by the padding on every side.
     */
    private RectF bounds;

    private Paint progressPaint;

    private Paint trackPaint;

    private float maxProgress = 0;

    private float curProgress = 0;

    private float diameter = 70;

    private float padding = 2;

    public CountDownView(Context context) {
        super(context);
        initPaints();
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // With the defaults of 70 dp diameter and 2 dp padding, the bounds run from 2 dp to 68 dp
        // on both axes, converted to pixels.
        bounds = new RectF(DensityUtils.dpToPx(padding), DensityUtils.dpToPx(padding),
                DensityUtils.dpToPx(diameter - padding), DensityUtils.dpToPx(diameter - padding));

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(DensityUtils.dpToPx(4.0F));
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#ff45cbe6"));
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint = new Paint();
        trackPaint.setStrokeWidth(DensityUtils.dpToPx(4.0F));
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(getResources().getColor(R.color.white));
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置直径和内边距，单位dp
     */
    public void setSizeAndStorke(float d, float padding) {
        // The padding argument shadows the field, so the field keeps its old value and only the
        // rebuilt bounds use the new padding.
        diameter = d;
        bounds = new RectF(DensityUtils.dpToPx(padding), DensityUtils.dpToPx(padding),
                DensityUtils.dpToPx(d - padding), DensityUtils.dpToPx(d - padding));
        invalidate();
    }

    public void setMaxProgress(int p) {
        maxProgress = p;
    }

    public void setProgressColor(@ColorInt int color) {
        progressPaint.setColor(color);
    }

    public void resetProgress() {
        setCurProgress(0);
    }

    public void setCurProgress(float p) {
        // Negative values are ignored and leave the previous progress in place.
        if (p >= 0) {
            curProgress = p;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(bounds, trackPaint);
        // At zero progress only the track is drawn.
        if (curProgress != 0) {
            // The angle is the remaining fraction. With max 10 and current 4 it is 0.6, so the arc
            // sweeps 216 degrees clockwise from -90, the top of the circle.
            float angle = 1 * 1.0f - curProgress * 1.0f / maxProgress;
            canvas.drawArc(bounds, -90, 360 * angle, false, progressPaint);
        }
    }
}
