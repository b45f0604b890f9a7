/*
 * Feeds video frames into a codec encoder on its own maximum-priority handler thread, drawing each
 * frame with GL onto the encoder's input surface. Public methods called from other threads mostly
 * just post a message, and EncoderHandler runs the matching handle method on that thread, so the
 * encoder, EGL surface, timestamp base and GL transform are changed there. start, stop and release
 * instead run their work on the handler thread and block for up to 8000 ms. consumeFrame keeps
 * only the newest frame in a single slot guarded by frameLock, so a backlog collapses into one
 * encode. Frame, drain, key-frame, bit-rate, EOS and base-reset requests are ignored until a
 * successful start sets running.
 */
package com.ixnefen.transcoder.encoder;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.EglBase14;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.TransformGlDrawer;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.third_party.VideoFrameDrawer;
import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.transform.FrameTransformer;
import com.ixnefen.transcoder.utils.Clock;
import com.ixnefen.transcoder.utils.ThrottleLogger;
import com.ixnefen.utils.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@TargetApi(19)
public abstract class ThreadedMediaCodecConsumer extends SecondaryFrameConsumer {

    private static final String TAG = "ThreadedMediaCodecConsumer";
    private final EncoderHandler handler;
    private final Clock clock;
    private final HandlerThread handlerThread;
    /**
     * Counts drawn frames so that encodeFrame logs a periodic count and average interval instead
     * of one line per frame.
     */
    private final ThrottleLogger fpsLogger = new ThrottleLogger(125);
    private final boolean frontCamera;
    private final boolean keepAspect;
    private final boolean screencast;
    private final TransformGlDrawer glRenderer = new TransformGlDrawer();
    private final VideoFrameDrawer yuvDrawer = new VideoFrameDrawer();
    /**
     * Rotation, mirror, size and output-mode transform built by updateEncoderConfig and handed to
     * glRenderer. It is only rebuilt on the handler thread.
     */
    private final FrameTransformer encoderConfig = new FrameTransformer();
    /**
     * Guards pendingFrame, which is touched by producer threads in consumeFrame, by the handler
     * thread in encodeFrame and by the caller of release.
     */
    private final Object frameLock = new Object();
    protected CodecEncoder encoder;
    private EglBase14.Context sharedContext;

    /**
     * Volatile because handleStart sets it on the handler thread, stop and release clear it on the
     * caller's thread, and producer threads read it.
     */
    private volatile boolean running;

    private Surface encoderSurface;

    /**
     * Single-slot mailbox holding one retained frame. Whoever takes the frame out of the slot owns
     * its release.
     */
    private VideoFrame pendingFrame;

    /**
     * Output timestamp of the last encoded frame, in nanoseconds on the clock's base. It is the
     * floor below which encodeFrame drops frames, and it is volatile because the getter and setter
     * are used from other threads.
     */
    private volatile long lastFrameTs;
    /**
     * Starts at 1002 and is replaced by setScaleType. It is passed unchanged to
     * FrameTransformer.setSizes.
     */
    private volatile int scaleType = 1002;
    private volatile int outputMode;
    private EglBase14 eglSurface;
    /**
     * Offset added to frame timestamps to place them on the clock's nanosecond time base. -1 means
     * unset, and the next frame with a non-zero timestamp recomputes it.
     */
    private long frameTsBase = -1;

    /**
     * Message codes dispatched by EncoderHandler.handleMessage.
     */
    private static final int MSG_ENCODE_FRAME = 1;
    private static final int MSG_DRAIN_OUTPUT = 2;
    private static final int MSG_REQUEST_KEY_FRAME = 3;
    private static final int MSG_CHANGE_BIT_RATE = 4;
    private static final int MSG_SIGNAL_EOS = 5;
    private static final int MSG_RESET_BASE_TS = 6;
    private static final int MSG_UPDATE_CONFIG = 7;

    /**
     * Starts the handler thread at once, so the handler exists before any public call. The thread
     * lives until release quits its looper. sharedContext is kept for start(boolean).
     */
    public ThreadedMediaCodecConsumer(Clock clock, SecondaryFrameConsumer.Config callbacks, EglBase14.Context sharedContext,
                                      CodecEncoder.Params encoderParams, boolean frontCamera, boolean keepAspect,
                                      boolean screencast) {
        super(callbacks, encoderParams);
        this.clock = clock;
        this.frontCamera = frontCamera;
        this.keepAspect = keepAspect;
        this.screencast = screencast;

        handlerThread = new HandlerThread("ThreadedMediaCodecConsumer@" + hashCode());
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new EncoderHandler(this, handlerThread.getLooper());
        this.sharedContext = sharedContext;
    }

