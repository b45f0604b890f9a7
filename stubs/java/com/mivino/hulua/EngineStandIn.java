// Stand-in for the message queue of the Live2D engine's native library (libhulua), which is not
// part of this tree. The stand-in JNI functions (stubs/native/hulua.c) hand it the touches and the
// recorder's capture requests, and read its messages back for EngineMessageProcessor and
// HuluaMessage. It is Java because the stand-in library is loaded under several names, each copy
// with its own C data. Nothing is drawn and no model is loaded, so there is nothing to hit-test: a
// touch that goes down inside the box at the view's centre, half its width and half its height,
// where the avatar stands, is on the avatar (area 1, "avatar"); anywhere else it is on no area
// (0, ""). A touch answers 11001 (int32 pointer id, string area name, int32 area); a capture
// answers 12001 (int32 status): with no frame drawn no picture is saved, so its status is -1.
package com.mivino.hulua;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EngineStandIn {
    private static final int MSG_TOUCH = 11001;
    private static final int MSG_CAPTURE_RESULT = 12001;
    /** TouchFrame.TYPE_DOWN, the action the touch forwarder sends for a finger going down. */
    private static final int TOUCH_DOWN = 16;
    private static final int CAPTURE_NOT_SAVED = -1;

    /** handle -> the message id, then its fields in order; posted ones wait in pending. */
    private static final Map<Long, ArrayDeque<Object>> MESSAGES = new HashMap<>();
    private static final List<Long> pending = new ArrayList<>();
    private static long lastHandle;

    private EngineStandIn() {
    }

    public static void touch(int width, int height, int action, int pointerId, float x, float y) {
        if (action != TOUCH_DOWN) {
            return;
        }
        boolean onAvatar = Math.abs(x - width / 2f) <= width / 4f && Math.abs(y - height / 2f) <= height / 4f;
        post(MSG_TOUCH, pointerId, onAvatar ? "avatar" : "", onAvatar ? 1 : 0);
    }

    /** values holds count triples of pointer id, x and y. */
    public static void touches(int width, int height, int action, int count, float[] values) {
        for (int i = 0; i < count; i++) {
            touch(width, height, action, (int) values[3 * i], values[3 * i + 1], values[3 * i + 2]);
        }
    }

    public static void capture() {
        post(MSG_CAPTURE_RESULT, CAPTURE_NOT_SAVED);
    }

    private static void post(Object... message) {
        synchronized (EngineStandIn.class) {
            MESSAGES.put(++lastHandle, new ArrayDeque<>(Arrays.asList(message)));
            pending.add(lastHandle);
        }
        JniHelper.JniCallbackScheduleMessageProcess();
    }

    public static synchronized long[] acquire() {
        long[] handles = new long[pending.size()];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = pending.get(i);
        }
        pending.clear();
        return handles;
    }

    public static synchronized void free(long[] handles) {
        for (long handle : handles) {
            MESSAGES.remove(handle);
        }
    }

    /** The message's next field, or null when it has none left or the handle is not a message. */
    private static synchronized Object pop(long handle) {
        ArrayDeque<Object> fields = MESSAGES.get(handle);
        return fields == null ? null : fields.poll();
    }

    public static int popInt(long handle) {
        Object field = pop(handle);
        return field instanceof Integer ? (Integer) field : 0;
    }

    public static String popString(long handle) {
        Object field = pop(handle);
        return field instanceof String ? (String) field : "";
    }
}
