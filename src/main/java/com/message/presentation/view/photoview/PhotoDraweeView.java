/*
 * The view keeps its own Matrix and a scale factor in step. Every zoom multiplies scale and
 * post-scales the matrix about a focus point, and every zoom or drag ends in keepInside, which
 * clamps the translation. onDraw applies the optional clip rect and then the matrix before Fresco
 * draws, so the gesture transform sits on top of the drawee's own scaling. Touch events go to the
 * scale detector and then the gesture detector; if either handles an event, the default view
 * handling is skipped.
 */
package com.message.presentation.view.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;
import com.message.presentation.view.anim.PullBackHelper;

/**
 * A Fresco image view that can be zoomed: pinch between 1x and 3x, double tap for 2x and back,
 * drag to move a zoomed photo. A single tap goes to the OnViewTapListener. During the pull-back
 * exit the drawing is clipped to the rect PullBackHelper hands over.
 */
public class PhotoDraweeView extends SimpleDraweeView implements PullBackHelper.ClipRectHandler {

    /**
     * Upper bound of scale; the lower bound is 1, the unzoomed picture.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    /**
     * Width then height; both stay 0 until setImageSize is called.
     */
    private final int[] imageSize = new int[2];
    private float scale = 1f;
    private Rect clipRect;
    private OnViewTapListener onViewTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture and report
                // taps, double taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap window passes with no second tap, so a
                // double tap is never also reported as a single tap.
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, a factor of 1/scale brings scale back to exactly 1, e.g. 2.5 * 0.4.
                // At 1x, the factor 2 doubles the picture about the tap point.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Unzoomed, scrolls are left unhandled so the parent can take them.
                if (scale <= 1f) return false;
                // distanceX is the old position minus the new one, so negating it moves the
                // picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so scale stays within 1 to 3. At scale 2.5, a pinch factor
                // of 1.5 is cut to 3 / 2.5 = 1.2; at scale 1, a factor of 0.8 is raised to 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // scale and matrix must change together, because keepInside reads scale to find the
        // allowed translation.
        scale *= factor;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    /**
     * Keeps the zoomed picture covering the view, so no empty edge shows.
     */
    private void keepInside() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The translation may range from size * (1 - scale) up to 0. At width 1000 and scale 2, x
        // stays between -1000 and 0, so neither edge of the doubled picture comes inside the view.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        // dx is the distance from the current translation to its clamped value, and 0 when it is
        // already inside.
        float dx = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X])) - values[Matrix.MTRANS_X];
        float dy = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y])) - values[Matrix.MTRANS_Y];
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called before the OR, so it sees every event even when the scale
        // detector has already handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (scale > 1f && getParent() != null) {
            // A zoomed photo keeps its drags, so the pager does not turn the page.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip and the matrix from affecting what is drawn after
        // this view.
        int count = canvas.save();
        // The clip comes before concat, so the rect is in view coordinates, not zoomed ones.
        if (clipRect != null) canvas.clipRect(clipRect);
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    public void setOnPhotoTapListener(OnViewTapListener listener) { setOnViewTapListener(listener); }

    /**
     * The loaded image's size in pixels, kept for the aspect ratio of the pull-back animation.
     */
    public void setImageSize(int width, int height) {
        imageSize[0] = width;
        imageSize[1] = height;
    }

    /**
     * Returns the stored array itself, so writes by the caller change the kept size.
     */
    public int[] getImageSize() {
        return imageSize;
    }

    @Override
    public void setClipRect(Rect rect) {
        // Null removes the clip; invalidate makes the next frame draw with the new rect.
        clipRect = rect;
        invalidate();
    }
}
