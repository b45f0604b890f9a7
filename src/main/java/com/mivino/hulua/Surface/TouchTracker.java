/*
 * Translates Android MotionEvents into the shared TouchFrame format, reusing one frame for every
 * call. Down and up events, including extra fingers going down or up, give a single-point frame
 * for the pointer that changed, mapped to TYPE_DOWN or TYPE_UP. Move and cancel events copy every
 * pointer, capped at MAX_POINTERS, into both the point list and the flat values array. Any other
 * action resets the frame so callers see it as invalid.
 */
package com.mivino.hulua.Surface;

import android.view.MotionEvent;

class TouchTracker {
    /**
     * One frame per tracker; each translate call overwrites it, so a returned frame holds its data
     * only until the next call.
     */
    private TouchFrame frame = new TouchFrame();

    TouchFrame translate(MotionEvent event) {
        // A null event gives null rather than a frame, which TouchForwarder checks before isValid.
        if (null == event) {
            return null;
        }

        frame.rawAction = event.getActionMasked();
        switch (frame.rawAction) {
        case MotionEvent.ACTION_DOWN: // single finger
        {
            frame.pointCount = 1;
            frame.action = TouchFrame.TYPE_DOWN;

            TouchPoint p = frame.points.get(0);
            // On ACTION_DOWN only one pointer is down, so the action index is 0 and the id matches
            // the getX(0) and getY(0) position.
            int index = event.getActionIndex();
            p.pointerId = event.getPointerId(index);
            p.posX = event.getX(0);
            p.posY = event.getY(0);

            frame.values[0] = p.pointerId;
            frame.values[1] = p.posX;
            frame.values[2] = p.posY;
        }
            break;
        case MotionEvent.ACTION_POINTER_DOWN: // multi-finger
        {
            // A further finger going down is reported alone: only the pointer at the action index
            // is copied and pointCount is 1, even while other fingers stay down.
            frame.pointCount = 1;
            frame.action = TouchFrame.TYPE_DOWN;

            TouchPoint p = frame.points.get(0);
            int index = event.getActionIndex();
            p.pointerId = event.getPointerId(index);
            p.posX = event.getX(index);
            p.posY = event.getY(index);

            frame.values[0] = p.pointerId;
            frame.values[1] = p.posX;
            frame.values[2] = p.posY;
        }
            break;
        case MotionEvent.ACTION_UP: // single finger
        {
            // The last finger leaving the screen; its final position is sent as TYPE_UP.
            frame.pointCount = 1;
            frame.action = TouchFrame.TYPE_UP;

            TouchPoint p = frame.points.get(0);
            int index = event.getActionIndex();
            p.pointerId = event.getPointerId(index);
            p.posX = event.getX(index);
            p.posY = event.getY(index);

            frame.values[0] = p.pointerId;
            frame.values[1] = p.posX;
            frame.values[2] = p.posY;
        }
            break;
        case MotionEvent.ACTION_POINTER_UP: // multi-finger
        {
            // A non-final finger lifting is reported alone, like ACTION_POINTER_DOWN, so the frame
            // names only the departing pointer.
            frame.pointCount = 1;
            frame.action = TouchFrame.TYPE_UP;

            TouchPoint p = frame.points.get(0);
            int index = event.getActionIndex();
            p.pointerId = event.getPointerId(index);
            p.posX = event.getX(index);
            p.posY = event.getY(index);

            frame.values[0] = p.pointerId;
            frame.values[1] = p.posX;
            frame.values[2] = p.posY;
        }
            break;
        case MotionEvent.ACTION_MOVE: {
            int maxPointCount = event.getPointerCount(); //多指触控时会返回触控点的数量
            // Caps at the frame's capacity; e.g. with 12 fingers down only pointer indices 0 to 9
            // are sent and the other two are left out of this event.
            if (maxPointCount > TouchFrame.MAX_POINTERS) {
                maxPointCount = TouchFrame.MAX_POINTERS;
            }

            frame.pointCount = maxPointCount;
            frame.action = TouchFrame.TYPE_MOVE;

            // i is the pointer index within this event, not the id; ids are stored as floats
            // beside x and y so the native side gets one flat array.
            for (int i = 0; i < maxPointCount; i++) {
                TouchPoint p = frame.points.get(i);
                p.pointerId = event.getPointerId(i);
                p.posX = event.getX(i);
                p.posY = event.getY(i);

                frame.values[i * TouchFrame.VALUES_PER_POINT] = p.pointerId;
                frame.values[i * TouchFrame.VALUES_PER_POINT + 1] = p.posX;
                frame.values[i * TouchFrame.VALUES_PER_POINT + 2] = p.posY;
            }
        }
            break;
        // Cancel copies every pointer as a move does, so the frame lists every id of the abandoned
        // gesture.
        case MotionEvent.ACTION_CANCEL: {
            int maxPointCount = event.getPointerCount();
            if (maxPointCount > TouchFrame.MAX_POINTERS) {
                maxPointCount = TouchFrame.MAX_POINTERS;
            }

            frame.pointCount = maxPointCount;
            frame.action = TouchFrame.TYPE_CANCEL;

            for (int i = 0; i < maxPointCount; i++) {
                TouchPoint p = frame.points.get(i);
                p.pointerId = event.getPointerId(i);
                p.posX = event.getX(i);
                p.posY = event.getY(i);

                frame.values[i * TouchFrame.VALUES_PER_POINT] = p.pointerId;
                frame.values[i * TouchFrame.VALUES_PER_POINT + 1] = p.posX;
                frame.values[i * TouchFrame.VALUES_PER_POINT + 2] = p.posY;
            }
        }
            break;

        // Any other action, such as hover or outside events, clears pointCount and action;
        // rawAction still records the masked code.
        default:
            frame.reset();
            break;
        }
        // The same frame object comes back for every non-null event, valid or not.
        return frame;
    }
}
