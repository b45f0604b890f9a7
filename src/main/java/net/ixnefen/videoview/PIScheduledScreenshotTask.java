/*
 * Holds one scheduled screenshot's pzvt value, output path and optional callback. It forwards
 * success, failure or cancellation to that callback, tagged with the task's id, and adds the path
 * on success. Ids come from a process-wide atomic counter that starts at 1, so tasks created on
 * different threads get distinct ids.
 */
package net.ixnefen.videoview;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A screenshot to take once playback reaches a timestamp, saved to a path; it reports through its
 * callback exactly as told.
 */
class PIScheduledScreenshotTask {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int id = sNextId.getAndIncrement();
    private final long pzvt;
    private final String path;
    private final PICallbacks.ScheduledScreenshotCallback callback;

    PIScheduledScreenshotTask(long pzvt, String path, PICallbacks.ScheduledScreenshotCallback callback) {
        this.pzvt = pzvt;
        this.path = path;
        this.callback = callback;
    }

    int getId() {
        return id;
    }

    String getPath() {
        return path;
    }

    void onSuccess() {
        // With a null callback, each of the three reports does nothing.
        if (callback != null) callback.onSuccess(id, path);
    }

    void onFail(Throwable error) {
        if (callback != null) callback.onFail(id, error);
    }

    void onCancel() {
        if (callback != null) callback.onCancel(id);
    }

    @Override
    public String toString() {
        return "PIScheduledScreenshotTask{" + id + " @" + pzvt + " -> " + path + "}";
    }
}
