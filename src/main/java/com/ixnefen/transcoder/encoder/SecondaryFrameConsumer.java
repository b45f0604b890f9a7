package com.ixnefen.transcoder.encoder;

import android.opengl.EGLContext;
import android.view.Surface;

import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.utils.ThrottleLogger;

/**
 * Takes video frames for one encoder: keeps the frame rate limit, the frame format last seen and
 * the output settings (size, orientation, mirroring) that subclasses draw with.
 */
public abstract class SecondaryFrameConsumer {
    /** Where encoded frames go, and whether the frames come from a camera. */
    public static class Config {
        public interface Output {
            void onEncodedFrame(byte[] data, int length, boolean keyFrame, long ptsUs);
        }

        private final boolean cameraInput;
        private final Output output;

        public Config(boolean cameraInput, Output output) {
            this.cameraInput = cameraInput;
            this.output = output;
        }

        public boolean isCameraInput() {
            return cameraInput;
        }

        public Output getOutput() {
            return output;
        }

        @Override
        public String toString() {
            return "Config{cameraInput=" + cameraInput + "}";
        }
    }

    /** Lets frames through at most at the target rate (by their timestamps in ms). */
    protected static class FrameRateLimiter {
        private volatile int fps;
        private long nextAcceptMs = -1;

        FrameRateLimiter(int fps) {
            this.fps = Math.max(1, fps);
        }

        public synchronized void reset() {
            nextAcceptMs = -1;
        }

        void setFps(int fps) {
            this.fps = Math.max(1, fps);
        }

        public long frameIntervalMs() {
            return 1000 / fps;
        }

        /**
         * A frame may come up to half an interval before its slot, so a source at the target rate
         * with some jitter passes whole; after a gap the slots start again from the frame.
         */
        public synchronized boolean shouldAccept(long timestampMs) {
            long interval = frameIntervalMs();
            if (nextAcceptMs >= 0 && timestampMs + interval / 2 < nextAcceptMs) return false;
            nextAcceptMs = nextAcceptMs < 0 || nextAcceptMs + interval < timestampMs ? timestampMs + interval : nextAcceptMs + interval;
            return true;
        }
    }

    protected final Config config;
    protected final CodecEncoder.Params encoderParams;
    protected final FrameRateLimiter frameRateLimiter;
    protected final ThrottleLogger dropLogger = new ThrottleLogger(125);
    protected int frameWidth;
    protected int frameHeight;
    protected int cameraFace;
    protected int frameRotation;
    protected volatile int outputWidth;
    protected volatile int outputHeight;
    protected volatile int orientation;
    protected volatile boolean customMirror;
    protected volatile boolean mirrorBothAxes;

    public SecondaryFrameConsumer(Config config, CodecEncoder.Params encoderParams) {
        this.config = config;
        this.encoderParams = encoderParams;
        this.frameRateLimiter = new FrameRateLimiter(encoderParams.fps);
        this.outputWidth = encoderParams.width;
        this.outputHeight = encoderParams.height;
    }

    public void resetBaseTs() {
        frameRateLimiter.reset();
    }

    /** outputOnly: the encoder surface is drawn by someone else. */
    public abstract void start(boolean outputOnly);

    /** Starts drawing with a context shared with eglContext. */
    public abstract void start(EGLContext eglContext);

    public abstract void consumeFrame(VideoFrame frame);

    public abstract void drainEncoder();

    public abstract void signalEos();

    public abstract void requestKeyFrame();

    public abstract void changeBitRate(int bitRateKbps);

    /** The rate controller's ratio of the target: the frame rate limit follows it. */
    public void updateRatio(float ratio) {
        frameRateLimiter.setFps(Math.round(encoderParams.fps * ratio));
    }

    /** Subclasses that draw keep the scale type and output mode. */
    public void setScaleType(int scaleType, int outputMode) {
    }

    public void updateEncoderOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void updateOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Overrides the camera's own mirroring: both axes when flipVertical, else none. */
    public void setFlipVertical(boolean flipVertical) {
        customMirror = true;
        mirrorBothAxes = flipVertical;
    }

    public abstract void stop();

    public abstract void release(int reason);

    public abstract Surface getEncoderSurface();
}
