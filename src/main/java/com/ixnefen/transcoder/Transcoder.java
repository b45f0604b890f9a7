package com.ixnefen.transcoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.audio_mixer.AudioMixer;
import com.ixnefen.audio_mixer.AudioMixerSettings;
import com.ixnefen.audio_mixer.AudioSourceCompressed;
import com.ixnefen.audio_mixer.MixerMusicCallback;
import com.ixnefen.audio_mixer.MixerSource;
import com.ixnefen.libaec.LibAecNative;
import com.ixnefen.transcoder.functions.Action0;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.preprocessor.IdlePreprocessor;
import com.ixnefen.transcoder.sink.MediaSink;
import com.ixnefen.transcoder.source.AudioEngine;
import com.ixnefen.transcoder.source.AudioSource;
import com.ixnefen.transcoder.source.ExternalVideoSource;
import com.ixnefen.transcoder.source.VideoSource;
import com.ixnefen.transcoder.utils.CaptureConfigHolder;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The transcoder: captures (camera, screen or an app source, and the mic), shows the preview in
 * its view container and pushes or records through sinks. One instance at a time
 * (getTranscoder ... destroy). Sinks are named by the future of their PSL id. The work runs on the
 * transcoder's own thread, in the order asked.
 */
public class Transcoder {
    private static final String TAG = "Transcoder";

    /**
     * What the transcoder is made with: an app video source (or null for its own capture) and
     * the preprocessor of captured frames.
     */
    public static class Config {
        private final ExternalVideoSource externalVideoSource;
        private final FramePreprocessor framePreprocessor;

        public Config(ExternalVideoSource externalVideoSource, FramePreprocessor framePreprocessor) {
            this.externalVideoSource = externalVideoSource;
            this.framePreprocessor = framePreprocessor != null ? framePreprocessor : new IdlePreprocessor();
        }
    }

    /**
     * Push statistics of a sink: bit rates in bps, delay in ms, the push status (0 good), the
     * frame rate measured and expected bit rate, frame and byte counts and the packet loss rate.
     */
    public static class Status {
        public int dataBr;
        public int netBr;
        public int delayMs;
        public int pushStatus;
        public float measuredFrameRate;
        public int expectBr;
        public long totalSendFrames;
        public long droppedFrames;
        public long totalSentBytes;
        public float plr;
    }

    /** Is given the audio engine when the core makes it. */
    interface AudioEngineListener {
        void onAudioEngine(AudioEngine engine);
    }

    private static volatile Transcoder sInstance;
    private static long sLastKeyFrameLogMs;
    /** The expected bit rate of the last push sink made. */
    public static volatile int sExpectBr;
    static final SparseIntArray lastPushStatus = new SparseIntArray();

    // read by the core
    final FrameLayout previewView;
    /** Rotation of the activity in degrees, which the camera preview and encoders follow. */
    volatile int encodeOptions;
    /** Scale type of the preview (FrameTransformer SCALE_*). */
    volatile int previewMode = 1002;
    volatile int cameraFacing;
    /** Java capture: use the voice communication input. */
    volatile boolean audioCaptureOptions;
    /** Echo cancelling of the audio engine. */
    volatile boolean audioEngineOptions = true;
    volatile AudioEngineListener audioEngineListener = this::applyAudioSettings;
    /** Decoded files to mix in as more audio sources, by source id. */
    volatile SparseArray<AudioSourceCompressed> extraAudioInputs;
    volatile long eventTrackingTimestamp;
    volatile boolean hasEncoderUpdate;
    volatile PslStreamingCallback.Cmd.VEConfig encoderUpdate;
    volatile int videoEncoderOption;
    volatile int videoEncoderOptionValue;
    volatile AudioSource externalAudioSource;
    volatile TranscoderCallbacks.MscStatusCallback mscStatusCallback;
    volatile TranscoderCallbacks.CoreSdkStatusCallback coreSdkStatusCallback;
    volatile TranscoderCallbacks.UserControlDataCallback userControlDataCallback;
    final TranscoderCallbacks.StatusCallback streamingCallback = this::dispatchStreamingEvent;
    final TranscoderCallbacks.IAEventCallback iaEventCallback = this::dispatchIAEvent;

