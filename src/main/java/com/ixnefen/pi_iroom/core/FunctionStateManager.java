/*
 * Keeps one shared StateEvent for the room, plus this peer's own SelfStateEvent, and keeps them in
 * step with other peers. The shared StateEvent holds music, metronome, camera zoom and external
 * data, each as a FunctionState tagged with a sequence number. Local change methods take a seq
 * from the RoomPeer, store the new state, send it at once and notify the listener with local=true.
 * Incoming StateEvents are applied on the executor field by field, only where the incoming seq is
 * higher, and are reported with local=false. Scheduled tasks on the executor resend the whole
 * StateEvent and the SelfStateEvent at fixed delays.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.data.CameraZoom;
import com.ixnefen.pi_iroom.data.FunctionState;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;
import com.ixnefen.pi_iroom.data.SelfStateEvent;
import com.ixnefen.pi_iroom.data.StateEvent;
import com.ixnefen.pi_iroom.utils.JsonConverter;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FunctionStateManager {
    private static final String LOG_TAG = "FunctionStateManger";
    /**
     * Runs both periodic report tasks and the remote updates queued by onStateEvent.
     */
    private final ScheduledExecutorService executor;

    /**
     * The local flag is true for changes made through this manager's change methods and false for
     * changes applied from a remote StateEvent.
     */
    interface StateListener {
        void onCameraZoomChanged(float ratio);

        void onExternalDataChanged(String state);

        void onSelfExternalDataChanged(String state);

        void onMusicConfigChanged(MixMusicConfigSpec config, boolean local);

        void onMetronomeConfigChanged(MetronomeChannelConfigSpec config, boolean local);
    }

    private static final long DEFAULT_INTERVAL_SECONDS = 8;
    /**
     * Non-null while the periodic StateEvent report is scheduled; the null check stops a second
     * task from being scheduled.
     */
    private ScheduledFuture<?> stateReportFuture;
    private long stateIntervalSeconds;
    private RoomPeer sessionManager;
    private final Logger logger;
    private final JsonConverter jsonConverter;
    /**
     * Held weakly, so the owner must keep its own strong reference; once it is collected,
     * notifications are silently skipped.
     */
    private final WeakReference<StateListener> listener;
    private SelfStateEvent selfStateEvent = null;
    /**
     * Null until the first local change or remote update, which means the periodic report sends
     * nothing until then.
     */
    private StateEvent stateEvent = null;

    public FunctionStateManager(
            RoomPeer sessionManager,
            Logger logger,
            ScheduledExecutorService executor,
            JsonConverter jsonConverter,
            long stateIntervalSeconds,
            StateListener listener) {
        this.sessionManager = sessionManager;
        this.logger = logger;
        this.executor = executor;
        this.jsonConverter = jsonConverter;
        this.stateIntervalSeconds = stateIntervalSeconds;
        this.listener = new WeakReference<>(listener);
        // The state report starts with zero initial delay. The self report interval is still 0 at
        // this point, so scheduleSelfReport does nothing until setSelfReportIntervalSeconds
        // receives a positive value.
        scheduleStateReport();
        scheduleSelfReport();
    }

    private void scheduleStateReport() {
        // A zero or negative interval leaves reporting off.
        if (stateReportFuture != null || stateIntervalSeconds <= 0) {
            return;
        }
        // With a fixed delay, each send starts only after the interval has passed since the
        // previous send finished, so slow sends never overlap.
        stateReportFuture = executor.scheduleWithFixedDelay(this::sendStateEvent, 0, stateIntervalSeconds, TimeUnit.SECONDS);
    }

    public void setStateIntervalSeconds(int intervalSeconds) {
        long newValue = intervalSeconds;
        if (newValue == stateIntervalSeconds) {
            return;
        }
        if (stateReportFuture != null) {
            // cancel(false) lets a send that is already running finish. The new task is then
            // scheduled with zero initial delay, so one report goes out right away.
            stateReportFuture.cancel(false);
            stateReportFuture = null;
        }
        stateIntervalSeconds = newValue;
        scheduleStateReport();
    }

    private void sendStateEvent() {
        if(stateEvent == null || sessionManager == null) {
            return;
        }
        // Nothing is sent while the peer has no push key. 1010 is the event type used for the
        // shared state, and the self state uses 1005.
        String firstPushKey = sessionManager.firstPushKey();
        if (firstPushKey != null) {
            sessionManager.sendIaEvent(firstPushKey, 1010, jsonConverter.stateEventToJson(stateEvent));
        }
    }

    public void onStateEvent(StateEvent stateEvent) {
        // Applies the update on the executor, so it is serialized with the periodic sends that
        // read stateEvent there.
        executor.execute(() -> applyRemoteState(stateEvent));
    }

    private void applyRemoteState(StateEvent stateEvent) {
        // The listener is resolved once, so every notification from this update goes to the same
        // target, or to none.
        StateListener targetListener = listener.get();
        FunctionState oldMusicState = getOrCreateStateEvent().music_state();
        FunctionState musicState = stateEvent.music_state();
        logger.s(LOG_TAG, "musicState " + musicState + ",oldMusicState " + oldMusicState);
        // The stored placeholder has seq -1, so any remote seq of 0 or more wins. An equal seq, as
        // in a periodic resend of the same state, is ignored and fires no second notification.
        if (musicState != null && musicState.seq() > oldMusicState.seq()) {
            MixMusicConfigSpec mixMusicConfigSpec = jsonConverter.parseMixMusicConfig(musicState.state());
            // The config is parsed before it is stored, and the result of setMusicState is written
            // back to stateEvent, so the next section compares against the updated event.
            this.stateEvent = getOrCreateStateEvent().setMusicState(musicState);
            if (targetListener != null) {
                targetListener.onMusicConfigChanged(mixMusicConfigSpec, false);
            }
        }

        FunctionState oldMetronomeState = getOrCreateStateEvent().metronome_state();
        FunctionState metronomeState = stateEvent.metronome_state();
        logger.s(LOG_TAG, "metronomeState " + metronomeState + ",oldMetronomeState " + oldMetronomeState);
        if (metronomeState != null && metronomeState.seq() > oldMetronomeState.seq()) {
            MetronomeChannelConfigSpec metronomeChannelConfigSpec = jsonConverter.parseMetronomeChannelConfig(metronomeState.state());
            this.stateEvent = getOrCreateStateEvent().setMetronomeState(metronomeState);
            if (targetListener != null) {
                targetListener.onMetronomeConfigChanged(metronomeChannelConfigSpec, false);
            }
        }

        FunctionState oldCameraZoomState = getOrCreateStateEvent().camera_zoom_state();
        FunctionState cameraZoomState = stateEvent.camera_zoom_state();
        logger.s(LOG_TAG, "cameraZoomState " + cameraZoomState + ",oldCameraZoomState " + oldCameraZoomState);
        if (cameraZoomState != null && cameraZoomState.seq() > oldCameraZoomState.seq()) {
            CameraZoom cameraZoom = jsonConverter.parseCameraZoom(cameraZoomState.state());
            this.stateEvent = getOrCreateStateEvent().setCameraZoomState(cameraZoomState);
            if (targetListener != null) {
                targetListener.onCameraZoomChanged(cameraZoom.ratio());
            }
        }

        FunctionState oldExternalData = getOrCreateStateEvent().external_data();
        FunctionState externalData = stateEvent.external_data();
        logger.s(LOG_TAG, "externalData " + externalData + ",oldExternalData " + oldExternalData);
        // External data is stored and passed on as the raw string, with no parsing.
        if (externalData != null && externalData.seq() > oldExternalData.seq()) {
            this.stateEvent = getOrCreateStateEvent().setExternalData(externalData);
            if (targetListener != null) {
                targetListener.onExternalDataChanged(externalData.state());
            }
        }
    }

    /**
     * Lazily creates an event whose four states all have seq -1 and a null payload, so the seq
     * comparisons always have a value to compare against.
     */
    private StateEvent getOrCreateStateEvent() {
        if (stateEvent == null) {
            stateEvent = StateEvent.create(FunctionState.create(-1, null),
                    FunctionState.create(-1, null),FunctionState.create(-1, null),
                    FunctionState.create(-1, null));
        }
        return stateEvent;
    }

    boolean changeMusicState(MixMusicConfigSpec musicConfig) {
        logger.s(LOG_TAG, "changeMusicState " + musicConfig);
        // A seq of 0 or less counts as failure: the state is left unchanged, nothing is sent, no
        // listener fires, and MixerManager reports false as an error.
        long seq = sessionManager.queryFunctionSeq();
        if (seq <= 0) {
            logger.e(LOG_TAG, "changeMusicState but get seq error");
            return false;
        }
        FunctionState musicState = FunctionState.create(seq, jsonConverter.mixMusicConfigToJson(musicConfig));
        // The new state is stored before sending, because sendStateEvent serializes the stored
        // event. The listener is notified only after the send.
        this.stateEvent = getOrCreateStateEvent().setMusicState(musicState);
        sendStateEvent();
        StateListener targetListener = listener.get();
        if (targetListener != null) {
            targetListener.onMusicConfigChanged(musicConfig, true);
        }
        return true;
    }

    boolean changeMetronomeState(MetronomeChannelConfigSpec metronomeConfig) {
        logger.s(LOG_TAG, "changeMetronomeStateState " + metronomeConfig);
        long seq = sessionManager.queryFunctionSeq();
        if (seq <= 0) {
            logger.e(LOG_TAG, "changeMetronomeStateState but get seq error");
            return false;
        }
        FunctionState metronomeState = FunctionState.create(seq, jsonConverter.metronomeChannelConfigToJson(metronomeConfig));
        this.stateEvent = getOrCreateStateEvent().setMetronomeState(metronomeState);
        sendStateEvent();
        StateListener targetListener = listener.get();
        if (targetListener != null) {
            targetListener.onMetronomeConfigChanged(metronomeConfig, true);
        }
        return true;
    }

    /**
     * Unlike the music and metronome variants, a failed seq here is only logged, and the caller
     * gets no result.
     */
    void changeCameraZoom(float zoom) {
        logger.s(LOG_TAG, "changeCameraZoomState " + zoom);
        long seq = sessionManager.queryFunctionSeq();
        if (seq <= 0) {
            logger.e(LOG_TAG, "changeCameraZoomState but get seq error");
            return;
        }
        FunctionState musicState = FunctionState.create(seq, jsonConverter.cameraZoomToJson(CameraZoom.create(zoom)));
        this.stateEvent = getOrCreateStateEvent().setCameraZoomState(musicState);
        sendStateEvent();
        StateListener targetListener = listener.get();
        if (targetListener != null) {
            targetListener.onCameraZoomChanged(zoom);
        }
    }

    void changeExternalState(String state) {
        logger.s(LOG_TAG, "changeExternalState " + state);
        long seq = sessionManager.queryFunctionSeq();
        if (seq <= 0) {
            logger.e(LOG_TAG, "changeExternalState but get seq error");
            return;
        }
        FunctionState externalState = FunctionState.create(seq, state);
        this.stateEvent = getOrCreateStateEvent().setExternalData(externalState);
        sendStateEvent();
        StateListener targetListener = listener.get();
        if (targetListener != null) {
            targetListener.onExternalDataChanged(state);
        }
    }

    /**
     * Null while self reporting is off; the field pairs with selfReportIntervalSeconds in the same
     * way as the state report fields above.
     */
    private ScheduledFuture<?> selfReportFuture;
    /**
     * Starts at 0, which keeps self reporting off until setSelfReportIntervalSeconds sets a
     * positive value.
     */
    private long selfReportIntervalSeconds;

    private void scheduleSelfReport() {
        if (selfReportFuture != null || selfReportIntervalSeconds <= 0) {
            return;
        }
        selfReportFuture = executor.scheduleWithFixedDelay(this::sendSelfStateEvent,
                0, selfReportIntervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * The same cancel-and-reschedule rules as setStateIntervalSeconds, applied to the self report
     * task.
     */
    public void setSelfReportIntervalSeconds(int intervalSeconds) {
        long newValue = intervalSeconds;
        if (newValue == selfReportIntervalSeconds) {
            return;
        }
        if (selfReportFuture != null) {
            selfReportFuture.cancel(false);
            selfReportFuture = null;
        }
        selfReportIntervalSeconds = newValue;
        scheduleSelfReport();
    }

    private void sendSelfStateEvent() {
        if (this.selfStateEvent == null || sessionManager == null) {
            return;
        }
        String firstPushKey = sessionManager.firstPushKey();
        if (firstPushKey != null) {
            sessionManager.sendIaEvent(firstPushKey, 1005, jsonConverter.selfStateEventToJson(this.selfStateEvent));
        }
    }

    /**
     * Needs no seq and has no failure path. The new self state replaces the old one, is sent at
     * once if a push key exists, and is then repeated by the self report task.
     */
    void changeSelfExternalState(String state) {
        logger.s(LOG_TAG, "changeSelfExternalState " + state);
        this.selfStateEvent = SelfStateEvent.create(state);
        sendSelfStateEvent();
        StateListener targetListener = listener.get();
        if (targetListener != null) {
            targetListener.onSelfExternalDataChanged(state);
        }
    }

    /**
     * Runs on the caller's thread and does not store the incoming state; it only forwards
     * external_data to the listener.
     */
    public void onSelfStateEvent(SelfStateEvent selfStateEvent) {
        StateListener targetListener = listener.get();
        if (targetListener != null) {
            targetListener.onSelfExternalDataChanged(selfStateEvent.external_data());
        }
    }

    /**
     * After this call the send methods return without sending, because sessionManager is null.
     */
    public void shutdown() {
        if (stateReportFuture != null) {
            stateReportFuture.cancel(false);
            stateReportFuture = null;
        }
        if (selfReportFuture != null) {
            selfReportFuture.cancel(false);
            selfReportFuture = null;
        }
        sessionManager = null;
    }

    void changeLocalMetronomeState(MetronomeChannelConfigSpec metronomeConfig) {
        logger.s(LOG_TAG, "changeLocalMetronomeStateState " + metronomeConfig);
        // Stores the config with a seq one below the current one. For example, a current seq of 5
        // becomes 4, so a later remote state with seq 5 passes the greater-than check again.
        // Nothing is sent from here.
        FunctionState metronomeState = FunctionState.create(getOrCreateStateEvent().metronome_state().seq() - 1, jsonConverter.metronomeChannelConfigToJson(metronomeConfig));
        this.stateEvent = getOrCreateStateEvent().setMetronomeState(metronomeState);
    }

    void changeLocalMusicState(MixMusicConfigSpec musicConfig) {
        logger.s(LOG_TAG, "changeLocalMusicStateState " + musicConfig);
        FunctionState metronomeState = FunctionState.create(getOrCreateStateEvent().music_state().seq() - 1, jsonConverter.mixMusicConfigToJson(musicConfig));
        this.stateEvent = getOrCreateStateEvent().setMusicState(metronomeState);
    }
}
