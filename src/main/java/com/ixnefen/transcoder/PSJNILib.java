package com.ixnefen.transcoder;

/**
 * The native side of the transcoder (library transcoder_jni): the PSL muxer that packs and pushes
 * encoded frames to a sink, local recording, and the per-sink controls and statistics.
 */
public class PSJNILib {
    public static native String GetVersion();

    /** Sets up the native transcoder: group, edge node selection, SDK version, log directory. */
    public static native int globalInit(String groupId, int ndSelect, String version, String logDir, int flag);

    /** 1 connected, 0 disconnected. */
    public static native int onNetWorkChange(int connected);

    public static native int PZBCAddInfo(String key, String info);

    public static native int setMcGlobalParams(String params);

    // ---- push sinks ----

    /** Makes the muxer of a push sink; its id, negative on failure. */
    public static native int initEncoderPacker2(PushConfig config);

    public static native int releaseEncoderPacker2(int sinkId, int flag);

    public static native int addPushConfig(int sinkId, PushConfig config, int more);

    public static native int resetPushConfig(int sinkId, PushConfig config, int more);

    public static native int removePushConfig(int sinkId, int more);

    public static native int pausePush(int sinkId, int pause, int more);

    public static native int enableVideoPush(int sinkId, int enable, int more);

    /** The muxer's frame type for a media type (0 video, 1 audio, 3 data) and channel count. */
    public static native int getFrameType(int mediaType, int channels);

    /** flag 0 marks a key frame; ts in ms. */
    public static native int encodeFrame3(int sinkId, byte[] data, int length, int frameType, int flag, long ts,
                                          long extraUs, long durationOrChunk);

    /** As encodeFrame3, with the data at a native address. */
    public static native int encodeFrameN3(int sinkId, long buffer, int length, int frameType, int flag, long ts,
                                           long extraUs, long chunkIdx);

    public static native int setCameraFacing(int sinkId, int facing);

    public static native int setTargetDelay(int sinkId, int delayMs);

    /** 0 while pushing is fine. */
    public static native int getPushStatus(int sinkId);

    /**
     * Fills stats with data bit rate, net bit rate, delay, push status, measured frame rate,
     * expected bit rate, frames sent, frames dropped, bytes sent and packet loss rate; 0 on success.
     */
    public static native int getPushStatistics(int sinkId, double[] stats);

    /** Per network path of a sink: usage and interface name; the number of paths. */
    public static native int getMPathStatistics2(int sinkId, long[] pathStat, long[] netSpeed, String[] ifNames);

    public static native int InsertEventTrackingData2(int sinkId, int type, long timestamp);

    public static native int postIAEvent(int sinkId, int type, String content, int flag);

    public static native int nsTestRule(int sinkId, String rule);

    public static native int usEnablePush(int sinkId, int axMode);

    public static native int updateStreamParam(int sinkId, int type, String param);

    public static native String getCap(int sinkId);

    public static native String reportUsPushState(int sinkId);

    // ---- recording ----

    /** A recorder of the given video and audio format; 0 on failure. */
    public static native long recordInit(int flag, int type, int width, int height, int videoBitrate, int fps,
                                         int delayThresholdSec, int audioBitrate, int sampleRate, int channels,
                                         int audioFormat);

    public static native int recordStart(long handle, String path, int resetSize);

    public static native int recordSample(long handle, byte[] data, int length, int sampleType, long ts,
                                          long extraUs, long duration);

    public static native int recordSampleN(long handle, long buffer, int length, int sampleType, long ts,
                                           long extraUs, long chunkIdx);

    public static native int recordRelease(long handle);
}
