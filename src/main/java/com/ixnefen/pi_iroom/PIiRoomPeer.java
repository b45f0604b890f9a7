/*
 * Android implementation of a room peer, built on a shared peer base. The constructors chain down
 * to one that passes Android device capabilities, reachability, the native base, a JSON converter
 * and an error reporter to the superclass. That constructor then keeps the application context and
 * installs the peer as the UI thread's uncaught-exception handler. Every configure overload
 * funnels into configureInternal, which validates the layout, builds the transcoder, GUI wrapper
 * and state machine, and hands them to core.setup. Recording, screenshot and transcoder methods
 * rely on that setup. Static helpers cover preloading, headset detection and the native NS test.
 */
package com.ixnefen.pi_iroom;

import android.widget.Toast;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.PIiLiveBaseApi;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequestSpec;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.CmdSpec;
import com.ixnefen.pi_iroom.data.LegacyCmdSpec;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.impl.AndroidPIiLiveBase;
import com.ixnefen.pi_iroom.impl.AndroidPSLogger;
import com.ixnefen.pi_iroom.impl.RoomStateMachine;
import com.ixnefen.pi_iroom.impl.AndroidAudioDeviceManager;
import com.ixnefen.pi_iroom.impl.PeerInfoProvider;
import com.ixnefen.pi_iroom.impl.DeviceCapabilities;
import com.ixnefen.pi_iroom.impl.GuiWrapper;
import com.ixnefen.pi_iroom.impl.PeerPlayer;
import com.ixnefen.pi_iroom.impl.VersionInfo;
import com.ixnefen.pi_iroom.impl.AndroidReachability;
import com.ixnefen.pi_iroom.impl.ChangeRefreshReceiver;
import com.ixnefen.pi_iroom.impl.AndroidTranscoder;
import com.ixnefen.pi_iroom.impl.DefaultPeerOptions;
import com.ixnefen.pi_iroom.impl.RoomParams;
import com.ixnefen.pi_iroom.utils.ExceptionUtils;
import com.ixnefen.pi_iroom.utils.ForegroundService;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.LogUtil;
import com.ixnefen.pi_iroom.utils.NetworkChangeCallback;
import com.ixnefen.pi_iroom.utils.NetworkDetector;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.DebugLogControl;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.ps_native.NSTestResult;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.psloglib.PSLogManager;
import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.preprocessor.IdlePreprocessor;
import com.ixnefen.transcoder.source.ExternalVideoSource;
import com.ixnefen.transcoder.utils.PslId;
import com.ixnefen.uac.LibUAC;
import com.ixnefen.utils.DeviceUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import net.ixnefen.player.PIMediaPlayer;
import net.ixnefen.videoview.PIVideoView;

public class PIiRoomPeer extends PIiRoomPeerShared implements Thread.UncaughtExceptionHandler {

    /**
     * Stored by configureInternal only after it passes validation; changeLayoutType later reads
     * its root layout.
     */
    private PIiRoom.LayoutConfig layoutConfig;
    /**
     * Holds the DebugLogControl built in the constructor chain, which wraps the caller's callback;
     * it is handed to the GuiWrapper.
     */
    private PIiRoomShared.PeerCallback peerCallback;
    private Context applicationContext;
    /**
     * Rebuilt on every configureInternal call and null before the first one; getTranscoder checks
     * for that null, while methods guarded by checkAvailable dereference it directly.
     */
    private AndroidTranscoder roomManager;
    /**
     * The same executor given to the superclass; configureInternal passes it to the audio device
     * manager.
     */
    private final CallbackExecutor roomApi;
    /**
     * Non-null only while a foreground service started by this peer is running, which lets
     * startForegroundService refuse a second start.
     */
    private Intent foregroundIntent;

    /**
     * The handler that was on the UI thread before this peer replaced it; it is chained to on a
     * crash and put back in cleanUp.
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler;
    /**
     * Set only when the peer is constructed on the main looper's thread.
     */
    private Thread uiThread;

    /**
     * Uses role 4 and DefaultPeerOptions as the callback executor, and the caller chooses whether
     * preview starts.
     */
    public PIiRoomPeer(Context context, String myUid, boolean previewAtStart, PIiRoomShared.PeerCallback callback) {
        this(AndroidPSLogger.getInstance(), new DefaultPeerOptions(), context, myUid, null,
                4, previewAtStart, callback);
    }

