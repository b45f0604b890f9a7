/*
 * Drives one video encode. start turns the current VEConfig into encoder Params and creates a
 * Consumer, whose encoder is a SurfaceCodecEncoder sized to the consumer's output size. Frames
 * arrive through onFrame, pushFrameBytes or encodeRawFrame and go to the consumer; encoded frames
 * come back through onEncodedFrame, which sends them to every sink. In output-only mode a timer
 * thread polls the consumer's encoder for output. Settings made before start are stored and
 * applied at start, and a later size change restarts the encoder, with the RestartCallback told on
 * both sides of the restart.
 */
package com.ixnefen.transcoder.encoder;

import android.content.Context;
import android.view.Surface;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.EglBase14;
import com.ixnefen.third_party.ReusableFrameBuffer;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.PslStreamingCallback;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.sink.MediaSink;
import com.ixnefen.transcoder.source.MediaSource;
import com.ixnefen.transcoder.source.ScreencastVideoSource;
import com.ixnefen.transcoder.utils.CaptureConfigHolder;
import com.ixnefen.transcoder.utils.Clock;
import com.ixnefen.transcoder.utils.FrameRateCounter;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A video encoder of one source (type 1 camera, 3 screen) into its sinks. Frames (textures, I420
 * or camera NV21 bytes) are drawn into a hardware encoder's input surface on the encoder's own GL
 * thread; in output-only mode the source draws into that surface itself and the output is polled.
 */
public class VideoEncoder extends BufferedMediaEncoder {
    /** Told around a restart, when the encoder's input surface is replaced. */
    public interface RestartCallback {
        void onEncoderPreRestart2(VideoEncoder encoder, Surface oldSurface);

        void onEncoderPostRestart2(VideoEncoder encoder, Surface newSurface);
    }

    /** Initial option 1: the bit rate mode (1 VBR, 2 CBR) instead of the controller's. */
    public static final int OPTION_BITRATE_MODE = 1;

    private static final String TAG = "VideoEncoder";
    private final MediaSource mSource;
    private final RestartCallback mRestartCallback;
    private final EglBase.Context mEglContext;
    private final boolean mNeedRotateDisplay;
    private final boolean mForceLandscape;
    private final FrameRateCounter mFrameCounter;
    private PslStreamingCallback.Cmd.VEConfig mConfig;
    private int mEncodeOptions;
    /**
     * -1 means no override, so start uses the controller's bit rate mode.
     */
    private int mBitrateMode = -1;
    private int mScaleType = 1002;
    private int mOutputMode;
    private Consumer mConsumer;
    private boolean mOutputOnly;
    private ScheduledExecutorService mDrainTimer;

    public VideoEncoder(int mode, int captureMode, int sourceId, MediaSource source, RestartCallback restartCallback,
                        Context context, boolean useSurfaceTextureHelper, int encodeOptions, boolean needRotateDisplay,
                        boolean forceLandscape, PslStreamingCallback.Cmd.VEConfig ve, EglBase.Context eglContext,
                        CaptureConfigHolder captureConfigHolder, long fpsReportInterval) {
        super(mode, captureMode, sourceId, ve.getEid());
        mSource = source;
        mRestartCallback = restartCallback;
        mEncodeOptions = encodeOptions;
        mNeedRotateDisplay = needRotateDisplay;
        mForceLandscape = forceLandscape;
        mConfig = ve;
        mEglContext = eglContext;
        mFrameCounter = new FrameRateCounter(1, fpsReportInterval);
    }

    public MediaSource getSource() {
        return mSource;
    }

    public void setInitialOption(int option, int value) {
        if (option == OPTION_BITRATE_MODE) mBitrateMode = value;
    }

