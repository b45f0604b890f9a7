/*
 * Wraps a MediaCodec video encoder that is fed through an input surface. On its first call,
 * getInputSurface builds the format from Params and then configures and starts the codec, so
 * setScreencast only takes effect if it is called before that. drainOutput polls finished buffers
 * without waiting, keeps the latest codec config buffer and sends each frame to the output.
 * release stops the codec only if it was started.
 */
package com.ixnefen.transcoder.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.ixnefen.transcoder.PSLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec video encoder with an input surface. The codec is configured and started when its
 * surface is first asked for, so setScreencast can still change the format. Codec config data
 * (SPS/PPS) is put in front of every key frame.
 */
class SurfaceCodecEncoder implements DrainableCodecEncoder {
    private static final String TAG = "SurfaceCodecEncoder";
    private final CodecEncoder.Params params;
    private final int width;
    private final int height;
    private final SecondaryFrameConsumer.Config.Output output;
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean screencast;
    private Surface inputSurface;
    /**
     * Empty until the codec emits its config buffer; a key frame that comes before that goes out
     * without a prefix.
     */
    private byte[] codecConfig = new byte[0];
    private byte[] frame = new byte[0];

    SurfaceCodecEncoder(CodecEncoder.Params params, int width, int height, SecondaryFrameConsumer.Config.Output output)
            throws IOException {
        this.params = params;
        this.width = width;
        this.height = height;
        this.output = output;
        codec = MediaCodec.createEncoderByType(params.mime);
    }

    @Override
    public void setScreencast(boolean screencast) {
        this.screencast = screencast;
    }

    synchronized Surface getInputSurface() {
        if (inputSurface == null) {
            MediaFormat format = MediaFormat.createVideoFormat(params.mime, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, params.bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, params.fps);
            // Whole seconds, at least 1: 0.5 s gives 1 and 2.3 s gives 3.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, Math.max(1, (int) Math.ceil(params.keyIntervalSec)));
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, params.bitrateMode == 2
                    ? MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR : MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            if (screencast && params.repeatFrameFps > 0) {
                // Microseconds between repeats: a repeatFrameFps of 5 gives 200000.
                format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 1000000L / params.repeatFrameFps);
            }
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
            PSLog.s(TAG, "started " + params + ", output " + width + "x" + height + ", screencast " + screencast);
        }
        return inputSurface;
    }

    @Override
    public void signalEndOfInputStream() {
        codec.signalEndOfInputStream();
    }

    @Override
    public void requestKeyFrame(boolean now, long timestampUs) {
        Bundle b = new Bundle();
        b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        codec.setParameters(b);
    }

    @Override
    public void changeBitRate(int bitRateKbps) {
        Bundle b = new Bundle();
        b.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRateKbps * 1000);
        codec.setParameters(b);
    }

    @Override
    public void updateRatio(int permille) {
        // The bps value is multiplied by the permille, scaled back to bps and then to kbps,
        // because changeBitRate multiplies by 1000 again: 2000000 bps at 750 gives 1500 kbps.
        // Doing the product in long keeps a case such as 4000000 times 1000 from overflowing an
        // int.
        changeBitRate((int) ((long) params.bitrate * permille / 1000 / 1000));
    }

    @Override
    public synchronized void drainOutput() {
        // Nothing can be drained before the codec is configured and started.
        if (inputSurface == null) return;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index < 0) {
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return;
                // Other negative codes, such as output format or buffer changes, carry no data, so
                // the loop goes on until no buffer is ready.
                continue;
            }
            ByteBuffer buffer = codec.getOutputBuffer(index);
            if (buffer != null && info.size > 0) {
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codecConfig = new byte[info.size];
                    buffer.get(codecConfig);
                } else {
                    boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    // A key frame is sent as config plus frame: a 30-byte config and a 5000-byte
                    // key frame make 5030 bytes.
                    int length = info.size + (key ? codecConfig.length : 0);
                    // The frame array only grows and is reused, so the listener is given the
                    // length to use. It must be done with the bytes before returning, because the
                    // next frame overwrites them.
                    if (frame.length < length) frame = new byte[length];
                    int offset = 0;
                    if (key) {
                        System.arraycopy(codecConfig, 0, frame, 0, codecConfig.length);
                        offset = codecConfig.length;
                    }
                    buffer.get(frame, offset, info.size);
                    output.onEncodedFrame(frame, length, key, info.presentationTimeUs);
                }
            }
            // Each dequeued buffer is given back, whether or not it held data; otherwise the codec
            // would run out of output buffers.
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
        }
    }

    @Override
    public synchronized void release() {
        try {
            // stop is only valid on a started codec, which a non-null surface marks; a failed stop
            // is logged so that release still runs.
            if (inputSurface != null) codec.stop();
        } catch (IllegalStateException e) {
            PSLog.e(TAG, "stop " + e);
        }
        codec.release();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