    /**
     * Same as the constructor above, but also carries a display name.
     */
    public PIiRoomPeer(Context context, String myUid, String myName,
                       boolean previewAtStart, PIiRoomShared.PeerCallback callback) {
        this(AndroidPSLogger.getInstance(), new DefaultPeerOptions(), context, myUid, myName,
                4, previewAtStart, callback);
    }

    /**
     * Preview at start follows the role: it is true only for role 2.
     */
    public PIiRoomPeer(Context context, String myUid, int role, PIiRoomShared.PeerCallback callback) {
        this(AndroidPSLogger.getInstance(), new DefaultPeerOptions(), context, myUid, null,
                role, role == 2, callback);
    }

    /**
     * Wraps the caller's callback in a DebugLogControl that shares the executor and logger, and
     * binds the native base and JSON converter singletons.
     */
    private PIiRoomPeer(Logger logger, CallbackExecutor callbackExecutor, Context context,
                        String myUid, String myName, int role, boolean previewAtStart, PIiRoomShared.PeerCallback callback) {
        this(AndroidPIiLiveBase.getInstance(), JsonConverter.getInstance(logger), callbackExecutor,
                logger, context, myUid, myName, role, previewAtStart, new DebugLogControl(callbackExecutor, callback, logger));
    }

    /**
     * Builds an ErrorReporter on the same logger and debug control, so reported errors reach the
     * wrapped callback path.
     */
    private PIiRoomPeer(PIiLiveBaseApi piLiveBaseApi, JsonConverter jsonConverter,
                        CallbackExecutor callbackExecutor, Logger logger, Context context,
                        String myUid, String myName, int role, boolean previewAtStart, DebugLogControl debugLogControl) {
        this(piLiveBaseApi, jsonConverter, callbackExecutor, logger, context, myUid, myName, role, previewAtStart,
                debugLogControl, new ErrorReporter(logger, debugLogControl));
    }

    /**
     * Final constructor. The superclass gets the SDK version string, the device id and a
     * PeerInfoProvider along with the injected collaborators.
     */
    private PIiRoomPeer(PIiLiveBaseApi piLiveBaseApi, JsonConverter jsonConverter,
                        CallbackExecutor callbackExecutor, Logger logger, Context context,
                        String myUid, String myName, int role, boolean previewAtStart, DebugLogControl debugLogControl,
                        ErrorReporter errorReporter) {
        super(new DeviceCapabilities(context, logger, errorReporter), new AndroidReachability(context, logger),
                piLiveBaseApi, VersionInfo.getInstance(), jsonConverter, callbackExecutor, logger, PIiRoom.RS_CACHE_MANAGER,
                "1.9.2.0-20191211-1100R", DeviceUtil.getDeviceId(),
                myUid, myName, role, previewAtStart, debugLogControl, errorReporter, new PeerInfoProvider(context));
        // peerCallback and the superclass share one DebugLogControl instance.
        this.peerCallback = debugLogControl;
        this.roomApi = callbackExecutor;
        // The application context is what showError, the foreground service and the AudioManager
        // lookups use later.
        this.applicationContext = context.getApplicationContext();

        // Pushes the global PIiRoom.ndSelect value into DeviceUtil each time a peer is created.
        DeviceUtil.setNdSelect(applicationContext, PIiRoom.ndSelect);
        checkVersions();
        // This has an effect only when the constructor runs on the UI thread; otherwise it logs an
        // error and leaves the handler untouched.
        initUncaughtExceptionHandler();
        AndroidPSLogger.logSevere("PIiRoomPeer", "new PIiRoomPeer " + myUid + " " + LogUtil.role(role) + " " + (previewAtStart ? "previewAtStart " : "not previewAtStart ") + hashCode());
    }

    /**
     * A null context or null callback is only logged and ignored. Otherwise the callback is added
     * to the NetworkDetector singleton for that context.
     */
    public static void registerNetworkDetector(Context context, NetworkChangeCallback callback) {
        if (context == null) {
            AndroidPSLogger.logSevere("PIiRoomPeer", "registerNetworkDetector but context is null");
            return;
        }
        if (callback == null) {
            AndroidPSLogger.logSevere("PIiRoomPeer", "registerNetworkDetector but callback is null");
            return;
        }
        NetworkDetector.getInstance(context).addCallback(callback);
    }


    /**
     * Public entry point for warming a room before joining; it uses the non-viewer preload path.
     */
    public static void preload(String myUid, String srcUid, String streamId, int streamType, final String srcUrl) {
        preloadRoom(myUid, srcUid, streamId, streamType, srcUrl, false);
    }