    /**
     * Only clears the base through a message, because frameTsBase is read and written by
     * encodeFrame on the handler thread. Before start, only the superclass state is reset.
     */
    @Override
    public void resetBaseTs() {
        super.resetBaseTs();

        if (!running) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_RESET_BASE_TS));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, this.hashCode() + " resetBaseTs sendMessage fail: " + e.getMessage());
        }
    }

    private void handleResetBaseTs() {
        PSLog.s(TAG, "handleResetBaseTs, old base " + frameTsBase);
        frameTsBase = -1;
    }

    /**
     * Runs handleStart at the front of the handler queue and waits up to 8000 ms. started only
     * turns true after handleStart returns, so if the wait ends without that, error 1005 is
     * reported. A null encoder from createEncoder still counts as started but leaves running
     * false.
     */
    @Override
    public void start(boolean canDraw) {
        PSLog.s(TAG, this.hashCode() + " start");

        // A one-element array, because the lambda can only capture effectively final locals yet
        // must report back.
        final boolean[] started = new boolean[1];
        ThreadUtils.invokeAtFrontUninterruptibly("ThreadedMediaCodecConsumer start", handler, 8000, () -> {
            handleStart(sharedContext, canDraw);
            started[0] = true;
        });
        if (!started[0]) {
            Transcoder.onError(new RuntimeException(""), 1005);
        }
    }

    /**
     * Wraps a raw EGL14 context and always passes canDraw as false, so handleStart builds its own
     * EGL surface on the encoder input.
     */
    @Override
    public void start(EGLContext eglContext) {
        PSLog.s(TAG, this.hashCode() + " start " + eglContext);

        final boolean[] started = new boolean[1];
        final EglBase14.Context sharedGlContext = new EglBase14.Context(eglContext);
        ThreadUtils.invokeAtFrontUninterruptibly("ThreadedMediaCodecConsumer start", handler, 8000, () -> {
            handleStart(sharedGlContext, false);
            started[0] = true;
        });
        if (!started[0]) {
            Transcoder.onError(new RuntimeException(""), 1005);
        }
    }

    /**
     * Resets the limiters and loggers, then lets the subclass create the encoder. When canDraw is
     * false, it creates a recordable EGL context that shares sharedGlContext, binds it to the
     * encoder's input Surface and makes it current on this thread, which the drawing in
     * encodeFrame relies on. When canDraw is true, no EGL surface is made here.
     */
    private void handleStart(EglBase14.Context sharedGlContext, boolean canDraw) {
        PSLog.s(TAG, this.hashCode() + " handleStart " + sharedGlContext + " " + config + " " + (canDraw ? "output only" : "draw and output"));
        frameRateLimiter.reset();
        fpsLogger.reset();
        dropLogger.reset();
        CodecEncoder theEncoder = createEncoder(encoderParams, config);
        if (theEncoder == null) {
            return;
        }
        this.encoder = theEncoder;
        encoder.setScreencast(screencast);
        if (!canDraw) {
            eglSurface = new EglBase14(sharedGlContext, EglBase.CONFIG_RECORDABLE);
            encoderSurface = getEncoderSurface();
            eglSurface.createSurface(encoderSurface);
            eglSurface.makeCurrent();
        }
        // Set last, so that requests gated on running are not posted before the encoder and
        // surface exist.
        running = true;
        PSLog.s(TAG, this.hashCode() + " handleStart success");
    }

    @Override
    public void consumeFrame(VideoFrame frame) {
        if (!running) {
            return;
        }

        long timestampNs = frame.getTimestampNs();
        // The rate limiter works in milliseconds, so the nanosecond timestamp is divided by
        // 1,000,000 (for example, 33,366,666 ns becomes 33 ms).
        if (!frameRateLimiter.shouldAccept(timestampNs / 1000000)) {
            if (dropLogger.log()) {
                PSLog.s(TAG, this.hashCode() + " VideoEncoder drop  " + dropLogger.occurs() + " frames(fps limit), ts " + timestampNs);
            }
            return;
        }
        // Retained so the frame stays valid after the caller returns. The handler thread, or the
        // replacement below, releases it.
        frame.retain();

        synchronized (frameLock) {
            // a frame that was not encoded yet is replaced by the newer one
            if (pendingFrame != null) {
                pendingFrame.release();
            }
            pendingFrame = frame;
        }

        // One message is posted per frame. If two frames arrive before the handler runs, the first
        // is released here, and the second message finds an empty slot and returns.
        try {
            handler.sendMessage(handler.obtainMessage(MSG_ENCODE_FRAME));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, this.hashCode() + " consumeFrame sendMessage fail: " + e.getMessage());
            // On a send failure the slot is cleared and this call's retain is undone, so the frame
            // does not leak.
            synchronized (frameLock) {
                pendingFrame = null;
            }
            frame.release();
        }
    }

    private void encodeFrame() {
        // running is read before the frame is taken, so a frame that was pending when stop or
        // release cleared running is still released.
        boolean shouldStop = !running;
        VideoFrame frame;
        synchronized (frameLock) {
            if (pendingFrame == null) {
                return;
            }
            frame = pendingFrame;
            pendingFrame = null;
        }

        if (shouldStop) {
            frame.release();
            return;
        }

        long frameTimestampNs = frame.getTimestampNs();
        long now = clock.nowMs();
        // map frame timestamps onto the clock's time base
        if (frameTsBase == -1 && frameTimestampNs != 0) {
            frameTsBase = clock.nowMs() * 1000000 - frameTimestampNs;
        }
        long timestampOut = frameTimestampNs == 0 ? now * 1000000 : frameTsBase + frameTimestampNs;
        if (!BuildConfig.TEST_ANALYSE_DELAY) {
            // If the mapped time strays more than 300 ms from the clock, the base is dropped for
            // recomputation. This frame is then stamped one limiter frame interval after the last
            // one (for example, lastFrameTs plus 33 ms worth of ns).
            long interval = timestampOut - now * 1000000;
            if (Math.abs(interval) > 300 * 1000000) {
                PSLog.s(TAG, "reset mFrameTsBase, interval " + interval);
                frameTsBase = -1;
                timestampOut = lastFrameTs + frameRateLimiter.frameIntervalMs() * 1000000;
            }
        }
        if (BuildConfig.TEST_SYSTEM_TIME_AS_STAMP) {
            timestampOut = now * 1000000;
        }

        // An equal timestamp passes. Only a strictly earlier one is dropped, and it is released
        // before returning.
        if (timestampOut < lastFrameTs) {
            if (dropLogger.log()) {
                PSLog.s(TAG, this.hashCode() + " VideoEncoder drop  " + dropLogger.occurs() + " frames(timestamp rollback), ts " + timestampOut);
            }
            frame.release();
            return;
        }
        lastFrameTs = timestampOut;

        if (BuildConfig.TEST_ANALYSE_DELAY) {
            PSLog.s(TAG, "AnalyseDelayTest encoder input " + frameTimestampNs + " " + timestampOut / 1000);
        }

        // The transform is rebuilt only when size, camera face or rotation changes. The first
        // frame sets frameWidth here, and the setters below only post MSG_UPDATE_CONFIG once
        // frameWidth is non-zero.
        boolean updateConfig = frame.getBuffer().getWidth() != frameWidth || frame.getBuffer().getHeight() != frameHeight
                || cameraFace != frame.getCameraFace() || frameRotation != frame.getRotation() ;
        boolean releaseParamChanged = false;
        if (updateConfig) {
            frameWidth = frame.getBuffer().getWidth();
            frameHeight = frame.getBuffer().getHeight();
            cameraFace = frame.getCameraFace();
            frameRotation = frame.getRotation();
            updateEncoderConfig();
        }
        try {
            // Drawing and the swap happen under the shared EglBase lock. swapBuffers passes
            // timestampOut as the presentation time of the encoder input frame.
            synchronized (EglBase.lock) {
                yuvDrawer.drawFrame(frame, glRenderer, null, 0, 0, outputWidth, outputHeight);
                eglSurface.swapBuffers(timestampOut);
            }

            // The frame is released as soon as it has been drawn. The flag stops the catch block
            // from releasing it a second time if the drain or the logging throws.
            frame.release();
            releaseParamChanged = true;

            // After each drawn frame, output is pulled immediately, but only when the subclass
            // reports the encoder ready.
            if (isEncoderReady()) {
                drainEncoderOutput();
            }
            if (fpsLogger.log()) {
                if (fpsLogger.occurs() == 1) {
                    PSLog.s(TAG, this.hashCode() + " encoder draw 1 frames, ts " + timestampOut);
                } else {
                    PSLog.s(TAG, this.hashCode() + " encoder draw " + fpsLogger.occurs() + " frames, fps "
                            + fpsLogger.averageInterval() + ", ts " + timestampOut);
                }
            }
        } catch (Exception e) {
            if (!releaseParamChanged) {
                frame.release();
            }
            Transcoder.onError(e, 1008);
        }
    }

    @Override
    public void drainEncoder() {
        // isEncoderReady is checked on the caller's thread before posting, and drainEncoderOutput
        // checks running again on the handler thread.
        if (!running || !isEncoderReady()) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_DRAIN_OUTPUT));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, this.hashCode() + " drainEncoder sendMessage fail: " + e.getMessage());
        }
    }

    private void drainEncoderOutput() {
        if (!running) {
            return;
        }
        // Only a DrainableCodecEncoder has output pulled here. Other encoder types are left alone.
        if (encoder instanceof DrainableCodecEncoder) {
            ((DrainableCodecEncoder) encoder).drainOutput();
        }
    }

    @Override
    public void signalEos() {
        if (!running) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_SIGNAL_EOS));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, this.hashCode() + " signalEos sendMessage fail: " + e.getMessage());
        }
    }

    /**
     * Signals end of input and then drains once, so output queued up to the end can be pulled.
     */
    private void handleSignalEos() {
        if (!running) {
            return;
        }
        PSLog.s(TAG, this.hashCode() + " handleSignalEos");
        encoder.signalEndOfInputStream();
        if (isEncoderReady()) {
            drainEncoderOutput();
        }
    }

    @Override
    public void requestKeyFrame() {
        if (!running) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_REQUEST_KEY_FRAME));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, this.hashCode() + " requestKeyFrame sendMessage fail: " + e.getMessage());
        }
    }

    private void handleRequestKeyFrame() {
        if (!running) {
            return;
        }
        if (Transcoder.shouldLogKeyFrame()) {
            PSLog.s(TAG, this.hashCode() + " handleRequestKeyFrame");
        }
        // The request carries the wall-clock time converted from milliseconds to microseconds.
        encoder.requestKeyFrame(true, TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()));
    }

    @Override
    public void changeBitRate(int bitRateKbps) {
        if (!running) {
            return;
        }
        try {
            handler.sendMessage(handler.obtainMessage(MSG_CHANGE_BIT_RATE, bitRateKbps));
        } catch (IllegalStateException e) {
            PSLog.e(TAG, this.hashCode() + " changeBitRate sendMessage fail: " + e.getMessage());
        }
    }

    private void handleChangeBitRate(int bitRateKbps) {
        if (!running) {
            return;
        }
        PSLog.s(TAG, this.hashCode() + " handleChangeBitRate " + bitRateKbps);
        encoder.changeBitRate(bitRateKbps);
    }

    /**
     * Unlike the other setters, this calls the encoder directly on the caller's thread. The local
     * copy keeps the null check and the call on the same object even if handleStop clears the
     * field in between. A ratio of 0.75 is passed as 750.
     */
    @Override
    public void updateRatio(float ratio) {
        super.updateRatio(ratio);

        CodecEncoder encoder = this.encoder;
        if (encoder != null) {
            encoder.updateRatio((int) (ratio * 1000));
        }
    }

    /**
     * Both values are volatile because updateEncoderConfig reads them on the handler thread. A
     * rebuild is only queued once a frame has set frameWidth, and the first frame builds the
     * transform anyway.
     */
    @Override
    public void setScaleType(int scaleType, int outputMode) {
        super.setScaleType(scaleType, outputMode);
        this.scaleType = scaleType;
        this.outputMode = outputMode;
        if (frameWidth != 0) {
            try {
                handler.sendMessage(handler.obtainMessage(MSG_UPDATE_CONFIG));
            } catch (IllegalStateException e) {
                PSLog.e(TAG, this.hashCode() + " setScaleType sendMessage fail: " + e.getMessage());
            }
        }
    }

    /**
     * Like setScaleType, this lets the superclass store the new size and then queues a transform
     * rebuild only after a frame has been seen.
     */
    @Override
    public void updateEncoderOutputSize(int width, int height) {
        super.updateEncoderOutputSize(width, height);
        if (frameWidth != 0) {
            try {
                handler.sendMessage(handler.obtainMessage(MSG_UPDATE_CONFIG));
            } catch (IllegalStateException e) {
                PSLog.e(TAG, this.hashCode() + " updateEncoderOutputSize sendMessage fail: " + e.getMessage());
            }
        }
    }

    @Override
    public void updateOrientation(int orientation) {
        super.updateOrientation(orientation);
        if (frameWidth != 0) {
            try {
                handler.sendMessage(handler.obtainMessage(MSG_UPDATE_CONFIG));
            } catch (IllegalStateException e) {
                PSLog.e(TAG, this.hashCode() + " updateOrientation sendMessage fail: " + e.getMessage());
            }
        }
    }

    @Override
    public void setFlipVertical(boolean flipVertical) {
        super.setFlipVertical(flipVertical);
        if (frameWidth != 0) {
            try {
                handler.sendMessage(handler.obtainMessage(MSG_UPDATE_CONFIG));
            } catch (IllegalStateException e) {
                PSLog.e(TAG, this.hashCode() + " setFlipVertical sendMessage fail: " + e.getMessage());
            }
        }
    }

    /**
     * Clears running first, so queued messages become no-ops. It then runs handleStop(false) ahead
     * of them and waits up to 8000 ms. The thread and the GL drawers survive, so start can be
     * called again.
     */
    @Override
    public void stop() {
        PSLog.s(TAG, this.hashCode() + " stop, ready=" + running);
        running = false;
        ThreadUtils.invokeAtFrontUninterruptibly("ThreadedMediaCodecConsumer handleStop", handler, 8000, () -> {
            handleStop(false);
        });
    }

    /**
     * Releases in order: the encoder, then the GL drawers (only when release is true), then the
     * EGL surface, then the encoder's input Surface. Resetting frameTsBase makes the next start
     * remap timestamps from scratch.
     */
    private void handleStop(boolean release) {
        PSLog.s(TAG, this.hashCode() + " handleStop, encoder " + encoder + ", context " + EGL14.eglGetCurrentContext());
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (release) {
            glRenderer.release();
            yuvDrawer.release();
        }

        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }

        frameTsBase = -1;

        PSLog.s(TAG, this.hashCode() + " handleStop finish");

    }

    /**
     * Unlike stop, this also frees the GL drawers and then quits the looper, so later posts are
     * not handled. Any frame stored by consumeFrame after the last encode is released under the
     * lock.
     */
    @Override
    public void release(int mReason) {
        PSLog.s(TAG, this.hashCode() + " release, ready=" + running);
        running = false;
        ThreadUtils.invokeAtFrontUninterruptibly("ThreadedMediaCodecConsumer release", handler, 8000, () -> {
            handleStop(true);
        });
        handlerThread.quit();

        synchronized (frameLock) {
            if (pendingFrame != null) {
                pendingFrame.release();
                pendingFrame = null;
            }
        }
    }

    /**
     * For a front camera, rotation is 360 minus frameRotation plus orientation: frame 270 with
     * orientation 0 gives 90, and frame 90 with orientation 90 gives 360. For a rear camera, only
     * sizes are set here. Width and height are swapped unless keepAspect is set or the orientation
     * is sideways, so a 1280x720 frame with orientation 0 is given as 720x1280. Screencast
     * settings override the camera settings. Output mode and the hand-off to glRenderer apply to
     * every input.
     */
    private void updateEncoderConfig() {
        if (config.isCameraInput()) {
            if (frontCamera) {
                if (BuildConfig.TEST_HARDCODE_HAMPOO) {
                    encoderConfig.setRotation(180);
                } else {
                    encoderConfig.setRotation(360 - frameRotation + orientation);
                }
                // The mirror code is chosen from customMirror and mirrorBothAxes when a custom
                // mirror is set. Otherwise 2003 is used only for camera face 0 at a sideways
                // rotation, and 2001 in all other cases.
                if (customMirror) {
                    encoderConfig.setMirror(mirrorBothAxes ? 2001 : 2003);
                } else if (cameraFace == 0 && frameRotation % 180 != 0) {
                    encoderConfig.setMirror(2003);
                } else {
                    encoderConfig.setMirror(2001);
                }
            }

            if (keepAspect || orientation % 180 != 0) {
                encoderConfig.setSizes(new FrameTransformer.Size(frameWidth, frameHeight),
                        new FrameTransformer.Size(outputWidth, outputHeight), scaleType);
            } else {
                encoderConfig.setSizes(new FrameTransformer.Size(frameHeight, frameWidth),
                        new FrameTransformer.Size(outputWidth, outputHeight), scaleType);
            }
        }
        if (screencast) {
            updateScreencastConfig();
        }

        encoderConfig.setOutputMode(outputMode);

        glRenderer.setTransformer(encoderConfig);
    }

    /**
     * With a sideways orientation, no rotation is applied and the frame size is used as is.
     * Otherwise the device's screencast rotation is applied, and for 90 or 270 the size is
     * swapped, so a 1080x1920 frame is given as 1920x1080. The mirror is 2003 in both branches.
     */
    private void updateScreencastConfig() {
        if (orientation % 180 != 0) {
            encoderConfig.setRotation(0);
            encoderConfig.setMirror(2003);
            encoderConfig.setSizes(new FrameTransformer.Size(frameWidth, frameHeight),
                    new FrameTransformer.Size(outputWidth, outputHeight), scaleType);
        } else {
            int rotation = DeviceUtil.screencastRotation();
            encoderConfig.setRotation(rotation);
            encoderConfig.setMirror(2003);
            if (rotation % 180 == 0) {
                encoderConfig.setSizes(new FrameTransformer.Size(frameWidth, frameHeight),
                        new FrameTransformer.Size(outputWidth, outputHeight), scaleType);
            } else {
                encoderConfig.setSizes(new FrameTransformer.Size(frameHeight, frameWidth),
                        new FrameTransformer.Size(outputWidth, outputHeight), scaleType);
            }
        }
    }

    /**
     * May return null, in which case handleStart returns early and running stays false.
     */
    protected abstract CodecEncoder createEncoder(CodecEncoder.Params encoderConfig, SecondaryFrameConsumer.Config callbacks);

    /**
     * Gates every drain: after a frame, after EOS and in drainEncoder.
     */
    protected abstract boolean isEncoderReady();

    public long getLastUsedFrameTs() {
        return lastFrameTs;
    }

    /**
     * Setting this raises or lowers the floor used by the timestamp rollback check in encodeFrame.
     */
    public void setLastUsedFrameTs(long lastFrameTs) {
        PSLog.s(TAG, "setLastUsedFrameTs from " + this.lastFrameTs + " to " + lastFrameTs);
        this.lastFrameTs = lastFrameTs;
    }

    /**
     * Holds its owner weakly, so queued messages do not keep the consumer alive. If the owner has
     * been collected, messages are logged and dropped.
     */
    private static class EncoderHandler extends Handler {

        private WeakReference<ThreadedMediaCodecConsumer> ownerRef;

        EncoderHandler(ThreadedMediaCodecConsumer owner, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        // runs on the encoder handler thread
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            ThreadedMediaCodecConsumer owner = ownerRef.get();
            if (owner == null) {
                PSLog.s(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_UPDATE_CONFIG:
                    owner.updateEncoderConfig();
                    break;
                case MSG_DRAIN_OUTPUT:
                    owner.drainEncoderOutput();
                    break;
                case MSG_ENCODE_FRAME:
                    owner.encodeFrame();
                    break;
                case MSG_REQUEST_KEY_FRAME:
                    owner.handleRequestKeyFrame();
                    break;
                case MSG_CHANGE_BIT_RATE:
                    // The bit rate arrives boxed in msg.obj from obtainMessage(what, obj).
                    owner.handleChangeBitRate((Integer) obj);
                    break;
                case MSG_SIGNAL_EOS:
                    owner.handleSignalEos();
                    break;
                case MSG_RESET_BASE_TS:
                    owner.handleResetBaseTs();
                    break;
                default:
                    PSLog.e(TAG, "Unhandled msg what=" + what);
                    break;
            }
        }
    }


}
