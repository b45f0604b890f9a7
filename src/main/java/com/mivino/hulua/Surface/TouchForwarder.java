/*
 * Turns each intercepted MotionEvent into a TouchFrame via a TouchTracker and sends it to native
 * code through JniHelper, using the single-point call for one pointer and the packed float array
 * otherwise.
 */
package com.mivino.hulua.Surface;

import android.view.MotionEvent;

import com.mivino.hulua.JniHelper;

public class TouchForwarder implements TouchInterceptable.Interceptor2 {

    private TouchTracker gestureTracker = new TouchTracker();

    @Override
    public void intercept(MotionEvent event, int width, int height) {
        TouchFrame frame = gestureTracker.translate(event);
        // Frames with no points or an unmapped action are dropped; the tracker reuses one frame,
        // so it is consumed here before the next event overwrites it.
        if (frame != null && frame.isValid()) {
            if (1 == frame.pointCount) {
                // single point
                TouchPoint p = frame.points.get(0);
                JniHelper.sendTouchEvent(width, height, frame.action, p.pointerId, p.posX, p.posY);
            } else {
                JniHelper.sendTouchEventArray(width, height, frame.action, frame.pointCount, frame.values);
            }
        }
    }
}
