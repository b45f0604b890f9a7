package com.ixnefen.transcoder;

/**
 * Callbacks the transcoder reports through.
 */
public class TranscoderCallbacks {
    private TranscoderCallbacks() {
    }

    public interface PreviewCallback {
        /** The first preview frame arrived, with this size. */
        void onPreviewSizeChanged(int previewWidth, int previewHeight);
    }

    public interface ErrorCallback {
        /** A fatal transcoder error; the codes are the 1001..1009 of Transcoder.onError. */
        void onFatalError2(int errorCode);
    }

    public interface StatusCallback {
        /**
         * An event of a sink: 2000 first key frame pushed, 2001 key frame pushed again, 2002 sink
         * added, 2003 connect timed out, 3000 + status when the push status changes.
         */
        void onStreamingEvent(int pslId, int event);
    }

    public interface IAEventCallback {
        void onIAEvent(String event);
    }

    public interface CoreSdkStatusCallback {
        void onCoreSdkStatus(int pslId, int status, String msg);
    }

    public interface MscStatusCallback {
        void onMscStatus(int status);
    }

    public interface UserControlDataCallback {
        void onUserControlData(int pslId, byte[] data);
    }

    /**
     * Receives captured audio. Held by the core; nothing registers one yet.
     */
    public interface AudioCaptureCallback {
    }

    public interface ScheduledScreenshotCallback {
        void onSuccess(int taskId, String info);

        void onCancel(int taskId);

        void onFail(int taskId, Throwable t);
    }

    /**
     * Control of an app-fed data stream (the cocos game channel): the transcoder asks its source
     * for a key frame or another bit rate or frame rate.
     */
    public interface a {
        void requestKeyFrame();

        void changeBitRate(int bitRate);

        void changeFps(int fps);
    }
}
