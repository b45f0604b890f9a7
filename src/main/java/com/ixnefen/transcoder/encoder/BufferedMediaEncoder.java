/*
 * Abstract MediaEncoder that also acts as a VideoSink. Subclasses must supply scale-type handling
 * and a byte-array frame input that carries size, stride, rotation, camera face and a nanosecond
 * timestamp.
 */
package com.ixnefen.transcoder.encoder;

import com.ixnefen.third_party.VideoSink;

public abstract class BufferedMediaEncoder extends MediaEncoder implements VideoSink {
    public BufferedMediaEncoder(int streamType, int encoderType, int targetWidth, int targetHeight) {
        super(streamType, encoderType, targetWidth, targetHeight);
    }

    abstract public void setScaleType(int scaleType, int outputMode);

    abstract public void pushFrameBytes(byte[] buffer, int width, int height, int srcStride, int rotation, int cameraFace, long timestampNs);
}
