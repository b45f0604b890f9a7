package com.ixnefen.transcoder.source;

/**
 * audio capture error callback
 */
public interface AudioCaptureErrorCallback {
    /** uac capture error */
    int ERR_UAC_CAPTURE_ERROR = 100;
    /** Oboe capture error */
    int ERR_OBOE_CAPTURE_ERROR = 101;
    /** Java capture error */
    int ERR_JAVA_CAPTURE_ERROR = 102;

    /**
     * audio capture error callback
     *
     * @param errorCode error code
     */
    void onAudioCaptureError(int errorCode);
}
