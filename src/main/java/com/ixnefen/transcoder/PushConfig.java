/*
 * Holds one sink's push settings in final fields read through plain getters.
 * StreamingParam.toPushConfig builds it with txType and adjustRcMode 0 and an empty extraInfo. The
 * lists are stored as given, so a later change to a caller's list shows through the getters.
 */
package com.ixnefen.transcoder;

import java.util.List;

/**
 * The config the native muxer (PSJNILib.initEncoderPacker2 and SetPushConfigInterface) reads:
 * sink type, url, delay target and the audio, video and data encodings.
 */
public class PushConfig {
    private final int type;
    private final int txType;
    private final int delayMs;
    private final int adjustRcMode;
    /**
     * The lists are not copied. fromPushConfig4Rec reads index 0 of the audio and video lists, so
     * each needs at least one entry when a recording encoder is made from this config.
     */
    private final List<AudioEncParam> audioParam;
    private final List<VideoEncParam> videoParam;
    private final List<DataEncParam> dataParam;
    private final String url;
    private final String extraInfo;

    public PushConfig(int type, int txType, int delayMs, int adjustRcMode, List<AudioEncParam> audioParam,
                      List<VideoEncParam> videoParam, List<DataEncParam> dataParam, String url, String extraInfo) {
        this.type = type;
        this.txType = txType;
        this.delayMs = delayMs;
        this.adjustRcMode = adjustRcMode;
        this.audioParam = audioParam;
        this.videoParam = videoParam;
        this.dataParam = dataParam;
        this.url = url;
        this.extraInfo = extraInfo;
    }

    public int getType() {
        return type;
    }

    public int getTxType() {
        return txType;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public int getAdjustRcMode() {
        return adjustRcMode;
    }

    public List<AudioEncParam> getAudioParam() {
        return audioParam;
    }

    public List<VideoEncParam> getVideoParam() {
        return videoParam;
    }

    public List<DataEncParam> getDataParam() {
        return dataParam;
    }

    public String getUrl() {
        return url;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        // The lists print through their elements' toString, so data encodings show only source and
        // format.
        return "PushConfig{type=" + type + ", txType=" + txType + ", delayMs=" + delayMs
                + ", adjustRcMode=" + adjustRcMode + ", audio=" + audioParam + ", video=" + videoParam
                + ", data=" + dataParam + ", url=" + url + ", extraInfo=" + extraInfo + "}";
    }
}
