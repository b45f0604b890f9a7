/*
 * Coordinates capture sources, encoders and output sinks for streaming and recording.
 * handleAddStreaming finds or creates video and audio sources, builds a MediaSink and hands its
 * PushConfig to pushConfigurator. Encoder commands come back as PSL events, which are moved onto
 * EXECUTOR and then create, change or destroy encoders; connectEncoder links each encoder to its
 * sinks and its source. All sources, encoders and sinks live in SparseArrays keyed by id, and
 * mSources and mSinks are mostly changed inside synchronized (this). Every lifecycle step, such as
 * adding or removing a sink, background, foreground and destroy, first has to be accepted by
 * mStreamStateMachine.moveTo.
 */
package com.ixnefen.transcoder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixnefen.third_party.Camera1Enumerator;
import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.transcoder.camera.CameraSource;
import com.ixnefen.transcoder.sink.MediaSink;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.encoder.PcmAudioEncoder;
import com.ixnefen.transcoder.encoder.VideoEncoder;
import com.ixnefen.transcoder.encoder.VideoPreview;
import com.ixnefen.transcoder.functions.Action0;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.source.AudioCapture;
import com.ixnefen.transcoder.source.AudioCaptureErrorCallback;
import com.ixnefen.transcoder.source.AudioEngine;
import com.ixnefen.transcoder.source.AudioSource;
import com.ixnefen.transcoder.source.ExternalVideoSource;
import com.ixnefen.transcoder.source.GlCameraVideoSource;
import com.ixnefen.transcoder.source.JavaAudioCapture;
import com.ixnefen.transcoder.source.MediaSource;
import com.ixnefen.transcoder.source.NativeAudioCapture;
import com.ixnefen.transcoder.source.ProxyVideoSource;
import com.ixnefen.transcoder.source.ScreencastVideoSource;
import com.ixnefen.transcoder.source.StbVideoSource;
import com.ixnefen.transcoder.source.VideoSource;
import com.ixnefen.transcoder.utils.CaptureConfigHolder;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.PreviewCallbackRelay;
import com.ixnefen.transcoder.utils.SourceInfo;
import com.ixnefen.transcoder.utils.TcsModeUtil;
import com.ixnefen.transcoder.utils.VideoSourceInfo;
import com.ixnefen.uac.LibUAC;
import com.ixnefen.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the callback target for PSL streaming events, video encoder restarts, native audio
 * capture errors and LibUAC. All four registrations point back into this one object.
 */