    /**
     * Builds a join-as-viewer legacy command for the stream type and serializes it to JSON. The
     * JSON becomes the single CmdSpec keyed by streamId inside a change request that carries the
     * SDK version, device id and group id. A preload result describing the source is paired with
     * it, and PIiRoom.preload receives both along with asViewer.
     */
    private static void preloadRoom(String myUid, String srcUid, String streamId, int streamType, final String srcUrl, boolean asViewer) {
        PSLog.s("PIiRoomPeer", "preload uid " + myUid + ", creatorUid " + srcUid + ", roomId " + streamId + ", playStreamMode " + streamType + ", url " + srcUrl);
        // Stream type 4 also warms the media player with the source URL before the room request is
        // built.
        if (streamType == 4) {
            PIMediaPlayer.psglobal_preload(srcUrl);
        }
        LegacyCmdSpec cmdSpec = LegacyCmdSpec.createJoinAsViewerCmd(streamType);
        JsonConverter jsonConverter = JsonConverter.getInstance(AndroidPSLogger.getInstance());
        ChangeRefreshRequestSpec changeRefreshRequestSpec = ChangeRefreshRequestSpec.change("1.9.2.0-20191211-1100R", DeviceUtil.getDeviceId(),
                PIiRoomShared.getGroupId(), myUid, false,
                Collections.singletonList(CmdSpec.create(streamId, jsonConverter.legacyCmdToJson(cmdSpec))),
                "", "");
        ChangeRefreshResultSpec changeRefreshResultSpec = ChangeRefreshResultSpec.createPreloadResult(srcUid, streamId, streamType, srcUrl);
        PIiRoom.preload(PIiRoom.getNdSelect(), PIiRoom.getGroupId(), changeRefreshRequestSpec, changeRefreshResultSpec, asViewer);
    }

