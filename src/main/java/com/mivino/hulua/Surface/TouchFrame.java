/*
 * Holds one translated touch event: up to ten pointers both as TouchPoint objects and as a flat
 * float array of id, x, y triples, plus the translated and raw action codes. TouchTracker keeps
 * one instance and overwrites it for every event.
 */
package com.mivino.hulua.Surface;

import java.util.ArrayList;
import java.util.List;

class TouchFrame {

    public static final int NONE = -1;
    public static final int TYPE_DOWN = 16;
    public static final int TYPE_MOVE = 17;
    public static final int TYPE_UP = 18;
    public static final int TYPE_CANCEL = 19;

    public static final int MAX_POINTERS = 10;
    public static final int VALUES_PER_POINT = 3;

    public List<TouchPoint> points = new ArrayList<TouchPoint>(MAX_POINTERS);
    /**
     * Point i occupies values[3*i] to values[3*i+2]; e.g. the second pointer's id, x and y sit at
     * indices 3, 4 and 5. Entries past pointCount keep data from earlier events.
     */
    public float[] values          = new float[MAX_POINTERS * VALUES_PER_POINT];

    int pointCount = 0;
    int action     = NONE;
    int rawAction  = NONE;

    /**
     * All ten slots are created up front so the tracker can fill points.get(i) without allocating
     * per event.
     */
    public TouchFrame() {
        for (int i = 0; i < MAX_POINTERS; i++) {
            points.add(new TouchPoint());
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("\n====POINTS=====\n");
        for (int i = 0; i < pointCount; i++) {
            TouchPoint p = points.get(i);
            buf.append(rawAction).append("->").append(action);
            buf.append("->[").append(p.pointerId).append(",");
            buf.append(p.posX).append(",");
            buf.append(p.posY).append("]");
        }
        buf.append("\n================\n");
        return buf.toString();
    }

    /**
     * Only the count and action are cleared; rawAction, points and values keep their old contents,
     * and isValid then fails because action is NONE.
     */
    public void reset() {
        pointCount = 0;
        action = NONE;
    }

    public boolean isValid() {
        return (pointCount > 0 && NONE != action);
    }

}