public class TranscoderCore implements PslStreamingCallback.Callback, VideoEncoder.RestartCallback, AudioCaptureErrorCallback,
        LibUAC.Callback {
    /**
     * handleToBackground stores one of these in mStopAction. handleToForeground,
     * handleAddStreaming and handleRemoveStreaming read it to pick a target state. The value 0
     * means no pending stop action.
     */
    public static final int STOP_ACTION_VIDEO_OFF = 1, STOP_ACTION_AUDIO_ONLY = 2, STOP_ACTION_STOP = 3;
    private static final String TAG = "Transcoder";

    /**
     * Each sink add, remove, reset, pause and video toggle goes through this object. In the loops
     * over sinks, the last argument is 0 for the final sink and 1 for every earlier one.
     */
    final SetPushConfigInterface pushConfigurator;

    /**
     * mVideoSource is volatile because the CameraSource path assigns it inside a lambda run on the
     * main handler, while other methods read it on their own threads.
     */
    volatile VideoSource mVideoSource;
    volatile ExternalVideoSource mExternalVideoSource;
    volatile ScreencastVideoSource mScreencastSource;
    /**
     * Decides whether a key-frame event reports 2000 (first since reset) or 2001.
     * pauseSinksForBackground clears it, a key frame sets it, and handleRemoveStreaming recomputes
     * it from whether any sinks remain.
     */
    private volatile boolean mKeyFrameReceived;
    /**
     * Holds at most one pending connect timeout. It is scheduled on CONNECT_START, cancelled on
     * the first key frame and cleared by onPushFail, which lets a later CONNECT_START schedule a
     * new one.
     */
    private ScheduledFuture<?> mConnectTimeoutTask;
    AudioEngine mAudioEngine;
    AudioCapture mAudioCapture;
    TranscoderCallbacks.AudioCaptureCallback mAudioCaptureCallback;
    /**
     * Integer.MAX_VALUE switches the connect timeout off. Any other value is a delay in seconds
     * before onPushFail runs.
     */
    int mConnectTimeoutSeconds = Integer.MAX_VALUE;
    /**
     * Only read on the STOP_ACTION_VIDEO_OFF branch of handleToBackground, where it decides
     * whether the sinks are also paused.
     */
    boolean mKeepAliveOnBackground = false;
    final StreamStateMachine mStreamStateMachine;
    private EglBase mEglBase;
    /**
     * handleToBackground always sets this flag. The next startPreview clears it and sends action 6
     * to every video encoder.
     */
    private boolean mPreviewResumePending;

    /**
     * The same relay is given to camera and external sources as their preview callback. doDestroy
     * releases it.
     */
    final PreviewCallbackRelay mPreviewCallbackRelay = new PreviewCallbackRelay();

    final Gson mGson = new Gson();
    /**
     * Keyed by encoder id. Entries are added in connectEncoder and removed in destroyEncoder or
     * releaseResources.
     */
    final SparseArray<MediaEncoder> mEncoders = new SparseArray<>(2);
    final SparseArray<VideoSourceInfo> mVideoSourceInfos = new SparseArray<>(0);
    final SparseArray<SourceInfo> mSourceInfos = new SparseArray<>(0);
    /**
     * Maps an audio data source id to its position in the sink's audio param list. For example,
     * params with data sources 7 and 9 map to 7→0 and 9→1. createAudioEncoder reads it and falls
     * back to 0.
     */
    final SparseIntArray mAudioSourceIndexes = new SparseIntArray(1);
    /**
     * Keyed by source id. A source can be re-keyed when it is given an official id, so the same
     * object may first appear under a local id.
     */
    final SparseArray<MediaSource> mSources = new SparseArray<>(2);
    final SparseArray<MediaSink> mSinks = new SparseArray<>(1);
    // video data source id -> sink ids
    final SparseArray<List<Integer>> mVSrcSinkIds = new SparseArray<>(1);
    // data source id -> sink ids
    final SparseArray<List<Integer>> mASrcSinkIds = new SparseArray<>(1);
    /**
     * Runs EglBase creation, PSL event handling, the connect timeout and doDestroy. doDestroy
     * shuts it down.
     */
    private final ScheduledExecutorService EXECUTOR;
    /**
     * Used for work that touches views or the camera preview, which has to run on the main looper.
     */
    private final Handler mMainHandler;
    final Context CONTEXT;
    /**
     * True when DeviceUtil reports codec API level 16. It makes startScreencast refuse to start
     * and is passed into every PushConfig built here.
     */
    private final boolean LEGACY_CODEC;
    final FramePreprocessor mFramePreprocessor;
    private final CaptureConfigHolder mCaptureConfigHolder;
    /**
     * doDestroy sets this to null at its end, so code that runs after destroy reads null.
     */
    volatile Transcoder TC;

    private int mStopAction = 0;
    VideoPreview mDisplayEncoder;
    /**
     * startCapture sets this to 1 or 3. handleAddStreaming uses it as the source type when finding
     * or creating the video source, and each VideoEncoder receives it.
     */
    private int mVideoCaptureMode = 1;
    /**
     * pauseSinksForBackground sets it only when sinks exist. pauseSinks clears it, and so does
     * handleRemoveStreaming while the state is 0. statusCheckTask skips its work while it is set.
     */
    volatile boolean mStreamingPaused;

    TranscoderCore(Context context, ExternalVideoSource extVideoSrc, FramePreprocessor framePreprocessor,
            ScheduledExecutorService executor, CaptureConfigHolder captureConfigHolder) {
        EXECUTOR = executor;
        mMainHandler = new Handler(Looper.getMainLooper());
        mStreamStateMachine = new StreamStateMachine();
        CONTEXT = context;
        // The codec API level is checked once here and the result stays fixed for the object's
        // lifetime.
        LEGACY_CODEC = DeviceUtil.codecApiLevel(CONTEXT) == 16;
        mFramePreprocessor = framePreprocessor;
        mCaptureConfigHolder = captureConfigHolder;
        // An external video source is registered in mSources at construction, so findSource and
        // createVideoEncoder can locate it by id.
        if (extVideoSrc != null) {
            mExternalVideoSource = extVideoSrc;
            mSources.put(mExternalVideoSource.getId(), mExternalVideoSource);
        }

        pushConfigurator = SetPushConfigInterface.create();
        // The EGL context is created on EXECUTOR and waited on for up to 8000 ms. Both camera
        // preview and screencast depend on it later.
        if (!DeviceUtil.noGL()) {
            try {
                mEglBase = ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore Create EglBase", EXECUTOR, 8000L,
                        (Callable<EglBase>) () -> EglBase.create());
                // A null result is turned into an exception so that it takes the same cleanup and
                // error path as a thrown failure.
                if (mEglBase == null) {
                    throw new NullPointerException("Create EglBase fail");
                }
            } catch (Exception e) {
                if (mEglBase != null) {
                    mEglBase.release();
                    mEglBase = null;
                }
                // Reports error 1008 and returns before the callbacks are registered. The object
                // then has mEglBase null and receives no PSL or UAC events.
                Transcoder.onError(e, 1008);
                return;
            }
        }
        // Callback registration happens only after GL setup has succeeded or been skipped because
        // the device has no GL.
        PslStreamingCallback.register(this);
        LibUAC.addCallback(this);
    }

    void handleToForeground(boolean resuming) {
        PSLog.s(TAG, "handleToForeground, lastStopAction " + LogUtil.stopAction(mStopAction));

        // The state machine's state 3 is logged as already streaming, and nothing is undone in
        // that case.
        if (mStreamStateMachine.getState() == 3) {
            PSLog.s(TAG, "handleToForeground already streaming, do nothing");
            return;
        }

        // The stop action is read and cleared before the switch, so a second foreground call falls
        // into the default branch.
        int lastStopAction = mStopAction;
        mStopAction = 0;

        // STOP_ACTION_VIDEO_OFF moves to state 3 and turns video back on. STOP_ACTION_AUDIO_ONLY
        // changed nothing on background, so nothing is restored. Any other value moves to state 3
        // if sinks were paused, or to state 1 otherwise.
        switch (lastStopAction) {
            case STOP_ACTION_VIDEO_OFF:
                if (!mStreamStateMachine.moveTo(3)) return;
                enableVideoForSinks();
                // pauseSinks does nothing unless mStreamingPaused is set. When it is set, it sends
                // pause flag 0 to every sink and restarts audio capture.
                if (resuming) pauseSinks();
                break;
            case STOP_ACTION_AUDIO_ONLY:
                break;
            default:
                // For example, backgrounding with two live sinks paused them. On return
                // mStreamingPaused is true, so the state moves to 3, and with resuming set both
                // sinks are unpaused.
                if (!mStreamStateMachine.moveTo(mStreamingPaused ? 3 : 1)) return;
                if (resuming) pauseSinks();
                break;
        }
        PSLog.s(TAG, "handleToForeground finish");
    }

    /**
     * Capture type 2 runs screencast only. Type 3 runs screencast and may also run a camera
     * preview from its own param. Any other type runs the external source if one exists, and the
     * camera otherwise.
     */
    void startCapture(int mode, CaptureParam captureParam) {
        if (TcsModeUtil.captureVideo(mode)) {
            switch (captureParam.videoCaptureType()) {
                case 2:
                    mVideoCaptureMode = 3;
                    startScreencast(mode, captureParam);
                    break;
                case 3:
                    // The camera preview for screen share starts only when that nested param is
                    // present. The screencast starts either way.
                    if (captureParam.screenShareWithCameraPreviewParam() != null)
                        startPreview(mode, captureParam.screenShareWithCameraPreviewParam(), mPreviewCallbackRelay);
                    mVideoCaptureMode = 3;
                    startScreencast(mode, captureParam);
                    break;
                default:
                    mVideoCaptureMode = 1;
                    if (mExternalVideoSource != null) startExternalPreview(mExternalVideoSource);
                    else startPreview(mode, captureParam, mPreviewCallbackRelay);
            }
        } else {
            // Modes without video capture still reset the capture mode to 1, so later findSource
            // calls look for type 1.
            mVideoCaptureMode = 1;
        }
    }

    /**
     * Creates the camera video source if needed, starts it and connects it to
     * the display encoder so that camera preview begins.
     */
    private void startPreview(int mode, CaptureParam captureParam, TranscoderCallbacks.PreviewCallback previewCallback) {
        // The source is built only once. Later calls reuse mVideoSource and only start it again
        // and, if needed, attach the display encoder.
        if (mVideoSource == null) {
            int cameraFacing = captureParam.cameraDirection();
            // If no device exists for the requested facing, the other facing is tried. A requested
            // 1 falls back to 0, and any other value falls back to 1. For example, a requested 0
            // with no front device is retried as 1.
            if (Camera1Enumerator.getDeviceName(cameraFacing) == null) {
                cameraFacing = cameraFacing == 1 ? 0 : 1;
            }
            if (Camera1Enumerator.getDeviceName(cameraFacing) == null) {
                String err = "No such camera";
                Transcoder.onError(new RuntimeException(err), 1001);
                return;
            }

            // With GL and an EGL context, a GlCameraVideoSource is created directly. Without them,
            // a CameraSource is built on the main thread, because it needs the preview view.
            if (!DeviceUtil.noGL() && mEglBase != null) {
                mVideoSource = new GlCameraVideoSource(CONTEXT, mode, 1,
                        mEglBase.getEglBaseContext(), captureParam, cameraFacing, mFramePreprocessor, LEGACY_CODEC);
            } else {
                // The display rotation is only known from an Activity context. Any other context
                // uses 0.
                int displayRotation = CONTEXT instanceof Activity ?
                        ((Activity) CONTEXT).getWindowManager().getDefaultDisplay().getRotation() : 0;
                // The facing is copied into c so the lambda can capture it as an effectively final
                // value.
                int c = cameraFacing;
                // The lambda sets success[0]. If the lambda does not complete, it stays false and
                // error 1006 is reported.
                boolean[] success = new boolean[1];
                ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore startPreview", mMainHandler, 8000L, () -> {
                    mVideoSource = new CameraSource(mode, displayRotation, TC.previewView, captureParam, c,
                            TC.encodeOptions);
                    success[0] = true;
                });
                if (!success[0]) {
                    Transcoder.onError(new RuntimeException(""), 1006);
                    return;
                }
            }

            PSLog.s(TAG, "startPreview create vsrc " + mVideoSource.getId());
            // Writes to mSources are locked so they cannot race with the removal and re-keying
            // done elsewhere under the same lock.
            synchronized (TranscoderCore.this) {
                mSources.put(mVideoSource.getId(), mVideoSource);
            }
        }

        PSLog.s(TAG, "startPreview with vsrc " + mVideoSource.getId());
        // start() runs on every call, including when the source already existed from an earlier
        // preview.
        mVideoSource.start();
        TC.cameraFacing = captureParam.cameraDirection();
        // The display encoder is created at most once and only on the GL path. The casts depend on
        // that path having made mVideoSource a GlCameraVideoSource.
        if (mDisplayEncoder == null && !DeviceUtil.noGL() && mEglBase != null) {
            mDisplayEncoder = new VideoPreview(mode, mVideoSource.getId(), -1, TC.previewView,
                    mEglBase.getEglBaseContext(),
                    (GlCameraVideoSource) mVideoSource, (GlCameraVideoSource) mVideoSource, previewCallback,
                    mFramePreprocessor.needRotateDisplay(), captureParam.forceLandscape(),
                    captureParam.useTextureViewForPreview());
            mDisplayEncoder.setScaleType(TC.previewMode, 0);

            boolean[] success = new boolean[1];
            // Adding the render view and hooking the display encoder to the source both happen on
            // the main thread.
            ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore startPreview", mMainHandler, 8000L, () -> {
                PSLog.s(TAG, "do startPreview");
                mDisplayEncoder.addRenderView(TC.encodeOptions);
                mVideoSource.addEncoder(mDisplayEncoder);
                success[0] = true;
            });
            if (!success[0]) {
                Transcoder.onError(new RuntimeException(""), 1006);
                return;
            }
        }
        // This resumes the video encoders after a background phase. It runs only when the preview
        // is actually restarted.
        if (mPreviewResumePending) {
            mPreviewResumePending = false;
            applyToVideoEncoders(6);
        }
    }

    void startExternalPreview(ExternalVideoSource extVideoSrc) {
        PSLog.s(TAG, "startPreview with ext vsrc " + extVideoSrc.getId());
        // Uses the field rather than the parameter. The parameter only feeds the log line.
        mExternalVideoSource.setPreviewCallback(mPreviewCallbackRelay);
        mExternalVideoSource.start();
    }

    private void startScreencast(int mode, CaptureParam captureParam) {
        // Screencast needs a non-legacy codec, Lollipop or later, a MediaProjection result and an
        // EGL context. If any is missing, error 1007 is reported and nothing is created.
        if (LEGACY_CODEC || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || captureParam.mediaProjectionPermissionResultData() == null || mEglBase == null) {
            String err = "screencast not supported";
            Transcoder.onError(new RuntimeException(err), 1007);
            return;
        }

        // The screencast source is created lazily, registered under its own id and then reused on
        // later calls.
        if (mScreencastSource == null) {
            mScreencastSource = new ScreencastVideoSource(CONTEXT, mode, mEglBase.getEglBaseContext(), captureParam);
            PSLog.s(TAG, "startScreencast create vsrc " + mScreencastSource.getId());
            synchronized (TranscoderCore.this) {
                mSources.put(mScreencastSource.getId(), mScreencastSource);
            }
        }
        mScreencastSource.start();
    }

    private void startStbPreview(int mode, CaptureParam captureParam,
                                 TranscoderCallbacks.PreviewCallback previewCallback) {
        // Follows the startPreview pattern, except that start() is checked for a nonzero result
        // and VideoPreview receives null sources.
        if (mVideoSource == null) {
            mVideoSource = new StbVideoSource(mode, captureParam, mEglBase.getEglBaseContext(), CONTEXT);
            PSLog.s(TAG, "startBoxVideoSource create vsrc " + mVideoSource.getId());
            synchronized (TranscoderCore.this) {
                mSources.put(mVideoSource.getId(), mVideoSource);
            }
        }

        PSLog.s(TAG, "startBoxVideoSource with vsrc " + mVideoSource.getId());
        if (mVideoSource.start() != 0) {
            Transcoder.onError(new RuntimeException("start stb capture fail"), 1001);
            return;
        }
        TC.cameraFacing = captureParam.cameraDirection();

        if (mDisplayEncoder == null && !DeviceUtil.noGL() && mEglBase != null) {
            mDisplayEncoder = new VideoPreview(mode, mVideoSource.getId(), -1, TC.previewView,
                    mEglBase.getEglBaseContext(), null, null, previewCallback,
                    mFramePreprocessor.needRotateDisplay(), captureParam.forceLandscape(),
                    captureParam.useTextureViewForPreview());
            mDisplayEncoder.setScaleType(TC.previewMode, 0);

            boolean[] success = new boolean[1];
            ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore startBoxVideoSource", mMainHandler, 8000L, () -> {
                PSLog.s(TAG, "do startPreview");
                mDisplayEncoder.addRenderView(TC.encodeOptions);
                mVideoSource.addEncoder(mDisplayEncoder);
                success[0] = true;
            });
            if (!success[0]) {
                Transcoder.onError(new RuntimeException(""), 1006);
            }
        }
    }

    /**
     * @param mode audio is only captured if this TCS mode requires it
     */
    private boolean startAudioCapture(int mode, CaptureParam captureParam) {
        PSLog.s(TAG, "startAudioCapture " + LogUtil.tcsMode(mode) + ", mAudioCapture null? " + (mAudioCapture == null));
        // Only modes that capture audio create a capture, and only while none exists. In every
        // other case the method returns true without doing anything.
        if (TcsModeUtil.captureAudio(mode) && mAudioCapture == null) {
            // The backend is chosen in priority order: ALSA (1), then a UAC device (3), then
            // OpenSL (2). Type 0 falls back to JavaAudioCapture.
            int captureType = 0;
            if (DeviceUtil.useAlsa()) captureType = 1;
            else if (LibUAC.available()) captureType = 3;
            else if (DeviceUtil.supportOpenSL()) captureType = 2;

            if (captureType != 0) {
                mAudioCapture = new NativeAudioCapture(captureType, captureParam.audioSampleRate(),
                        captureParam.audioChannelNum(), TC.audioCaptureOptions, mAudioEngine);
            } else {
                mAudioCapture = new JavaAudioCapture(captureParam.audioSampleRate(), captureParam.audioChannelNum(),
                        TC.audioCaptureOptions, mAudioEngine);
            }

            // A negative init() result releases the half-built capture and clears the field, so
            // the next call tries again from scratch, and error 1002 is reported.
            if (mAudioCapture.init() < 0) {
                mAudioCapture.release();
                mAudioCapture = null;
                Transcoder.onError(new RuntimeException("initCapture fail"), 1002);
                return false;
            }
        }
        return true;
    }

    void pauseSinks() {
        // Only undoes a pause made by pauseSinksForBackground. Without that pause it does nothing.
        if (!mStreamingPaused) return;

        int size = mSinks.size();
        for (int i = 0; i < size; i++) {
            this.pushConfigurator.pause(mSinks.keyAt(i), 0, i == size - 1 ? 0 : 1);
            MediaSink sink = mSinks.valueAt(i);
            // Audio capture is requested again for each sink's mode. The boolean result is
            // ignored, so a failed capture only shows up as the error callback.
            startAudioCapture(sink.getSinkConfig().tcsMode(), sink.getSinkConfig().captureParam());
        }
        mStreamingPaused = false;
    }

    private void enableVideoForSinks() {
        int size = mSinks.size();
        for (int i = 0; i < size; i++) {
            // A sink gets video flag 1 unless its own mode is audio-only, so turning video back on
            // leaves audio-only sinks unchanged.
            this.pushConfigurator.enableVideo(
                    mSinks.keyAt(i), !TcsModeUtil.audioOnly(mSinks.valueAt(i).getSinkConfig().tcsMode()) ? 1 : 0,
                    i == size - 1 ? 0 : 1);
        }
    }

    void stopAllSinks() {
        // The ids are copied first because handleRemoveStreaming removes entries from mSinks,
        // which would shift the keyAt indices during iteration.
        List<Integer> ids = new ArrayList<>();
        int size = mSinks.size();
        for (int i = 0; i < size; i++) {
            ids.add(mSinks.keyAt(i));
        }
        for (int id : ids) {
            handleRemoveStreaming(id, 1);
        }
    }

    void statusCheckTask() {
        // Skipped when there are no sinks or while the sinks are paused, because paused sinks
        // would report stale status.
        if (sinkCount() <= 0 || mStreamingPaused) return;

        int size = mSinks.size();
        for (int i = 0; i < size; i++) {
            int sinkId = mSinks.keyAt(i);
            int status = Transcoder.getPushStatus(sinkId);
            // The previous status defaults to 0 for a sink that was never checked. It is replaced
            // before notifyPushStatus, which receives both values.
            int lastStatus = Transcoder.lastPushStatus.get(sinkId, 0);
            Transcoder.lastPushStatus.put(sinkId, status);
            TC.notifyPushStatus(sinkId, status, lastStatus, TC.streamingCallback);
            if (status != 0) {
                PSLog.e(TAG, "statusCheckTask bad status of sink " + sinkId + ": " + status);
            }
        }
    }

    void applyToVideoEncoders(int action) {
        int size = mEncoders.size();
        for (int i = 0; i < size; i++) {
            MediaEncoder enc = mEncoders.valueAt(i);
            // Only VideoEncoder entries get the action. Audio encoders in the same map are
            // skipped.
            if (enc instanceof VideoEncoder) {
                ((VideoEncoder) enc).applyAction(action);
            }
        }
    }

    void restartVideoEncoders() {
        int size = mEncoders.size();
        for (int i = 0; i < size; i++) {
            MediaEncoder enc = mEncoders.valueAt(i);
            if (enc instanceof VideoEncoder) {
                ((VideoEncoder) enc).restart();
            }
        }
    }

    int sinkCount() {
        return mSinks.size();
    }

    /**
     * Finds or creates the video and audio sources for the sink config, creates
     * a new MediaSink and adds it for streaming or starts its recording encoders.
     *
     * @return the sink id, or -1 on failure
     */
    int handleAddStreaming(int type, int mode, SinkConfig sinkConfig) {
        // Steps in order: build the PushConfig, move the state, get the video source, create the
        // audio engine, get the audio sources, create the sink, then either push or start
        // recording encoders. Every failure returns -1.
        PSLog.s(TAG, "handleAddStreaming " + sinkConfig.streamingParam().url());
        PushConfig config = sinkConfig.streamingParam().toPushConfig(sinkConfig.tcsMode(), LEGACY_CODEC,
                TcsModeUtil.audioOnly(sinkConfig.tcsMode()), sinkConfig.captureParam(), TC.encodeOptions);
        // An audio encoder param is required even for video sinks. Without one the sink is
        // rejected before the state changes.
        if (config.getAudioParam().isEmpty()) {
            PSLog.e(TAG, "handleAddStreaming fail, no audio enc param.");
            return -1;
        }

        // While video is switched off for background, a new sink enters state 4 instead of 3.
        int targetState = mStopAction == STOP_ACTION_VIDEO_OFF ? 4 : 3;
        if (!mStreamStateMachine.moveTo(targetState)) return -1;

        MediaSource mediaSource = findSource(mVideoCaptureMode, sinkConfig.tcsMode());
        // An id is always allocated. The first video param's data source overrides it when video
        // params exist.
        int videoDataSource = StreamingParam.allocDataSourceId();
        if (!config.getVideoParam().isEmpty()) {
            VideoEncParam videoEncParam = config.getVideoParam().get(0);
            videoDataSource = videoEncParam.getVDatasource();
            if (mScreencastSource != null) {
                // The minimum fps is the configured fps times the percentage, rounded up. For
                // example, 30 fps with ratio 33 gives ceil(9.9) = 10.
                mScreencastSource.setMinFps((int) Math.ceil(
                        videoEncParam.getVFps() * videoEncParam.getAdjustFpsMinRatio() / 100f));
            }
        }
        // createSource only builds proxy video sources for certain modes. Any other mode gets null
        // here and the sink fails.
        if (mediaSource == null) {
            mediaSource = createSource(sinkConfig.tcsMode(), mVideoCaptureMode, videoDataSource,
                    sinkConfig.captureParam());
            if (mediaSource == null) {
                PSLog.e(TAG, "handleAddStreaming fail, create video source fail");
                return -1;
            }
        }

        VideoSource vsrc;
        if (mediaSource instanceof VideoSource) {
            vsrc = (VideoSource) mediaSource;
        } else {
            PSLog.e(TAG, "handleAddStreaming fail, wrong video source class.");
            return -1;
        }
        // The source is re-keyed under the lock to the push config's data source id, so
        // createVideoEncoder can look it up with the datasource that comes back in newVE.
        if (!vsrc.assignedOfficialId() && vsrc.getId() != videoDataSource) {
            PSLog.s(TAG, "assign official video src id from " + vsrc.getId() + " " + videoDataSource);
            synchronized (TranscoderCore.this) {
                mSources.remove(vsrc.getId());
                vsrc.assignOfficialId(videoDataSource);
                mSources.put(videoDataSource, vsrc);
            }
        }

        // One AudioEngine is shared by all sinks. It is created with the first sink's settings and
        // stays until releaseResources.
        if (mAudioEngine == null) {
            mAudioEngine = new AudioEngine(mCaptureConfigHolder.get(), TranscoderCore.this);
            mAudioEngine.toggleCalculateAmplitude(sinkConfig.captureParam().enableAudioAmplitude());
            mAudioEngine.setAecEnabled(TC.audioEngineOptions);
            if (TC.audioEngineListener != null) TC.attachAudioEngine(mAudioEngine);
            // Extra audio inputs are added only on API 18 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && TC.extraAudioInputs != null) {
                int size = TC.extraAudioInputs.size();
                for (int i = 0; i < size; i++) {
                    mAudioEngine.addInput(TC.extraAudioInputs.keyAt(i), TC.extraAudioInputs.valueAt(i),
                            DeviceUtil.getAudioLatency(null));
                }
            }
        }

        List<Integer> streamSrcIds = new ArrayList<>();
        List<MediaSource> streamSrcs = new ArrayList<>();
        // When the SDK captures audio, all audio params share one source. Otherwise each param
        // gets its own source created under its data source id.
        if (TcsModeUtil.captureAudio(sinkConfig.tcsMode())) {
            if (StreamingParam.validSdkCapAudioEncParams(config.getAudioParam())) {
                if (!startAudioCapture(sinkConfig.tcsMode(), sinkConfig.captureParam())) return -1;

                // Type 2 is the audio source type passed to findSource and createSource.
                mediaSource = findSource(2, sinkConfig.tcsMode());
                if (mediaSource == null) {
                    AudioEncParam param = config.getAudioParam().get(0);
                    mediaSource = createSource(sinkConfig.tcsMode(), 2,
                            param.getADatasource(), sinkConfig.captureParam());
                    if (mediaSource == null) {
                        PSLog.e(TAG, "handleAddStreaming fail, create audio source fail");
                        return -1;
                    }

                    // Every audio data source is registered with the engine, but only when the
                    // shared source is newly created, so a second sink does not register the same
                    // ids again.
                    for (AudioEncParam audioParam : config.getAudioParam()) {
                        mAudioEngine.registerSource(audioParam.getADatasource());
                    }
                }

                // With several audio params, the shared source is re-keyed to 30121.
                // createAudioEncoder uses that same fixed id for this case.
                if (config.getAudioParam().size() > 1 && mediaSource.getId() != 30121) {
                    synchronized (TranscoderCore.this) {
                        mSources.remove(mediaSource.getId());
                        mediaSource.assignOfficialId(30121);
                        mSources.put(30121, mediaSource);
                    }
                }
                streamSrcs.add(mediaSource);

                int size = config.getAudioParam().size();
                for (int i = 0; i < size; i++) {
                    AudioEncParam audioEncParam = config.getAudioParam().get(i);
                    mAudioSourceIndexes.put(audioEncParam.getADatasource(), i);
                }
                streamSrcIds.add(mediaSource.getId());
            } else {
                PSLog.e(TAG, "handleAddStreaming error: invalid SdkCapAudioEncParams "
                        + config.getAudioParam());
            }
        } else {
            int size = config.getAudioParam().size();
            for (int i = 0; i < size; i++) {
                AudioEncParam audioEncParam = config.getAudioParam().get(i);
                mAudioSourceIndexes.put(audioEncParam.getADatasource(), i);
                streamSrcIds.add(audioEncParam.getADatasource());

                mediaSource = createSource(sinkConfig.tcsMode(), 2,
                        audioEncParam.getADatasource(), sinkConfig.captureParam());
                if (mediaSource == null) {
                    PSLog.e(TAG, "handleAddStreaming fail, create audio source fail");
                    return -1;
                }
                streamSrcs.add(mediaSource);

                mAudioEngine.registerSource(audioEncParam.getADatasource());
            }
        }

        // Returns null on failure. In that case sources and the audio capture already created here
        // stay registered.
        MediaSink sink = MediaSink.createSink(this.pushConfigurator, type, mode, videoDataSource, streamSrcIds, sinkConfig,
                config, sinkConfig.streamingParam().fpsReportInterval());
        if (sink == null) return -1;
        registerSinkIds(config, sink);

        // This runs before the new sink is added to mSinks, so only the sinks added earlier get
        // the tracking data.
        if (TC.eventTrackingTimestamp != 0L) {
            int size = mSinks.size();
            for (int i = 0; i < size; i++) {
                PSJNILib.InsertEventTrackingData2(mSinks.keyAt(i), 11, TC.eventTrackingTimestamp);
            }
        }

        synchronized (TranscoderCore.this) {
            mSinks.put(sink.getId(), sink);
        }

        // Type 0 hands the config to pushConfigurator, and its encoders arrive later through newVE
        // and newAE events. Type 1 builds its encoders directly for recording.
        switch (type) {
            case 0:
                this.pushConfigurator.add(sink.getId(), config, 0);
                break;
            case 1:
                if (streamSrcs.isEmpty()) {
                    PSLog.e(TAG, "handleAddStreaming for recording fail: no audio source");
                    sink.release();
                    synchronized (TranscoderCore.this) {
                        mSinks.remove(sink.getId());
                    }
                    return -1;
                }
                // A recording uses only the first stream source as its audio input.
                startRecordingEncoders(config, vsrc.getId(), streamSrcs.get(0).getId(), sink.getId());
                break;
            default:
                break;
        }
        PSLog.s(TAG, "createSink success, sinkId " + sink.getId() + "@" + sink.hashCode());
        PSJNILib.setCameraFacing(sink.getId(), TC.cameraFacing);
        // Event 2002 is sent to the streaming callback once the sink is fully set up.
        TC.streamingCallback.onStreamingEvent(sink.getId(), 2002);
        TC.onSinkAdded();
        PSLog.s(TAG, "handleAddStreaming finish, pslId " + sink.getId());
        return sink.getId();
    }

    private synchronized void registerSinkIds(PushConfig config, MediaSink sink) {
        // Both maps are cleared and rebuilt from this one config, so entries that belonged to
        // other sinks are dropped each time.
        mASrcSinkIds.clear();
        for (DataEncParam dataEncParam : config.getDataParam()) {
            // An absent data source gets a fresh list. A data source listed twice in the config is
            // logged and skipped instead of adding the sink id twice.
            List<Integer> sinkIdList = mASrcSinkIds.get(dataEncParam.getDDatasource(), new ArrayList<>());
            if (sinkIdList.contains(sink.getId())) {
                PSLog.e(TAG, "handleAddStreaming warning: duplicate sink id found, "
                        + sink.getId() + ", existing " + sinkIdList);
                continue;
            }
            sinkIdList.add(sink.getId());
            mASrcSinkIds.put(dataEncParam.getDDatasource(), sinkIdList);
        }
        mVSrcSinkIds.clear();
        for (VideoEncParam videoEncParam : config.getVideoParam()) {
            List<Integer> sinkIdList = mVSrcSinkIds.get(videoEncParam.getVDatasource(), new ArrayList<>());
            if (sinkIdList.contains(sink.getId())) {
                PSLog.e(TAG, "handleAddStreaming warning: duplicate sink id found, "
                        + sink.getId() + ", existing " + sinkIdList);
                continue;
            }
            sinkIdList.add(sink.getId());
            mVSrcSinkIds.put(videoEncParam.getVDatasource(), sinkIdList);
        }
    }

    /**
     * close encoders and close media sink of the specified sinkId
     */
    void handleRemoveStreaming(int sinkId, int tpStopReason) {
        // The state moves before the sink lookup, so an unknown sinkId can still change the state.
        // Removing the last sink goes to state 0 under video-off, or 1 otherwise, and clears the
        // stop action.
        PSLog.s(TAG, "handleRemoveStreaming " + sinkId + " " + LogUtil.stopReason(tpStopReason));

        MediaSink sink = mSinks.get(sinkId);
        if (mStreamStateMachine.getState() != 0) {
            int targetState;
            if (sinkCount() == 1 && sink != null) {
                targetState = mStopAction == STOP_ACTION_VIDEO_OFF ? 0 : 1;
                mStopAction = 0;
            } else {
                targetState = mStopAction == STOP_ACTION_VIDEO_OFF ? 4 : 3;
            }
            if (!mStreamStateMachine.moveTo(targetState)) return;
        } else {
            // In state 0 no transition is tried, but the paused flag is dropped.
            mStreamingPaused = false;
        }

        if (sink == null) {
            PSLog.e(TAG, "handleRemoveStreaming fail, no sink " + sinkId + ", mSinks: " + mSinks);
            return;
        }

        // The sink is detached from every encoder before the type-specific teardown, so no encoder
        // keeps sending to a released sink.
        MediaEncoder videoEncoder = mEncoders.get(sink.getVideoEncoderId());
        if (videoEncoder != null) videoEncoder.removeSink(sink);
        for (int eid : sink.getAudioEncoderIds()) {
            MediaEncoder audioEncoder = mEncoders.get(eid);
            if (audioEncoder != null) audioEncoder.removeSink(sink);
        }

        switch (sink.getSinkType()) {
            case 0:
                this.pushConfigurator.remove(sinkId, 0);
                break;
            case 1:
                // Recording sinks also destroy each encoder for which removeSink reports true.
                destroyEncodersForSink(sink);
                break;
            default:
                break;
        }
        sink.release();

        synchronized (TranscoderCore.this) {
            mSinks.remove(sinkId);
        }
        // With no sinks left, the key-frame flag becomes false and TC.onAllSinksRemoved runs.
        mKeyFrameReceived = sinkCount() > 0;
        if (!mKeyFrameReceived) TC.onAllSinksRemoved();

        PSLog.e(TAG, "handleRemoveStreaming finish");
    }

    /**
     * create the video and audio encoders of a recording sink
     */
    private void startRecordingEncoders(PushConfig config, int videoSrcId, int audioSrcId, int sinkId) {
        // The recording encoders read their datasource from the ids passed in, not from the
        // config, and each one serves only this sink.
        PslStreamingCallback.Cmd.VEConfig veConfig = PslStreamingCallback.Cmd.VEConfig.fromPushConfig4Rec(config);
        veConfig.setDatasource(videoSrcId);
        createVideoEncoder(veConfig, Collections.singletonList(sinkId));

        PslStreamingCallback.Cmd.AEConfig aeConfig = PslStreamingCallback.Cmd.AEConfig.fromPushConfig4Rec(config);
        aeConfig.setDatasource(audioSrcId);
        createAudioEncoder(aeConfig, Collections.singletonList(sinkId));
    }

    private void destroyEncodersForSink(MediaSink sink) {
        MediaEncoder encoder = mEncoders.get(sink.getVideoEncoderId());
        // An encoder is destroyed only when removeSink returns true. Encoders for which it returns
        // false are left in place.
        if (encoder != null
                && encoder.removeSink(sink)) destroyEncoder(sink.getVideoEncoderId());
        for (int eid : sink.getAudioEncoderIds()) {
            encoder = mEncoders.get(eid);
            if (encoder != null
                    && encoder.removeSink(sink)) destroyEncoder(eid);
        }
    }

    void handleToBackground(int stopAction) {
        PSLog.s(TAG, "handleToBackground");
        // The flag is set on every background call, so the next startPreview resumes the video
        // encoders.
        mPreviewResumePending = true;

        mStopAction = stopAction;
        // With no sinks the stop action is forced to 0, so backgrounding only moves the state to 0
        // and the pause loop sends nothing.
        if (sinkCount() == 0) mStopAction = 0;
        switch (mStopAction) {
            case STOP_ACTION_VIDEO_OFF:
                // STOP_ACTION_VIDEO_OFF keeps the sinks alive with video disabled. They are also
                // paused if mKeepAliveOnBackground is set.
                if (!mStreamStateMachine.moveTo(4)) return;
                disableVideoForSinks();
                if (mKeepAliveOnBackground) pauseSinksForBackground();
                break;
            case STOP_ACTION_AUDIO_ONLY:
                break;
            default:
                // The default case moves to state 0 and pauses every sink.
                if (!mStreamStateMachine.moveTo(0)) return;
                pauseSinksForBackground();
        }
        PSLog.s(TAG, "handleToBackground finish");
    }

    void stopSources() {
        // Stops the video sources only. Audio capture and the sinks keep running.
        if (mScreencastSource != null) mScreencastSource.stop();
        if (mVideoSource != null) mVideoSource.stop();
        if (mExternalVideoSource != null) mExternalVideoSource.stop();
    }

    void pauseSinksForBackground() {
        int size = mSinks.size();
        for (int i = 0; i < size; i++) {
            // Pause flag 1 pauses a sink. pauseSinks later sends flag 0 for the same sinks.
            this.pushConfigurator.pause(mSinks.keyAt(i), 1, i == size - 1 ? 0 : 1);
        }
        mKeyFrameReceived = false;
        // The paused state is recorded only when there was something to pause. Without that,
        // handleToForeground and statusCheckTask would treat an empty set as paused.
        if (mSinks.size() > 0) mStreamingPaused = true;
    }

    private void disableVideoForSinks() {
        int size = mSinks.size();
        for (int i = 0; i < size; i++) {
            this.pushConfigurator.enableVideo(mSinks.keyAt(i), 0, i == size - 1 ? 0 : 1);
        }
    }

    private void handlePslEventAsync(int sinkId, int eventId, int stat, PslStreamingCallback.Params params) {
        handlePslEvent(sinkId, eventId, stat, params);
    }

    @Override
    public void onPslEvent(int sinkId, int eventId, int stat, PslStreamingCallback.Params params) {
        // Handling runs on EXECUTOR instead of the thread that delivered the event.
        EXECUTOR.execute(() -> handlePslEventAsync(sinkId, eventId, stat, params));
    }

    private void handlePslEvent(int sinkId, int eventId, int stat, PslStreamingCallback.Params params) {
        switch (eventId) {
            case 6:
                PSLog.s(TAG, "handlePslEvent FOUND_KEY_FRAME @" + sinkId + " " + stat + " " + params);
                // Event 6 (key frame) reports 2000 the first time since the flag was cleared and
                // 2001 after that, and it cancels any pending connect timeout.
                TC.streamingCallback.onStreamingEvent(sinkId, mKeyFrameReceived ? 2001 : 2000);
                if (mConnectTimeoutTask != null) {
                    mConnectTimeoutTask.cancel(true);
                    mConnectTimeoutTask = null;
                }
                mKeyFrameReceived = true;
                break;
            case 7:
                // Event 7 carries a JSON command string, which Gson parses into a Cmd. An empty or
                // missing string is logged and ignored.
                if (params == null || TextUtils.isEmpty(params.getStr())) {
                    PSLog.e(TAG, "handlePslEvent CHANGE_ENCODE_PARAM bad param");
                    break;
                }
                handleControllerCmd(sinkId, mGson.fromJson(params.getStr(), PslStreamingCallback.Cmd.class));
                break;
            case 9:
                PSLog.s(TAG, "handlePslEvent MSC_STATUS @" + sinkId + " " + stat + " " + params);
                TranscoderCallbacks.MscStatusCallback mscStatusCallback = TC.mscStatusCallback;
                if (mscStatusCallback != null) {
                    mscStatusCallback.onMscStatus(stat);
                }
                break;
            case 10:
                PSLog.s(TAG, "handlePslEvent CONNECT_START @" + sinkId + " " + stat + " " + params);
                // Only one timeout is pending at a time. For example, with mConnectTimeoutSeconds
                // 10, onPushFail runs 10 s after the first CONNECT_START unless a key frame
                // arrives first.
                if (mConnectTimeoutTask != null) break;
                if (mConnectTimeoutSeconds != Integer.MAX_VALUE) {
                    mConnectTimeoutTask = EXECUTOR.schedule(() -> onPushFail(sinkId),
                            mConnectTimeoutSeconds, TimeUnit.SECONDS);
                }
                break;
            case 11:
                // Event 11 forwards its string only when it is non-empty.
                if (params != null && !TextUtils.isEmpty(params.getStr()))
                    TC.iaEventCallback.onIAEvent(params.getStr());
                break;
            case 12:
                TranscoderCallbacks.CoreSdkStatusCallback coreSdkStatusCallback = TC.coreSdkStatusCallback;
                if (coreSdkStatusCallback != null && params != null && !TextUtils.isEmpty(params.getStr()))
                    coreSdkStatusCallback.onCoreSdkStatus(sinkId, stat, params.getStr());
                break;
            case 13:
                TranscoderCallbacks.UserControlDataCallback userCtrlDataCallback = TC.userControlDataCallback;
                if (userCtrlDataCallback != null && params != null && params.getBytes() != null)
                    userCtrlDataCallback.onUserControlData(sinkId, params.getBytes());
                break;
            default:
                break;
        }
    }

    private void onPushFail(int sinkId) {
        // The reference is cleared so that a later CONNECT_START can schedule a new timeout.
        // Exceptions from the callback are swallowed.
        mConnectTimeoutTask = null;
        try {
            PSLog.e(TAG, "onPushFail: " + sinkId);
            TC.streamingCallback.onStreamingEvent(sinkId, 2003);
        } catch (Exception e) {}
    }

    private void handleControllerCmd(int sinkId, PslStreamingCallback.Cmd cmd) {
        // Dispatches on the command name. newVE and newAE need a config and a non-empty sink list.
        // stopVE and stopAE both destroy by eid, and the route commands are only logged.
        switch (cmd.getCmd()) {
            case "insertIntra":
                if (Transcoder.shouldLogKeyFrame())
                    PSLog.s(TAG, "handleControllerCmd INSERT_INTRA @" + sinkId);
                requestKeyFrame(cmd.getEid());
                break;
            case "newVE":
                PSLog.s(TAG, "handleControllerCmd " + cmd);
                if (cmd.getVE() == null
                        || cmd.getVE_P() == null
                        || cmd.getVE_P().isEmpty()) {
                    break;
                }
                createVideoEncoder(cmd.getVE(), cmd.getVE_P());
                break;
            case "newAE":
                PSLog.s(TAG, "handleControllerCmd " + cmd);
                if (cmd.getAE() == null
                        || cmd.getAE_P() == null
                        || cmd.getAE_P().isEmpty()) {
                    break;
                }
                createAudioEncoder(cmd.getAE(), cmd.getAE_P());
                break;
            case "changeVE":
                PSLog.s(TAG, "handleControllerCmd " + cmd);
                if (cmd.getVE() == null) {
                    break;
                }
                changeVideoEncoder(cmd.getVE());
                break;
            case "changeAE":
                PSLog.s(TAG, "handleControllerCmd " + cmd);
                if (cmd.getAE() == null) {
                    break;
                }
                applyAudioConfig(cmd.getAE());
                break;
            case "stopVE":
            case "stopAE":
                PSLog.s(TAG, "handleControllerCmd " + cmd);
                destroyEncoder(cmd.getEid());
                break;
            case "routeVEtoP":
                PSLog.s(TAG, "handleControllerCmd " + cmd);
                break;
            case "routeAEtoP":
                PSLog.s(TAG, "handleControllerCmd " + cmd);
                break;
            default:
                break;
        }
    }

    // changing an audio encoder's config does nothing
    private void applyAudioConfig(PslStreamingCallback.Cmd.AEConfig ae) {
    }

    /**
     * create a video source for the supported TCS modes, or an audio source
     * for any other media type
     */
    private MediaSource createSource(int tcsMode, int localSrcMode, int srcId, CaptureParam captureParam) {
        // Video types 1 and 3 produce a ProxyVideoSource only for the listed TCS modes, and null
        // for any other. Every other local type produces an AudioSource.
        PSLog.s(TAG, "createSource " + LogUtil.tcsMode(tcsMode) + " " + LogUtil.mediaType(localSrcMode)
                + ", id " + srcId);
        MediaSource mediaSource;
        switch (localSrcMode) {
            case 1:
            case 3:
                switch (tcsMode) {
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 20:
                        mediaSource = new ProxyVideoSource(tcsMode, localSrcMode, srcId, captureParam);
                        break;
                    default:
                        return null;
                }
                break;
            default:
                mediaSource = new AudioSource(tcsMode, srcId, captureParam);
                break;
        }

        // A source whose start() returns nonzero is dropped without being added to mSources.
        if (mediaSource.start() != 0) return null;

        synchronized (TranscoderCore.this) {
            mSources.put(mediaSource.getId(), mediaSource);
        }

        return mediaSource;
    }

    private MediaSource findSource(int mtcCaptureMode, int tcsMode) {
        // Returns the first source in key order whose mode and type both match, or null.
        int size = mSources.size();
        for (int i = 0; i < size; i++) {
            MediaSource mediaSource = mSources.valueAt(i);
            if (mediaSource.getMode() == tcsMode && mediaSource.getType() == mtcCaptureMode) return mediaSource;
        }
        return null;
    }

    private void createVideoEncoder(PslStreamingCallback.Cmd.VEConfig ve, List<Integer> sinks) {
        PSLog.s(TAG, "createVideoEncoder");
        // The first sink in the list supplies the capture and streaming settings for the new
        // encoder.
        if (sinks == null || sinks.isEmpty()) {
            PSLog.e(TAG, "createVideoEncoder error: empty sinks");
            return;
        }

        MediaSource mediaSource = mSources.get(ve.getDatasource());
        if (mediaSource == null) {
            PSLog.e(TAG, "createVideoEncoder error: no such source "
                    + ve.getDatasource() + ", all sources " + mSources);
            return;
        }

        MediaSink sink = mSinks.get(sinks.get(0));
        if (sink == null) {
            PSLog.e(TAG, "createVideoEncoder error: no such sink "
                    + sinks.get(0) + ", all sinks " + mSinks);
            return;
        }

        // The mode comes from the source, while mVideoCaptureMode comes from the current capture.
        // A null EGL context is passed when there is no EglBase.
        VideoEncoder encoder = new VideoEncoder(mediaSource.getMode(), mVideoCaptureMode, mediaSource.getId(),
                mediaSource, this, CONTEXT, mediaSource.getCaptureParam().useSurfaceTextureHelperForScreenShare(),
                TC.encodeOptions, mFramePreprocessor.needRotateDisplay(),
                sink.getSinkConfig().captureParam().forceLandscape(), ve,
                mEglBase == null ? null : mEglBase.getEglBaseContext(), mCaptureConfigHolder,
                sink.getSinkConfig().streamingParam().fpsReportInterval());
        encoder.setInitialOption(TC.videoEncoderOption, TC.videoEncoderOptionValue);

        PSLog.s(TAG, "createVideoEncoder success " + encoder);
        connectEncoder(mediaSource, encoder, sinks);

        // After connecting, a ProxyVideoSource gets any VideoSourceInfo stored under its id.
        VideoSourceInfo info = mVideoSourceInfos.get(mediaSource.getId());
        if (mediaSource instanceof ProxyVideoSource && info != null) ((ProxyVideoSource) mediaSource).setSourceInfo(info);
    }

    private void createAudioEncoder(PslStreamingCallback.Cmd.AEConfig ae, List<Integer> sinks) {
        PSLog.s(TAG, "createAudioEncoder");
        // The audio source is looked up by the datasource in the config, except in the
        // shared-source case redirected just below.
        if (sinks == null || sinks.isEmpty()) {
            PSLog.e(TAG, "createAudioEncoder error: empty sinks");
            return;
        }

        MediaSink sink = mSinks.get(sinks.get(0));
        if (sink == null) {
            PSLog.e(TAG, "createAudioEncoder error, no such sink "
                    + sinks.get(0) + ", all sinks " + mSinks);
            return;
        }
        int streamSrcId = ae.getDatasource();
        if (TcsModeUtil.captureAudio(sink.getSinkConfig().tcsMode())
                && sink.getPushConfig().getAudioParam().size() > 1) {
            // SDK capture with several audio streams uses the shared source
            streamSrcId = 30121;
        }
        MediaSource mediaSource = mSources.get(streamSrcId);
        if (mediaSource == null) {
            PSLog.e(TAG, "createAudioEncoder error, no such audio source "
                    + streamSrcId + ", all sources " + mSources);
            return;
        }

        // Defaults to index 0 when the datasource was never recorded in handleAddStreaming.
        int itcAudiodSourceIndex = mAudioSourceIndexes.get(ae.getDatasource(), 0);

        MediaEncoder encoder = new PcmAudioEncoder(mediaSource.getMode(), ae.getDatasource(), sinks,
                itcAudiodSourceIndex, ae, mAudioEngine);

        PSLog.s(TAG, "createAudioEncoder success " + encoder);
        connectEncoder(mediaSource, encoder, sinks);
    }

    private void connectEncoder(MediaSource mediaSource, MediaEncoder encoder, List<Integer> sinks) {
        // The encoder is registered before linking, so its id is already in mEncoders when the
        // sinks record it.
        mEncoders.put(encoder.getId(), encoder);
        boolean needSinkReset = false;
        for (int sinkId : sinks) {
            MediaSink sink = mSinks.get(sinkId);
            if (sink == null) {
                PSLog.e(TAG, "connectEncoder skip sink " + sinkId + ", Sinks " + mSinks);
                continue;
            }
            encoder.addSink(sink);
            // Types 1 and 3 are stored as the sink's single video encoder id. Any other type is
            // added to its list of audio encoder ids.
            if (encoder.getType() != 1 && encoder.getType() != 3) {
                sink.addAudioEncoderId(encoder.getId());
            } else {
                sink.setVideoEncoderId(encoder.getId());
            }
            needSinkReset = true;
        }

        // A restart is needed for a type 1 encoder on a video-capturing source when an external
        // source exists, and for type 3 without the SurfaceTexture helper.
        boolean needRestart = (encoder.getType() == 1 && TcsModeUtil.captureVideo(mediaSource.getMode())) &&
                mExternalVideoSource != null;
        needRestart |= encoder.getType() == 3
                && !mediaSource.getCaptureParam().useSurfaceTextureHelperForScreenShare();
        try {
            encoder.start(needRestart);
        } catch (Exception e) {
            // A failed start reports error 1008 and returns before the source is told about the
            // encoder.
            Transcoder.onError(e, 1008);
            return;
        }
        // The source feeds the encoder only when at least one sink was actually linked.
        if (needSinkReset) mediaSource.addEncoder(encoder);

        // A pending encoder update from TC is applied to every new video encoder right after it
        // starts.
        if (encoder instanceof VideoEncoder && TC.hasEncoderUpdate) ((VideoEncoder) encoder).applyUpdate(TC.encoderUpdate);

        PSLog.e(TAG, "connectEncoder success, src " + mediaSource.getId()
                + ", enc " + encoder.getId() + ", sinks " + sinks);
    }

    private void changeVideoEncoder(PslStreamingCallback.Cmd.VEConfig ve) {
        // Only ids that map to a VideoEncoder are changed. Any other id is logged with the current
        // encoder map.
        MediaEncoder encoder = mEncoders.get(ve.getEid());
        if (!(encoder instanceof VideoEncoder)) {
            PSLog.e(TAG, "changeEncoder fail, no such video encoder "
                    + ve.getEid()
                    + ", Encoders "
                    + mEncoders);
            return;
        }
        ((VideoEncoder) encoder).changeConfig(ve, TC.encodeOptions);
    }

    private void requestKeyFrame(int eid) {
        // Same lookup rule as changeVideoEncoder. An audio encoder id is rejected.
        MediaEncoder encoder = mEncoders.get(eid);
        if (!(encoder instanceof VideoEncoder)) {
            PSLog.e(TAG, "requestKeyFrame fail, no such video encoder " + eid + ", Encoders " + mEncoders);
            return;
        }
        ((VideoEncoder) encoder).requestKeyFrame();
    }

    private void destroyEncoder(int eid) {
        MediaEncoder encoder = mEncoders.get(eid);
        if (encoder == null) {
            PSLog.e(TAG, "destroyEncoder fail, no such encoder " + eid + ", Encoders " + mEncoders);
            return;
        }
        // The encoder is detached from its source first. When the source is an AudioSource and
        // removeEncoder returns true, the audio capture is released so the next startAudioCapture
        // builds a new one.
        MediaSource mediaSource = mSources.get(encoder.getSourceId());
        // the audio capture is released with the last encoder of the audio source
        if (mediaSource != null
                && mediaSource.removeEncoder(encoder)
                && mediaSource instanceof AudioSource) {
            if (mAudioCapture != null) {
                mAudioCapture.release();
                mAudioCapture = null;
            }
        }
        encoder.release();
        mEncoders.remove(eid);
        PSLog.s(TAG, "destroyEncoder finish " + eid);
    }

    void handleResetConfig(int sinkId, int tcsMode, CaptureParam captureParam,
                           StreamingParam streamingParam, boolean forceReset) {
        PSLog.s(TAG, "handleResetConfig start");

        // A mode change between audio-only and A&V is allowed only when capture and streaming
        // params are unchanged. Otherwise the sink is reset, and the reset is skipped for an
        // identical config unless forceReset is set.
        MediaSink sink = mSinks.get(sinkId);
        if (sink == null) {
            PSLog.e(TAG, "handleResetConfig fail: no such sink, Sinks " + mSinks);
            return;
        }

        int oldTcsMode = sink.getSinkConfig().tcsMode();
        SinkConfig oldSinkConfig = sink.getSinkConfig();
        SinkConfig newSinkConfig = new SinkConfig(tcsMode, captureParam, streamingParam);
        PushConfig config = streamingParam.toPushConfig(tcsMode, LEGACY_CODEC,
                TcsModeUtil.audioOnly(tcsMode), captureParam, TC.encodeOptions);
        if (TcsModeUtil.audioOnly(oldTcsMode) != TcsModeUtil.audioOnly(tcsMode)) {
            if (!oldSinkConfig.captureParam().equals(newSinkConfig.captureParam()) ||
                    !oldSinkConfig.streamingParam().equals(newSinkConfig.streamingParam())) {
                PSLog.e(TAG, "handleResetConfig fail: change between A&V and A only, but also change source/sink format\n" +
                        "old: " + oldSinkConfig + "\nnew: " + newSinkConfig);
                return;
            }
            PSLog.s(TAG, "handleResetConfig from "
                    + (TcsModeUtil.audioOnly(oldTcsMode) ? "A only" : "A&V")
                    + " to "
                    + (TcsModeUtil.audioOnly(tcsMode) ? "A only" : "A&V"));

            sink.setSinkConfig(newSinkConfig);
            // Switching to audio-only disables video on all sinks, not only this one, and stops
            // every video source.
            if (TcsModeUtil.audioOnly(tcsMode)) {
                disableVideoForSinks();
                stopSources();
            } else {
                // Proxy video sources are only removed from mSources here. startCapture then
                // starts capture again for the new mode.
                synchronized (TranscoderCore.this) {
                    // clear video src
                    List<Integer> srcIds = new ArrayList<>();
                    int size = mSources.size();
                    for (int i = 0; i < size; i++) {
                        if (mSources.valueAt(i) instanceof ProxyVideoSource) {
                            srcIds.add(mSources.keyAt(i));
                        }
                    }
                    for (int srcId : srcIds) {
                        mSources.remove(srcId);
                    }
                }
                // create video src
                startCapture(tcsMode, captureParam);
                // Only the first VideoSource in key order is re-keyed to the config's data source
                // id, the same way handleAddStreaming does it.
                synchronized (TranscoderCore.this) {
                    int size = mSources.size();
                    for (int i = 0; i < size; i++) {
                        MediaSource mediaSource = mSources.valueAt(i);
                        if (!(mediaSource instanceof VideoSource)) continue;
                        int videoDataSource = StreamingParam.allocDataSourceId();
                        if (!config.getVideoParam().isEmpty()) {
                            videoDataSource = config.getVideoParam().get(0).getVDatasource();
                        }
                        if (!((VideoSource) mediaSource).assignedOfficialId()
                                && mediaSource.getId() != videoDataSource) {
                            PSLog.s(TAG, "assign official video src id from "
                                    + mediaSource.getId() + " " + videoDataSource);
                            mSources.remove(mediaSource.getId());
                            ((VideoSource) mediaSource).assignOfficialId(videoDataSource);
                            mSources.put(videoDataSource, ((VideoSource) mediaSource));
                        }
                        break;
                    }
                }
                enableVideoForSinks();
            }
            // reset sink
            PSLog.s(TAG, "handleResetConfig " + config);
            this.pushConfigurator.reset(sinkId, config, 0);
            if (mDisplayEncoder != null) {
                // The display encoder shows black frames while the sink is audio-only.
                mDisplayEncoder.setBlackFrame(TcsModeUtil.audioOnly(tcsMode));
                if (TcsModeUtil.audioOnly(tcsMode) && mVideoSource instanceof GlCameraVideoSource) {
                    ((GlCameraVideoSource) mVideoSource).onAudioOnly();
                }
            }
            PSLog.s(TAG, "handleResetConfig finish");
            return;
        }

        // reset sink
        if (oldSinkConfig.equals(newSinkConfig) && !forceReset) {
            PSLog.s(TAG, "handleResetConfig with same config");
            return;
        }
        // Rebuilds the sink id maps from the new config before the reset is sent.
        registerSinkIds(config, sink);
        sink.setSinkConfig(newSinkConfig);
        PSLog.s(TAG, "handleResetConfig " + config);
        this.pushConfigurator.reset(sinkId, config, 0);
        PSLog.s(TAG, "handleResetConfig finish");
    }

    void destroy2(Action0 finishCallback) {
        PSLog.s(TAG, "destroy");
        // Callbacks are unregistered right away so that no new PSL or UAC events arrive. The
        // release itself runs later on EXECUTOR.
        PslStreamingCallback.unregister();
        LibUAC.removeCallback(this);

        EXECUTOR.execute(() -> doDestroy(finishCallback));
    }

    private void doDestroy(Action0 finishCallback) {
        PSLog.s(TAG, "destroy start");
        // If the state machine refuses state -1, nothing is released and finishCallback never
        // runs.
        if (!mStreamStateMachine.moveTo(-1)) return;
        releaseResources();

        mPreviewCallbackRelay.release();
        // finishCallback runs on the main thread after all resources are released.
        mMainHandler.post(() -> runAction(finishCallback));

        PSLog.s(TAG, "destroy finish");
        // shutdownNow drops queued work such as a pending connect timeout, so nothing else runs on
        // EXECUTOR afterwards.
        EXECUTOR.shutdownNow();
        TC = null;
        Transcoder.setInstance(null);
    }

    private static void runAction(Action0 action0) {
        if (action0 != null) action0.call();
    }

    private void releaseResources() {
        // The fields are cleared before the preview is torn down. The display encoder is also
        // removed from mEncoders so the encoder loop below does not release it a second time.
        CameraSource css = mVideoSource instanceof CameraSource ? (CameraSource) mVideoSource : null;
        mVideoSource = null;
        VideoPreview displayEncoder = mDisplayEncoder;
        mDisplayEncoder = null;
        if (displayEncoder != null) {
            mEncoders.remove(displayEncoder.getId());
        }
        // The camera preview and the view have to be torn down on the main thread. This waits up
        // to 8000 ms before sources, encoders and sinks are released.
        ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore doDestroy", mMainHandler, 8000L, () -> {
            destroyPreview(css, displayEncoder);
        });
        PSLog.s(TAG, "doDestroy destroy camera preview finish");

        int size = mSources.size();
        for (int i = 0; i < size; i++) {
            MediaSource mediaSource = mSources.valueAt(i);
            mediaSource.destroy();
        }
        PSLog.s(TAG, "doDestroy destroy sources finish");

        size = mEncoders.size();
        for (int i = 0; i < size; i++) {
            MediaEncoder encoder = mEncoders.valueAt(i);
            encoder.release();
        }
        mEncoders.clear();
        PSLog.s(TAG, "doDestroy destroy encoders finish");

        size = mSinks.size();
        for (int i = 0; i < size; i++) {
            MediaSink sink = mSinks.valueAt(i);
            sink.release();
        }
        PSLog.s(TAG, "doDestroy destroy sinks finish");

        // The maps are cleared only after every element has been destroyed or released.
        synchronized (TranscoderCore.this) {
            mSources.clear();
            mSinks.clear();
        }

        // The EGL context is released after all sources and encoders that used it.
        if (mEglBase != null) mEglBase.release();
        if (mAudioCapture != null) {
            mAudioCapture.release();
            mAudioCapture = null;
        }
        if (mAudioEngine != null) {
            mAudioEngine.destroy();
            mAudioEngine = null;
        }
        if (TC.externalAudioSource != null) {
            TC.externalAudioSource.destroy();
            TC.externalAudioSource = null;
        }
        TC.audioEngineListener = null;
    }

    private void destroyPreview(CameraSource css, VideoPreview displayEncoder) {
        // Detaches the preview view from its parent after the camera preview and the display
        // encoder are released.
        if (css != null) css.destroyPreview(true);
        if (displayEncoder != null) displayEncoder.release();
        ((ViewGroup) TC.previewView.getParent()).removeView(TC.previewView);
    }

    @Override
    public void onEncoderPreRestart2(VideoEncoder encoder, Surface oldSurface) {
        // Only external sources take part in the pre-restart step. Other sources ignore it.
        MediaSource mediaSource = encoder.getSource();
        if (mediaSource instanceof ExternalVideoSource) {
            ((ExternalVideoSource) mediaSource).onEncoderPreRestart(encoder, oldSurface);
        }
    }

    @Override
    public void onEncoderPostRestart2(VideoEncoder encoder, Surface newSurface) {
        // An external source receives the new surface. A screencast source has the encoder removed
        // and added back to re-register it after the restart.
        MediaSource mediaSource = encoder.getSource();
        if (mediaSource instanceof ExternalVideoSource) {
            ((ExternalVideoSource) mediaSource).onEncoderPostRestart(encoder, newSurface);
        } else if (mediaSource instanceof ScreencastVideoSource) {
            ((ScreencastVideoSource) mediaSource).removeEncoder(encoder);
            ((ScreencastVideoSource) mediaSource).addEncoder(encoder);
        }
    }

    @Override
    public void onUacError(int err) {
        // LibUAC errors are reported with code 1009.
        Throwable e = new RuntimeException("LibUAC onError " + LogUtil.uacErr(err));
        Transcoder.onError(e, 1009);
    }

    @Override
    public void onUacDeviceAvailable() {
        // A UAC device attached during streaming is reported with code 1002, the same code used
        // for audio capture failures.
        Throwable e = new RuntimeException("UAC device attached during streaming");
        Transcoder.onError(e, 1002);
    }

    @Override
    public void onAudioCaptureError(int errorCode) {
        // Native capture errors are reported with code 1002 along with the native error code.
        Throwable e = new RuntimeException("Native audio capture onError: " + errorCode);
        Transcoder.onError(e, 1002);
    }
}