    /**
     * Returns false when the audio service is unavailable, not only when no headset is plugged in.
     */
    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * Returns true when any of the A2DP, HEADSET or HEALTH profiles reports STATE_CONNECTED.
     * Returns false when the device has no default adapter or Bluetooth is off.
     */
    public static boolean isBluetoothHeadsetOn(Context context) {
        boolean result = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
            result = true;
        } else if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
            result = true;
        } else if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED) {
            result = true;
        }

        return result;
    }

    /**
     * This method and the two below pass straight through to the native library and keep no state
     * in this class.
     */
    public static void startNSTest() {
        PIiLiveBaseJNI.PI_StartNSTest();
    }

    public static void stopNSTest() {
        PIiLiveBaseJNI.PI_StopNSTest();
    }

    public static NSTestResult getNSTestResult() {
        return PIiLiveBaseJNI.PI_GetNSTestResult();
    }

    /**
     * A viewer join reuses the preload path with asViewer set to true.
     */
    @Override
    protected void joinViewerRoom(String myUid, String srcUid, String streamId, int streamType, final String srcUrl) {
        preloadRoom(myUid, srcUid, streamId, streamType, srcUrl, true);
    }

    /**
     * Delegates only when DeviceUtil reports that the device supports the target mode. Otherwise
     * it only logs: no error is reported and the callback is not notified.
     */
    @Override
    public void changeAxMode(int targetAxMode, int sourceAxMode, String sourceAxModeSessionId) {
        if (DeviceUtil.supportAxMode(targetAxMode)) {
            super.changeAxMode(targetAxMode, sourceAxMode, sourceAxModeSessionId);
        } else {
            AndroidPSLogger.logError("PIiRoomPeer", "changeAxMode fail: device not support " + LogUtil.axMode(targetAxMode));
        }
    }

    /**
     * Stops any foreground service this peer started, then returns the UI thread's exception
     * handler to its previous owner.
     */
    @Override
    protected void cleanUp() {
        stopForegroundService();
        restoreUncaughtExceptionHandler();
    }

    /**
     * Appended to the base version text. The AEC version is a fixed literal, while the UAC and
     * log-library versions are queried at call time.
     */
    @Override
    protected String getExtraVersionInfo() {
        return "\n" + "aecVersion: 1.9.2.0-20191210-1130R-dev" + "\n" +
                "uacVersion: " + LibUAC.UACGetVersionName() + "\n" +
                "logLibVersion: " + PSLogManager.getVersionName();
    }

    /**
     * Posting to the main looper lets showError be called from any thread, since the Toast is
     * created and shown on the UI thread.
     */
    @Override
    protected void showError(String error) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show());
    }

    /**
     * State events are deliberately ignored on this platform.
     */
    @Override
    protected void handleStateEvent(int event) {
    }

    /**
     * Installs the handler only when called on the main looper's thread, and records that thread
     * so restoreUncaughtExceptionHandler targets it later from any thread.
     */
    private void initUncaughtExceptionHandler() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            uiThread = Thread.currentThread();
            previousExceptionHandler = uiThread.getUncaughtExceptionHandler();
            uiThread.setUncaughtExceptionHandler(this);
        } else {
            PSLog.e("PIiRoomPeer", "initUncaughtExceptionHandler called on non-ui thread");
        }
    }

    /**
     * Restores only while this peer is still the installed handler, so a handler set afterwards by
     * someone else is not overwritten.
     */
    private void restoreUncaughtExceptionHandler() {
        // uiThread stays null when the peer was created off the ui thread
        if (uiThread != null && uiThread.getUncaughtExceptionHandler() == this) {
            uiThread.setUncaughtExceptionHandler(previousExceptionHandler);
        }
    }

    /**
     * Shuts the peer down before chaining. The previous handler then keeps its normal crash
     * behaviour; when there was none, the exception stops here.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        PSLog.e("PIiRoomPeer", "uncaughtException " + ExceptionUtils.getStackTrace(e));
        forceShutdown();
        if (previousExceptionHandler != null) {
            previousExceptionHandler.uncaughtException(t, e);
        }
    }

    /**
     * Current configure entry point with a custom frame preprocessor and no preview callback or
     * external source.
     */
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, CaptureParam captureParam,
                          StreamingParam streamingParam, FramePreprocessor preprocessor) {
        configureInternal(roomConfig, layoutConfig, roomMode, captureParam, streamingParam, null, null, preprocessor);
    }

    /**
     * Same as above, with an IdlePreprocessor standing in for frame preprocessing.
     */
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, CaptureParam captureParam,
                          StreamingParam streamingParam) {
        configureInternal(roomConfig, layoutConfig, roomMode, captureParam, streamingParam, null, null, new IdlePreprocessor());
    }

    /**
     * Takes the mode, source format and only the first sink format from the legacy transcoder
     * config, and translates the legacy room config first.
     */
    @Deprecated
    public void configure(PIiRoomShared.Config config, PIiRoom.LayoutConfig layoutConfig, TranscoderConfigV2 transcoderConfig, final TranscoderCallbacks.PreviewCallback callback) {
        configureDeprecated(PIiRoomConfig.translateRoomConfig(config), layoutConfig, transcoderConfig.mode(),
                transcoderConfig.sourceFormat(), (TranscoderConfigV2.SinkFormat) transcoderConfig.sinkFormats().get(0), callback, null, new IdlePreprocessor());
    }

    /**
     * The deprecated legacy-Config overloads below translate the room config with
     * PIiRoomConfig.translateRoomConfig before converting the formats.
     */
    @Deprecated
    public void configure(PIiRoomShared.Config config, PIiRoom.LayoutConfig layoutConfig, int roomMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat,
                          final TranscoderCallbacks.PreviewCallback previewCallback, final FramePreprocessor framePreprocessor) {
        configureDeprecated(PIiRoomConfig.translateRoomConfig(config), layoutConfig, roomMode, sourceFormat, sinkFormat, previewCallback, null, framePreprocessor);
    }

    @Deprecated
    public void configure(PIiRoomShared.Config config, PIiRoom.LayoutConfig layoutConfig, int roomMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat,
                          final TranscoderCallbacks.PreviewCallback previewCallback) {
        configureDeprecated(PIiRoomConfig.translateRoomConfig(config), layoutConfig, roomMode, sourceFormat, sinkFormat, previewCallback, null, new IdlePreprocessor());
    }

    @Deprecated
    public void configure(PIiRoomShared.Config config, PIiRoom.LayoutConfig layoutConfig, int roomMode, TranscoderConfigV2.SourceFormat sourceFormat,
                          TranscoderConfigV2.SinkFormat sinkFormat, TranscoderCallbacks.PreviewCallback previewCallback, ExternalVideoSource iExternalVideoSource) {
        configureDeprecated(PIiRoomConfig.translateRoomConfig(config), layoutConfig, roomMode, sourceFormat, sinkFormat, previewCallback,
                iExternalVideoSource, new IdlePreprocessor());
    }

    /**
     * Converts the legacy source and sink formats into CaptureParam and StreamingParam, then
     * continues like the current overloads.
     */
    @Deprecated
    private void configureDeprecated(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat,
                                     TranscoderCallbacks.PreviewCallback previewCallback, ExternalVideoSource externalVideoSource, FramePreprocessor preprocessor) {
        configureInternal(roomConfig, layoutConfig, roomMode, sourceFormat.toCaptureParam(), sinkFormat.toStreamingParam(), previewCallback, externalVideoSource, preprocessor);
    }

    @Deprecated
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, TranscoderConfigV2.SourceFormat sourceFormat,
                          TranscoderConfigV2.SinkFormat sinkFormat, TranscoderCallbacks.PreviewCallback previewCallback, FramePreprocessor preprocessor) {
        configureDeprecated(roomConfig, layoutConfig, roomMode, sourceFormat, sinkFormat, previewCallback, null, preprocessor);
    }

    @Deprecated
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, TranscoderConfigV2.SourceFormat sourceFormat,
                          TranscoderConfigV2.SinkFormat sinkFormat, TranscoderCallbacks.PreviewCallback previewCallback) {
        configureDeprecated(roomConfig, layoutConfig, roomMode, sourceFormat, sinkFormat, previewCallback, null, new IdlePreprocessor());
    }

    @Deprecated
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat,
                          TranscoderCallbacks.PreviewCallback previewCallback, ExternalVideoSource externalVideoSource) {
        configureDeprecated(roomConfig, layoutConfig, roomMode, sourceFormat, sinkFormat, previewCallback, externalVideoSource, new IdlePreprocessor());
    }

    /**
     * Deprecated only because it carries a preview callback; the parameters are already in the
     * current form.
     */
    @Deprecated
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, CaptureParam captureParam, StreamingParam streamingParam,
                          final TranscoderCallbacks.PreviewCallback previewCallback, final FramePreprocessor framePreprocessor) {
        configureInternal(roomConfig, layoutConfig, roomMode, captureParam, streamingParam, previewCallback, null, framePreprocessor);
    }

    @Deprecated
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, CaptureParam captureParam, StreamingParam streamingParam,
                          final TranscoderCallbacks.PreviewCallback previewCallback) {
        configureInternal(roomConfig, layoutConfig, roomMode, captureParam, streamingParam, previewCallback, null, new IdlePreprocessor());
    }

    @Deprecated
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, CaptureParam captureParam, StreamingParam streamingParam,
                          final TranscoderCallbacks.PreviewCallback previewCallback, ExternalVideoSource iExternalVideoSource) {
        configureInternal(roomConfig, layoutConfig, roomMode, captureParam, streamingParam, previewCallback, iExternalVideoSource, new IdlePreprocessor());
    }

    /**
     * Current overload for an externally supplied video source; no preview callback is set.
     */
    public void configure(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, CaptureParam captureParam, StreamingParam streamingParam, ExternalVideoSource iExternalVideoSource) {
        configureInternal(roomConfig, layoutConfig, roomMode, captureParam, streamingParam, null, iExternalVideoSource, new IdlePreprocessor());
    }

    /**
     * Checks availability, validates the layout, builds RoomParams and then the transcoder, GUI
     * wrapper and state machine, and finally calls core.setup. When validation fails, nothing here
     * is rebuilt and any earlier configuration stays in place.
     */
    private void configureInternal(PIiRoomConfig roomConfig, PIiRoom.LayoutConfig layoutConfig, int roomMode, CaptureParam captureParam,
                                   StreamingParam streamingParam, final TranscoderCallbacks.PreviewCallback previewCallback,
                                   ExternalVideoSource externalVideoSource, final FramePreprocessor preprocessor) {
        // A true result from checkAvailable means the call is refused and nothing is configured.
        if (checkAvailable("configure")) return;
        logger.s("PIiRoomPeer", "configure:\n" + roomConfig + "\n" +
                com.ixnefen.transcoder.utils.LogUtil.tcsMode(roomMode) + " " + captureParam + "\n "
                + streamingParam + "\n" + layoutConfig);
        // Rejects a missing layout type, or type 1 without a root layout. For example, layoutType
        // 1 with rootLayout null reports error 2029 before any transcoder is created.
        if (layoutConfig.layoutType() == null || (layoutConfig.layoutType().intValue() == 1 && layoutConfig.rootLayout() == null)) {
            AndroidPSLogger.logError("PIiRoomPeer", "configure error, invalid layout config");
            errorReporter.reportError(2029, "");
            return;
        }
        this.layoutConfig = layoutConfig;
        // The network IP family is set in the native layer before the core is set up.
        PIiLiveBaseJNI.setNetworkIpvx(DeviceUtil.getNetworkType());
        // init core objects
        RoomParams roomParams = RoomParams.builder()
                .previewCallback(previewCallback)
                .mode(roomMode)
                .captureParam(captureParam)
                .streamingParam(streamingParam)
                .externalVideoSource(externalVideoSource)
                .preprocessor(preprocessor != null ? preprocessor : new IdlePreprocessor())
                .build();
        // The preprocessor in RoomParams falls back to IdlePreprocessor when null is passed. A
        // reconfigure replaces the previous room manager with this new one.
        roomManager = new AndroidTranscoder(logger, roomConfig, roomParams, core);
        GuiWrapper guiWrapper = new GuiWrapper(logger, roomConfig, layoutConfig, roomManager, errorReporter, peerCallback, externalVideoSource);
        // The effective layout type comes from the GuiWrapper, not directly from layoutConfig.
        setLayoutType(guiWrapper.getLayoutType());
        configured = true;
        // The state machine observes the new room manager and is passed to core.setup as the
        // callback holder.
        callbackHolder = new RoomStateMachine(logger, roomManager);
        ChangeRefreshReceiver changeRefreshReceiver = null;
        // A change-refresh receiver exists only for sigMode 1 or 2; for any other mode core.setup
        // receives null.
        if (roomConfig.sigMode() == 1 || roomConfig.sigMode() == 2) {
            changeRefreshReceiver = new ChangeRefreshReceiver(logger, errorReporter);
        }
        // The audio device manager is bound to the application context, the callback executor and
        // this room config.
        core.setup(roomConfig, roomManager, guiWrapper, callbackHolder, changeRefreshReceiver, new AndroidAudioDeviceManager(applicationContext, roomApi, roomConfig));
        // Preview starts right after setup when previewAtStart was chosen at construction.
        if (previewAtStart) {
            core.startPreview();
        }
    }

    /**
     * Returns -1 when no audio service is available. The stream is chosen from the current audio
     * mode by getStreamType.
     */
    public int getCurrentVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return -1;
        }
        return audioManager.getStreamVolume(getStreamType(audioManager));
    }

    /**
     * Returns -1 under the same condition as getCurrentVolume, so the two results can be compared.
     */
    public int getMaxVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return -1;
        }
        return audioManager.getStreamMaxVolume(getStreamType(audioManager));
    }

    /**
     * Flag 0 changes the volume without showing UI or playing a sound. The index is passed through
     * unclamped, and true only means a call was made.
     */
    public boolean setVolume(int index) {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return false;
        }
        audioManager.setStreamVolume(getStreamType(audioManager), index, 0);
        return true;
    }

    /**
     * Returns null when no application context is held, and callers then return their failure
     * value.
     */
    private AudioManager getAudioManager() {
        if (applicationContext == null) {
            return null;
        }
        return (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * MODE_NORMAL maps to STREAM_MUSIC and MODE_IN_COMMUNICATION to STREAM_VOICE_CALL. Any other
     * mode, such as MODE_IN_CALL or MODE_RINGTONE, falls back to STREAM_SYSTEM.
     */
    private int getStreamType(AudioManager audioManager) {
        int audioMode = audioManager.getMode();
        switch (audioMode) {
            case AudioManager.MODE_NORMAL:
                return AudioManager.STREAM_MUSIC;
            case AudioManager.MODE_IN_COMMUNICATION:
                return AudioManager.STREAM_VOICE_CALL;
            default:
                return AudioManager.STREAM_SYSTEM;
        }
    }

    /**
     * Applies the configure rule that layout type 1 needs a root layout, checked against the
     * layoutConfig stored at configure time.
     */
    public void changeLayoutType(int layoutType, List<UserWindow> extraWindows, Runnable finishCallback) {
        if (checkAvailable("changeLayoutType")) return;
        if (layoutType == 1 && layoutConfig.rootLayout() == null) {
            AndroidPSLogger.logError("PIiRoomPeer", "changeLayoutType error, invalid layout config");
            errorReporter.reportError(2029, "");
            return;
        }
        doChangeLayoutType(layoutType, extraWindows, finishCallback);
    }

    /**
     * Title and icon travel to ForegroundService as intent extras. A second call while the intent
     * is held only logs an error.
     */
    public void startForegroundService(String notificationTitle, int iconId) {
        logger.s("PIiRoomPeer", "startForegroundService");
        if (foregroundIntent != null) {
            logger.e("PIiRoomPeer", "startForegroundService service already running");
            return;
        }
        foregroundIntent = new Intent(applicationContext, ForegroundService.class);
        foregroundIntent.putExtra("NOTIFICATION_TITLE", notificationTitle);
        foregroundIntent.putExtra("NOTIFICATION_ICON", iconId);
        applicationContext.startService(foregroundIntent);
    }

    /**
     * Does nothing when no service was started. Clearing the intent allows a later start.
     */
    public void stopForegroundService() {
        logger.s("PIiRoomPeer", "stopForegroundService");
        if (foregroundIntent != null) {
            applicationContext.stopService(foregroundIntent);
            foregroundIntent = null;
        }
    }

    /**
     * Returns false when no player matches creatorUid and srcUid, or when the player's startRecord
     * fails.
     */
    public boolean startRecordPlay2(String creatorUid, String srcUid, String savePath) {
        logger.s("PIiRoomPeer", "startRecordPlay " + creatorUid + " " + srcUid + " " + savePath);
        com.ixnefen.pi_iroom.core.PeerPlayer player = getPlayerInternal(creatorUid, srcUid);
        return player != null && player.startRecord(savePath);
    }

    /**
     * True only means a player was found and stopRecord was called.
     */
    public boolean stopRecordPlay2(String creatorUid, String srcUid) {
        logger.s("PIiRoomPeer", "stopRecordPlay " + creatorUid + " " + srcUid);
        com.ixnefen.pi_iroom.core.PeerPlayer player = getPlayerInternal(creatorUid, srcUid);
        if (player == null) {
            return false;
        }
        player.stopRecord();
        return true;
    }

    /**
     * Returns PslId.INVALID when unavailable, when there is no transcoder, or when the sink type
     * is not 1. The recording uses the mode and streaming param stored at configure time, not the
     * passed sink format.
     */
    public Future<Integer> startRecordPush2(TranscoderConfigV2.SinkFormat sinkFormat) {
        if (checkAvailable("startRecordPush2")) return PslId.INVALID;
        logger.s("PIiRoomPeer", "startRecordPush2 " + sinkFormat);
        Transcoder transcoder = roomManager.getTranscoder();
        if (transcoder != null && sinkFormat.type() == 1) {
            RoomParams roomParams = roomManager.getRoomParams();
            return transcoder.addRecording(roomParams.mode(), roomParams.streamingParam());
        }
        return PslId.INVALID;
    }

    /**
     * Returns true when a transcoder exists and removal was requested, and false when it is
     * unavailable or has no transcoder.
     */
    public boolean stopRecordPush2(Future<Integer> recordPushId) {
        if (checkAvailable("stopRecordPush2")) return false;
        logger.s("PIiRoomPeer", "stopRecordPush2");
        Transcoder transcoder = roomManager.getTranscoder();
        if (transcoder != null) {
            transcoder.removeRecording(recordPushId);
            return true;
        }
        return false;
    }

    /**
     * Status types 1 and 2 are both answered by getAllStatusInfo. Any other type returns null, and
     * extra is ignored.
     */
    public Object getStatusInfo(int statusType, Map extra) {
        switch (statusType) {
            case 1:
            case 2:
                return getAllStatusInfo(statusType);
            default:
                return null;
        }
    }

    public PIVideoView getPlayer2(String creatorUid, String srcUid) {
        return getPlayer2(creatorUid, srcUid, null);
    }

    /**
     * The core player's inner player is cast to the Android PeerPlayer to reach its video view.
     * Null is returned when either player is missing.
     */
    public PIVideoView getPlayer2(String creatorUid, String srcUid, String maxResolution) {
        com.ixnefen.pi_iroom.core.PeerPlayer player = getPlayerInternal(creatorUid, srcUid, maxResolution);
        if (player == null || player.getPlayer() == null) {
            return null;
        }
        return ((PeerPlayer) player.getPlayer()).getVideoView();

    }

    /**
     * Delegates to resumeAllPlayers2 with the argument 0.
     */
    public void resumeAllPlayers() {
        resumeAllPlayers2(0);
    }

    /**
     * Null until configure has created a room manager.
     */
    public Transcoder getTranscoder() {
        return roomManager == null ? null : roomManager.getTranscoder();
    }

    /**
     * The profile is applied on the worker thread, not on the caller's thread.
     */
    public void setMcProfile(String masterProfile) {
        runOnWorkerThread(() -> applyMcProfile(masterProfile));
    }

    /**
     * The profile is stored as extraConfig even when not joined. When joined, it is sent to the
     * room server, and a non-empty mc_global_params in the reply is applied to the core; failures
     * are only logged.
     */
    private void applyMcProfile(String masterProfile) {
        this.extraConfig = masterProfile;
        if (core.isJoined()) {
            JsonConverter jsonConverter = JsonConverter.getInstance(logger);
            final ChangeRefreshRequestSpec spec = ChangeRefreshRequestSpec.change("1.9.2.0-20191211-1100R",
                    DeviceUtil.getDeviceId(), PIiRoomShared.getGroupId(), "", "",
                    false, null, null, null, masterProfile);
            postRoomServer("/rooms/memberships/mc_global_params/", jsonConverter.changeRefreshRequestToJson(spec), new RsCallback<String>() {
                @Override
                public void onResponse(String response) {
                    ChangeRefreshResultSpec result = jsonConverter.parseChangeRefreshResult(response);
                    if (result != null && !TextUtils.isEmpty(result.mc_global_params())) {
                        core.setMcGlobalParams(result.mc_global_params());
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    logger.e("PIiRoomPeer", "setMcProfile postRoomServer fail: " + errorCode);
                }
            });
        }
    }

    /**
     * For the local uid, the frame comes from the transcoder. For anyone else, it comes from that
     * player's video view. Null is returned whenever a link in either chain is missing.
     */
    public Bitmap screenshot2(String creatorUid, String srcUid) {
        if (checkAvailable("screenshot")) return null;
        logger.s("PIiRoomPeer", "screenshot " + creatorUid + " " + srcUid);
        Bitmap result = null;
        if (TextUtils.equals(srcUid, getUid())) {
            Transcoder transcoder = roomManager.getTranscoder();
            if (transcoder != null) {
                result = transcoder.saveFrame();
            }
        } else {
            com.ixnefen.pi_iroom.core.PeerPlayer player = getPlayerInternal(creatorUid, srcUid);
            if (player == null) return null;
            if (player.getPlayer() == null) return null;
            PIVideoView videoView = ((PeerPlayer) player.getPlayer()).getVideoView();
            if (videoView != null) {
                result = videoView.getScreenShot();
            }
        }
        return result;
    }

    /**
     * Replaces the room manager's sink format directly.
     */
    @Deprecated
    public void updateDefaultSinkFormat(TranscoderConfigV2.SinkFormat sinkFormat) {
        if (checkAvailable("updateDefaultSinkFormat")) return;
        logger.s("PIiRoomPeer", "updateDefaultSinkFormat " + sinkFormat);
        roomManager.setSinkFormat(sinkFormat);
    }

    /**
     * When a transcoder exists and the sink type is 1, a type-1 streaming output is added from the
     * sink format. The return value is -1 on every path.
     */
    @Deprecated
    public int startRecordPush(TranscoderConfigV2.SinkFormat sinkFormat) {
        if (checkAvailable("startRecordPush")) return -1;
        logger.s("PIiRoomPeer", "startRecordPush " + sinkFormat);
        Transcoder transcoder = roomManager.getTranscoder();
        if (transcoder != null && sinkFormat.type() == 1) {
            transcoder.addStreaming(1, sinkFormat.toStreamingParam());
        }
        return -1;
    }

    /**
     * Adds a type-1 streaming output built only from the type, and logs an error when no
     * transcoder exists.
     */
    @Deprecated
    public void recordLocally() {
        if (checkAvailable("recordLocally")) return;
        logger.s("PIiRoomPeer", "recordLocally");
        Transcoder transcoder = roomManager.getTranscoder();
        if (transcoder != null) {
            transcoder.addStreaming(1, StreamingParam.builder().type(1).build());
        } else {
            logger.e("PIiRoomPeer", "recordLocally transcoder null");
        }
    }

    /**
     * The numeric creator uid is turned into a string and handed to screenshot2, as are the other
     * long-uid wrappers below.
     */
    @Deprecated
    public Bitmap screenshot(long creatorUid, String srcUid) {
        return screenshot2(String.valueOf(creatorUid), srcUid);
    }

    @Deprecated
    public boolean startRecordPlay(long creatorUid, String srcUid, String savePath) {
        return startRecordPlay2(String.valueOf(creatorUid), srcUid, savePath);
    }

    @Deprecated
    public boolean stopRecordPlay(long creatorUid, String srcUid) {
        return stopRecordPlay2(String.valueOf(creatorUid), srcUid);
    }

    @Deprecated
    public PIVideoView getPlayer(long creatorUid, String srcUid, String filter) {
        return getPlayer2(String.valueOf(creatorUid), srcUid, filter);
    }

    @Deprecated
    public PIVideoView getPlayer(long creatorUid, String srcUid) {
        return getPlayer2(String.valueOf(creatorUid), srcUid, null);
    }


}