    private final CopyOnWriteArrayList<TranscoderCallbacks.StatusCallback> statusCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TranscoderCallbacks.IAEventCallback> iaEventCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TranscoderCallbacks.ErrorCallback> errorCallbacks = new CopyOnWriteArrayList<>();
    private final SparseArray<ScheduledFuture<?>> screenshotTasks = new SparseArray<>();
    private final SparseArray<TranscoderCallbacks.ScheduledScreenshotCallback> screenshotCallbacks = new SparseArray<>();
    private int screenshotIdSeed;
    private final ScheduledExecutorService executor;
    private final TranscoderCore core;
    private volatile CaptureParam captureParam = CaptureParam.builder().build();
    private volatile MixerMusicCallback mixerMusicCallback;
    private volatile AudioMixer mixer;
    private volatile int micVolumeLeft = 100;
    private volatile int micVolumeRight = 100;
    private volatile boolean muted;
    private ScheduledFuture<?> statusTask;

    private Transcoder(ViewGroup container, Config config) {
        Context context = container.getContext();
        previewView = new FrameLayout(context);
        container.addView(previewView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        executor = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Transcoder"));
        core = new TranscoderCore(context, config.externalVideoSource, config.framePreprocessor, executor,
                new CaptureConfigHolder());
        core.TC = this;
    }

    /**
     * The transcoder, made with its view container inside container when there is none yet.
     * Call on the main thread.
     */
    public static synchronized Transcoder getTranscoder(ViewGroup container, Config config) {
        if (sInstance == null) sInstance = new Transcoder(container, config);
        return sInstance;
    }

    static synchronized void setInstance(Transcoder transcoder) {
        sInstance = transcoder;
    }

    /**
     * Sets up the native transcoder (and the echo canceller) once per process; the log goes to
     * logDirName at logDirLocation (DeviceUtil.LOG_DIR_LOCATION_*).
     */
    public static void globalInit(Context context, String groupId, int ndSelect, String version, String logDirName,
                                  int logDirLocation, int flag, boolean loadLibrary) {
        if (loadLibrary) System.loadLibrary("transcoder_jni");
        PSJNILib.globalInit(groupId, ndSelect, version,
                DeviceUtil.getLogDir(context, logDirLocation, logDirName), flag);
        LibAecNative.initialize(context.getApplicationContext());
    }

    /** Reports a fatal error to the error callbacks of the transcoder. */
    public static void onError(Throwable e, int code) {
        PSLog.e(TAG, "onError " + code + ": " + e);
        Transcoder tc = sInstance;
        if (tc == null) return;
        for (TranscoderCallbacks.ErrorCallback callback : tc.errorCallbacks) callback.onFatalError2(code);
    }

    public static int getPushStatus(int pslId) {
        return PSJNILib.getPushStatus(pslId);
    }

    /** At most one key frame log line per second. */
    public static synchronized boolean shouldLogKeyFrame() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastKeyFrameLogMs < 1000) return false;
        sLastKeyFrameLogMs = now;
        return true;
    }

    public ViewGroup getViewContainer() {
        return previewView;
    }

    // ---- callbacks ----

    public void addPreviewCallback(TranscoderCallbacks.PreviewCallback callback) {
        core.mPreviewCallbackRelay.add(callback);
    }

    public void addIAEventCallback(TranscoderCallbacks.IAEventCallback callback) {
        iaEventCallbacks.addIfAbsent(callback);
    }

    public void addStatusCallback(TranscoderCallbacks.StatusCallback callback) {
        statusCallbacks.addIfAbsent(callback);
    }

    public void addErrorCallback(TranscoderCallbacks.ErrorCallback callback) {
        errorCallbacks.addIfAbsent(callback);
    }

    public void setCoreSdkStatusCallback(TranscoderCallbacks.CoreSdkStatusCallback callback) {
        coreSdkStatusCallback = callback;
    }

    private void dispatchStreamingEvent(int pslId, int event) {
        for (TranscoderCallbacks.StatusCallback callback : statusCallbacks) callback.onStreamingEvent(pslId, event);
    }

    private void dispatchIAEvent(String event) {
        for (TranscoderCallbacks.IAEventCallback callback : iaEventCallbacks) callback.onIAEvent(event);
    }

    /** A change of a sink's push status goes out as event 3000 + status. */
    void notifyPushStatus(int pslId, int status, int lastStatus, TranscoderCallbacks.StatusCallback callback) {
        if (status != lastStatus) callback.onStreamingEvent(pslId, 3000 + status);
    }

    /** While there are sinks, their push status is checked every second. */
    void onSinkAdded() {
        if (statusTask == null) {
            statusTask = executor.scheduleWithFixedDelay(core::statusCheckTask, 1, 1, TimeUnit.SECONDS);
        }
    }

    void onAllSinksRemoved() {
        if (statusTask != null) {
            statusTask.cancel(false);
            statusTask = null;
        }
    }

    // ---- capture and sinks ----

    /** resuming: the sinks paused in background are resumed. */
    public void setToForeground(boolean resuming) {
        execute(() -> core.handleToForeground(resuming));
    }

    /** stopAction: TranscoderCore.STOP_ACTION_VIDEO_OFF, _AUDIO_ONLY or _STOP. */
    public void setToBackground(int stopAction) {
        execute(() -> core.handleToBackground(stopAction));
    }

    public void startCapture(int mode, CaptureParam captureParam) {
        this.captureParam = captureParam;
        execute(() -> core.startCapture(mode, captureParam));
    }

    /** The capture params of the sinks added from now on. */
    public void changeCapture(int mode, CaptureParam captureParam) {
        this.captureParam = captureParam;
    }

    public void stopCapture() {
        execute(core::stopSources);
    }

    /** Adds a sink of the streaming param's type (0 push, 1 record) in TCS mode mode. */
    public Future<Integer> addStreaming(int mode, StreamingParam streamingParam) {
        CaptureParam cp = captureParam;
        return submit(() -> core.handleAddStreaming(streamingParam.type(), -1, new SinkConfig(mode, cp, streamingParam)));
    }

    public Future<Integer> addRecording(int mode, StreamingParam streamingParam) {
        return addStreaming(mode, streamingParam.toBuilder().type(1).build());
    }

    /** reason: 0 normal, 1 asked by the user, 2 error. */
    public void removeStreaming(Future<Integer> pslId, int reason) {
        execute(() -> {
            int id = idOf(pslId);
            if (id >= 0) core.handleRemoveStreaming(id, reason);
        });
    }

    public void removeRecording(Future<Integer> pslId) {
        removeStreaming(pslId, 1);
    }

    public void resetConfig(Future<Integer> pslId, int mode, CaptureParam captureParam, StreamingParam streamingParam) {
        execute(() -> {
            int id = idOf(pslId);
            if (id >= 0) core.handleResetConfig(id, mode, captureParam, streamingParam, false);
        });
    }

    public void setTargetDelay(Future<Integer> pslId, int delayMs) {
        execute(() -> {
            int id = idOf(pslId);
            if (id >= 0) PSJNILib.setTargetDelay(id, delayMs);
        });
    }

    public int streamingCount() {
        return core.sinkCount();
    }

    public boolean streaming() {
        int state = core.mStreamStateMachine.getState();
        return state == 3 || state == 4;
    }

    /** Stops and frees everything; finishCallback then runs on the main thread. */
    public void destroy(Action0 finishCallback) {
        onAllSinksRemoved();
        for (int i = 0; i < screenshotTasks.size(); i++) screenshotTasks.valueAt(i).cancel(false);
        core.destroy2(finishCallback);
    }

    // ---- camera ----

    public void toggleTorch(boolean enable) {
        execute(() -> {
            VideoSource source = core.mVideoSource;
            if (source != null) source.toggleTorch(enable);
        });
    }

    /** Switches to the camera of this facing (0 back, 1 front). */
    public void switchCamera(int facing) {
        execute(() -> {
            VideoSource source = core.mVideoSource;
            if (source == null) return;
            source.switchCamera(facing);
            cameraFacing = facing;
            for (int i = 0; i < core.mSinks.size(); i++) PSJNILib.setCameraFacing(core.mSinks.keyAt(i), facing);
        });
    }

    public float getMaxZoomRatio() {
        VideoSource source = core.mVideoSource;
        return source != null ? source.getMaxZoomRatio() : 1f;
    }

    public void setZoomRatio(float zoomRatio) {
        execute(() -> {
            VideoSource source = core.mVideoSource;
            if (source != null) source.setZoomRatio(zoomRatio);
        });
    }

    /** The preview frame now shown, or null when the preview is not a TextureView. */
    public Bitmap saveFrame() {
        com.ixnefen.transcoder.encoder.VideoPreview preview = core.mDisplayEncoder;
        TextureView view = preview != null ? preview.getTextureView() : null;
        return view != null ? view.getBitmap() : null;
    }

    /**
     * Saves the preview frame as PNG to savePath once the clock reaches timeInMs (ms since the
     * epoch). Returns the task id.
     */
    public synchronized int scheduleScreenshot(long timeInMs, String savePath,
                                               TranscoderCallbacks.ScheduledScreenshotCallback callback) {
        final int id = ++screenshotIdSeed;
        long delay = Math.max(0, timeInMs - System.currentTimeMillis());
        screenshotCallbacks.put(id, callback);
        screenshotTasks.put(id, executor.schedule(() -> takeScreenshot(id, savePath), delay, TimeUnit.MILLISECONDS));
        return id;
    }

    private void takeScreenshot(int id, String savePath) {
        TranscoderCallbacks.ScheduledScreenshotCallback callback;
        synchronized (this) {
            callback = screenshotCallbacks.get(id);
            screenshotCallbacks.remove(id);
            screenshotTasks.remove(id);
        }
        if (callback == null) return;
        Bitmap bitmap = saveFrame();
        if (bitmap == null) {
            callback.onFail(id, new IllegalStateException("no preview frame"));
            return;
        }
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.onSuccess(id, savePath);
        } catch (IOException e) {
            callback.onFail(id, e);
        }
    }

    public synchronized void cancelScheduledScreenshot(int taskId) {
        ScheduledFuture<?> task = screenshotTasks.get(taskId);
        TranscoderCallbacks.ScheduledScreenshotCallback callback = screenshotCallbacks.get(taskId);
        screenshotTasks.remove(taskId);
        screenshotCallbacks.remove(taskId);
        if (task != null) task.cancel(false);
        if (callback != null) callback.onCancel(taskId);
    }

    // ---- mic and audio engine ----

    /** Mic volume (0~100) of the left and right channel. */
    public void setMicVolume(int volumeLeft, int volumeRight) {
        micVolumeLeft = volumeLeft;
        micVolumeRight = volumeRight;
        execute(this::applyMicVolume);
    }

    /**
     * Silences the mic (or lets it through again). The audio encoders keep their bit rate, so
     * bitrate is not applied.
     */
    public void toggleMute(boolean mute, int bitrate) {
        muted = mute;
        execute(this::applyMicVolume);
    }

    public boolean getToggleAecStatus() {
        return audioEngineOptions;
    }

    /** The last amplitude the audio engine measured on the mic, -1 while there is no engine. */
    public int getAudioRecordAmplitude() {
        AudioEngine engine = core.mAudioEngine;
        return engine == null ? -1 : engine.getLastAmplitude();
    }

    private void applyMicVolume() {
        AudioEngine engine = core.mAudioEngine;
        if (engine != null) engine.setMicVolume(muted ? 0 : micVolumeLeft, muted ? 0 : micVolumeRight);
    }

    /** attachAudioEngine: a new engine takes the mic volume and the mixer. */
    void attachAudioEngine(AudioEngine engine) {
        AudioEngineListener listener = audioEngineListener;
        if (listener != null) listener.onAudioEngine(engine);
    }

    private void applyAudioSettings(AudioEngine engine) {
        engine.setMicVolume(muted ? 0 : micVolumeLeft, muted ? 0 : micVolumeRight);
        AudioMixer m = mixer;
        if (m != null) engine.injectMixer(m);
    }

    // ---- mixer ----

    public void setMixerMusicCallback(MixerMusicCallback callback) {
        mixerMusicCallback = callback;
    }

    /** A new mixer of these sources (and the mic, for its echo), replacing the one before. */
    public void createMixer(boolean musicSyncFix, List<MixerSource> sources) {
        execute(() -> {
            releaseMixer();
            AudioMixerSettings settings = new AudioMixerSettings(musicSyncFix, sources);
            CaptureParam cp = captureParam;
            settings.addRecSource(cp.audioSampleRate(), cp.audioChannelNum(), micVolumeLeft, micVolumeRight);
            AudioMixer m = new AudioMixer(settings, mixerMusicCallback);
            mixer = m;
            AudioEngine engine = core.mAudioEngine;
            if (engine != null) engine.injectMixer(m);
        });
    }

    private void releaseMixer() {
        AudioMixer m = mixer;
        if (m == null) return;
        mixer = null;
        AudioEngine engine = core.mAudioEngine;
        if (engine != null) engine.injectMixer(null);
        m.release();
    }

    public void startMixer() {
        execute(() -> {
            AudioMixer m = mixer;
            if (m != null) m.start();
        });
    }

    public void stopMixer() {
        execute(this::releaseMixer);
    }

    public void seekMixer(long positionMs) {
        execute(() -> {
            AudioMixer m = mixer;
            if (m != null) m.seek(positionMs);
        });
    }

    public void pauseMixer() {
        withMixerSettings(AudioMixerSettings::pause);
    }

    public void resumeMixer() {
        withMixerSettings(AudioMixerSettings::resume);
    }

    public void pauseMixerSsrc(int ssrc) {
        withMixerSettings(s -> s.pauseSsrc(ssrc));
    }

    public void resumeMixerSsrc(int ssrc) {
        withMixerSettings(s -> s.resumeSsrc(ssrc));
    }

    public void toggleMixerMusicStreaming(boolean enable) {
        withMixerSettings(s -> s.setMusicStreaming(enable));
    }

    public void toggleMixerMetronomeStreaming(boolean enable) {
        withMixerSettings(s -> s.setMetronomeStreaming(enable));
    }

    public void toggleMixerMicEcho(boolean enable) {
        withMixerSettings(s -> s.setMicEcho(enable));
    }

    /** The music of the mixer (it has one) plays and streams at volume percent. */
    public void setMixerMusicVolume(int ssrc, int volume) {
        withMixerSettings(s -> s.setMusicVolume(volume, volume, volume, volume));
    }

    /** Moves the music volume from volume to targetVolume over rampDuration ms. */
    public void setMixerMusicVolume(int ssrc, int volume, int targetVolume, int rampDuration) {
        execute(() -> {
            AudioMixer m = mixer;
            if (m != null) m.rampMusicVolume(ssrc, volume, targetVolume, rampDuration);
        });
    }

    public void setMixerMetronomeVolume(int volume) {
        withMixerSettings(s -> s.setMetronomeVolume(volume, volume));
    }

    /** Position of the mixer's music in ms, -1 without one. */
    public long getMixerMusicProgress() {
        AudioMixer m = mixer;
        return m != null ? m.getMusicProgress(m.getSettings().getMusicSsrc()) : -1;
    }

    /** Length of the mixer's music in ms, -1 without one. */
    public long getMixerMusicLength() {
        AudioMixer m = mixer;
        return m != null ? m.getMusicLength(m.getSettings().getMusicSsrc()) : -1;
    }

    private void withMixerSettings(java.util.function.Consumer<AudioMixerSettings> action) {
        execute(() -> {
            AudioMixer m = mixer;
            if (m != null) action.accept(m.getSettings());
        });
    }

    // ---- per sink, native ----

    /** Sends an interactive event into the stream of a sink. */
    public void postIAEvent(Future<Integer> pslId, int type, String content, int flag) {
        execute(() -> {
            int id = idOf(pslId);
            if (id >= 0) PSJNILib.postIAEvent(id, type, content, flag);
        });
    }

    public void nsTestRule(Future<Integer> pslId, String rule) {
        execute(() -> {
            int id = idOf(pslId);
            if (id >= 0) PSJNILib.nsTestRule(id, rule);
        });
    }

    public void usEnablePush(Future<Integer> pslId, int axMode) {
        execute(() -> {
            int id = idOf(pslId);
            if (id >= 0) PSJNILib.usEnablePush(id, axMode);
        });
    }

    public void updateStreamParam(Future<Integer> pslId, int type, String param) {
        execute(() -> {
            int id = idOf(pslId);
            if (id >= 0) PSJNILib.updateStreamParam(id, type, param);
        });
    }

    public String getCap(Future<Integer> pslId) {
        int id = idOf(pslId);
        return id >= 0 ? PSJNILib.getCap(id) : null;
    }

    public String reportUsPushState(Future<Integer> pslId) {
        int id = idOf(pslId);
        return id >= 0 ? PSJNILib.reportUsPushState(id) : null;
    }

    /** The push statistics of a sink, or null when it is not made yet or has none. */
    public Status getStatus(Future<Integer> pslId) {
        if (!pslId.isDone()) return null;
        int id = idOf(pslId);
        if (id < 0) return null;
        double[] v = new double[10];
        if (PSJNILib.getPushStatistics(id, v) != 0) return null;
        Status status = new Status();
        status.dataBr = (int) v[0];
        status.netBr = (int) v[1];
        status.delayMs = (int) v[2];
        status.pushStatus = (int) v[3];
        status.measuredFrameRate = (float) v[4];
        status.expectBr = (int) v[5];
        status.totalSendFrames = (long) v[6];
        status.droppedFrames = (long) v[7];
        status.totalSentBytes = (long) v[8];
        status.plr = (float) v[9];
        return status;
    }

    /** Marks the time the room was joined in the tracking data of every sink (and of later ones). */
    public void reportJoinRoom(long joinTime) {
        execute(() -> {
            eventTrackingTimestamp = joinTime;
            for (int i = 0; i < core.mSinks.size(); i++) {
                PSJNILib.InsertEventTrackingData2(core.mSinks.keyAt(i), 11, joinTime);
            }
        });
    }

    public void setMcGlobalParams(String params) {
        PSJNILib.setMcGlobalParams(params);
    }

    /**
     * A frame of app data (such as cocos game input) into every sink of the data source; the
     * timestamp is in ns.
     */
    public void sendDataFrame(int dataSource, byte[] buffer, int length, boolean keyFrame, long timestampNs) {
        List<Integer> sinkIds;
        synchronized (core) {
            sinkIds = core.mASrcSinkIds.get(dataSource);
        }
        if (sinkIds == null) return;
        for (int sinkId : sinkIds) {
            MediaSink sink = core.mSinks.get(sinkId);
            if (sink != null) sink.sendDataFrame(buffer, length, keyFrame, timestampNs / 1000000, 0, 0);
        }
    }

    // ---- helpers ----

    private void execute(Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            PSLog.e(TAG, "transcoder destroyed, dropped " + runnable);
        }
    }

    private Future<Integer> submit(java.util.concurrent.Callable<Integer> callable) {
        try {
            return executor.submit(callable);
        } catch (RejectedExecutionException e) {
            PSLog.e(TAG, "transcoder destroyed, sink not added");
            return com.ixnefen.transcoder.utils.PslId.INVALID;
        }
    }

    /** The PSL id, waiting for it if needed; -1 when the sink failed. */
    private static int idOf(Future<Integer> pslId) {
        try {
            Integer id = pslId.get();
            return id != null ? id : -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        } catch (ExecutionException e) {
            return -1;
        }
    }
}