    @Override
    public synchronized void start(boolean outputOnly) {
        mOutputOnly = outputOnly;
        // Only a screencast source asks for frame repeats, at its minimum rate; any other source
        // passes 0, which leaves repeats off.
        int repeatFps = mSource instanceof ScreencastVideoSource ? ((ScreencastVideoSource) mSource).getMinFps() : 0;
        // Format 2 picks HEVC and anything else AVC. fps is kept at least 1 because the drain
        // interval below divides by it.
        CodecEncoder.Params params = new CodecEncoder.Params(mConfig.getFormat() == 2 ? "video/hevc" : "video/avc",
                mConfig.getWidth(), mConfig.getHeight(), mConfig.getBitrate(), Math.max(1, mConfig.getFps()),
                mConfig.getKeyinterval(), mBitrateMode >= 0 ? mBitrateMode : mConfig.getBitratemode(), repeatFps);
        // Only type 1 (camera) counts as camera input; encoded frames come back to onEncodedFrame.
        SecondaryFrameConsumer.Config config = new SecondaryFrameConsumer.Config(mType == 1, this::onEncodedFrame);
        boolean front = mSource.getCaptureParam() != null && mSource.getCaptureParam().cameraDirection() == 1;
        mConsumer = new Consumer(config, (EglBase14.Context) mEglContext, params, front, mForceLandscape, mType == 3);
        // The encode options are passed on as the consumer's orientation.
        mConsumer.updateOrientation(mEncodeOptions);
        // Applies the scale settings that setScaleType stored before the consumer existed.
        mConsumer.setScaleType(mScaleType, mOutputMode);
        // the preprocessor mirrored the frames already
        if (mNeedRotateDisplay) mConsumer.setFlipVertical(false);
        mConsumer.start(outputOnly);
        if (outputOnly) {
            mDrainTimer = Executors.newSingleThreadScheduledExecutor();
            // Half a frame interval, at least 5 ms: 30 fps gives 33 / 2 = 16 ms, and 120 fps gives
            // 4, which is raised to 5.
            long intervalMs = Math.max(5, 1000 / params.fps / 2);
            mDrainTimer.scheduleAtFixedRate(() -> {
                // Read on each tick, because restart keeps the same consumer but destroy sets
                // mConsumer to null.
                Consumer c = mConsumer;
                if (c != null) c.drainEncoder();
            }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
        }
        PSLog.s(TAG, "start " + this + " " + params + (outputOnly ? ", output only" : ""));
    }

    /** The input surface of the hardware encoder; null before start. */
    public Surface getEncoderSurface() {
        Consumer c = mConsumer;
        return c == null ? null : c.getEncoderSurface();
    }

    private void onEncodedFrame(byte[] data, int length, boolean keyFrame, long ptsUs) {
        mFrameCounter.onFrame(mId);
        for (MediaSink sink : mSinks) {
            // Timestamps go to the sinks in ms, so 1500000 microseconds becomes 1500; the extra
            // and duration values are 0.
            sink.sendVideoFrame(data, length, keyFrame, ptsUs / 1000, 0, 0);
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        Consumer c = mConsumer;
        if (c != null) c.consumeFrame(frame);
    }

    @Override
    public void pushFrameBytes(byte[] buffer, int width, int height, int srcStride, int rotation, int cameraFace, long timestampNs) {
        ReusableFrameBuffer i420 = new ReusableFrameBuffer();
        i420.update(buffer, width, height, srcStride);
        VideoFrame frame = new VideoFrame(i420, rotation, timestampNs);
        // The constructor takes no camera face, so reset passes it along with the same buffer,
        // rotation and timestamp.
        frame.reset(i420, rotation, cameraFace, timestampNs);
        onFrame(frame);
    }

    /** A camera preview frame (NV21) is turned into I420 and encoded. */
    public void encodeRawFrame(byte[] nv21, int length, int width, int height, int orientation, int facing, long timestampNs) {
        // NV21 is a Y plane followed by interleaved V,U pairs; I420 is Y, then all U, then all V.
        // For a 4x2 frame, ySize is 8 and cSize is 2, 12 bytes in all. nv21[8] and nv21[10] become
        // V at i420[10] and i420[11], and nv21[9] and nv21[11] become U at i420[8] and i420[9].
        int ySize = width * height;
        int cSize = ySize / 4;
        // A buffer too short for a full frame is dropped without a trace.
        if (length < ySize + 2 * cSize) return;
        byte[] i420 = new byte[ySize + 2 * cSize];
        System.arraycopy(nv21, 0, i420, 0, ySize);
        for (int i = 0; i < cSize; i++) {
            i420[ySize + cSize + i] = nv21[ySize + 2 * i];
            i420[ySize + i] = nv21[ySize + 2 * i + 1];
        }
        // Rows are packed, so the stride equals the width.
        pushFrameBytes(i420, width, height, width, orientation, facing, timestampNs);
    }

    @Override
    public synchronized void setScaleType(int scaleType, int outputMode) {
        mScaleType = scaleType;
        mOutputMode = outputMode;
        if (mConsumer != null) mConsumer.setScaleType(scaleType, outputMode);
    }

    @Override
    public void requestKeyFrame() {
        Consumer c = mConsumer;
        if (c != null) c.requestKeyFrame();
    }

    /** A new size restarts the encoder; a new bit rate is applied as it runs. */
    public synchronized void changeConfig(PslStreamingCallback.Cmd.VEConfig ve, int encodeOptions) {
        PslStreamingCallback.Cmd.VEConfig old = mConfig;
        mConfig = ve;
        mEncodeOptions = encodeOptions;
        // Before start the new config is only stored, and start reads it.
        if (mConsumer == null) return;
        mConsumer.updateOrientation(encodeOptions);
        // A size change takes the restart path. Only when the size stays the same does a bit rate
        // change go to the running encoder, in kbps (2500000 bps gives 2500).
        if (ve.getWidth() != old.getWidth() || ve.getHeight() != old.getHeight()) {
            mConsumer.updateEncoderOutputSize(ve.getWidth(), ve.getHeight());
            restart();
        } else if (ve.getBitrate() != old.getBitrate()) {
            mConsumer.changeBitRate(ve.getBitrate() / 1000);
        }
    }

    public void applyUpdate(PslStreamingCallback.Cmd.VEConfig update) {
        // Keeps the encode options already in force.
        changeConfig(update, mEncodeOptions);
    }

    /** Action 6 (the preview is back): frame timestamps start again from the next frame. */
    public void applyAction(int action) {
        Consumer c = mConsumer;
        if (c == null) return;
        if (action == 6) {
            c.resetBaseTs();
        } else {
            PSLog.e(TAG, "applyAction unknown action " + action);
        }
    }

    /** Replaces the hardware encoder (and its input surface). */
    public synchronized void restart() {
        if (mConsumer == null) return;
        // The old surface is handed out before stop so its users can let go of it. The post
        // callback gets the surface read after the consumer starts again, in the same output-only
        // mode.
        mRestartCallback.onEncoderPreRestart2(this, mConsumer.getEncoderSurface());
        mConsumer.stop();
        mConsumer.start(mOutputOnly);
        mRestartCallback.onEncoderPostRestart2(this, mConsumer.getEncoderSurface());
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // The drain timer is shut down before the consumer is released. mConsumer is then set to
        // null, so frame, key frame and surface calls made after this do nothing.
        if (mDrainTimer != null) {
            mDrainTimer.shutdownNow();
            mDrainTimer = null;
        }
        if (mConsumer != null) {
            mConsumer.release(0);
            mConsumer = null;
        }
    }

    /**
     * Makes the hardware encoder for ThreadedMediaCodecConsumer at the current output size. A
     * failure to create it is reported with code 1005 and leaves the encoder null, so
     * isEncoderReady stays false.
     */
    private static class Consumer extends ThreadedMediaCodecConsumer {
        Consumer(SecondaryFrameConsumer.Config config, EglBase14.Context sharedContext, CodecEncoder.Params params,
                 boolean frontCamera, boolean keepAspect, boolean screencast) {
            super(new Clock(), config, sharedContext, params, frontCamera, keepAspect, screencast);
        }

        @Override
        protected CodecEncoder createEncoder(CodecEncoder.Params params, SecondaryFrameConsumer.Config config) {
            try {
                return new SurfaceCodecEncoder(params, outputWidth, outputHeight, config.getOutput());
            } catch (IOException | RuntimeException e) {
                Transcoder.onError(e, 1005);
                return null;
            }
        }

        @Override
        protected boolean isEncoderReady() {
            return encoder != null;
        }

        @Override
        public Surface getEncoderSurface() {
            CodecEncoder e = encoder;
            // Only a SurfaceCodecEncoder has an input surface, and asking for it configures and
            // starts that codec on the first call.
            return e instanceof SurfaceCodecEncoder ? ((SurfaceCodecEncoder) e).getInputSurface() : null;
        }
    }
}
