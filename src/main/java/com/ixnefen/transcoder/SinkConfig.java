/*
 * Bundles a mode with its capture and streaming params and compares by all three, so a sink's
 * settings can be checked for changes with equals. Only streamingParam can change, through
 * setSize. That also changes hashCode, so a config must not be resized while it is used as a hash
 * key.
 */
package com.ixnefen.transcoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The settings a sink was made with: TCS mode, capture and streaming params. Equal configs need no
 * reset.
 */
public class SinkConfig {
    private final int tcsMode;
    private final CaptureParam captureParam;
    private StreamingParam streamingParam;

    public SinkConfig(int tcsMode, CaptureParam captureParam, StreamingParam streamingParam) {
        this.tcsMode = tcsMode;
        this.captureParam = captureParam;
        this.streamingParam = streamingParam;
    }

    public int tcsMode() {
        return tcsMode;
    }

    public int getMode() {
        return tcsMode();
    }

    public CaptureParam captureParam() {
        return captureParam;
    }

    public StreamingParam streamingParam() {
        return streamingParam;
    }

    public StreamingParam getConfig() {
        return streamingParam();
    }

    /**
     * Every video encoding takes the new size.
     */
    public void setSize(int width, int height) {
        // Each video encoding is rebuilt from toBuilder(), keeping its data source id and other
        // settings; audio and data encodings are left as they are.
        List<StreamingParam.VideoEncParam> resized = new ArrayList<>();
        for (StreamingParam.VideoEncParam p : streamingParam.videoEncParams()) {
            resized.add(p.toBuilder().width(width).height(height).build());
        }
        // For example, a 640x480 encoding set to 1280x720 keeps its id and bit rate, and an empty
        // video list gives an empty list back.
        streamingParam = streamingParam.toBuilder().videoEncParams(resized).build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SinkConfig)) return false;
        SinkConfig that = (SinkConfig) o;
        return tcsMode == that.tcsMode && Objects.equals(captureParam, that.captureParam)
                && Objects.equals(streamingParam, that.streamingParam);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tcsMode, captureParam, streamingParam);
    }

    @Override
    public String toString() {
        return "SinkConfig{tcsMode=" + tcsMode + ", " + captureParam + ", " + streamingParam + "}";
    }
}
