package net.ixnefen.videoview;

/**
 * Callbacks of the video view.
 */
public class PICallbacks {
    private PICallbacks() {
    }

    public interface ScheduledScreenshotCallback {
        /** The screenshot of task id was saved to path. */
        void onSuccess(int id, String path);

        void onCancel(int id);

        void onFail(int id, Throwable error);
    }
}
