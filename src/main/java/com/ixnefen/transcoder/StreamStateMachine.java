package com.ixnefen.transcoder;

/**
 * State of the transcoder core: 0 in background (sinks paused), 1 in foreground without sinks,
 * 3 streaming, 4 streaming with video off, -1 destroyed. Once destroyed, no move is allowed.
 */
class StreamStateMachine {
    private static final String TAG = "StreamStateMachine";
    private int state = 0;

    synchronized int getState() {
        return state;
    }

    synchronized boolean moveTo(int target) {
        if (state == -1) {
            PSLog.e(TAG, "moveTo " + target + " refused: destroyed");
            return false;
        }
        PSLog.s(TAG, "moveTo " + state + " -> " + target);
        state = target;
        return true;
    }
}
