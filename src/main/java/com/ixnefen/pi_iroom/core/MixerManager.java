/*
 * Drives a TranscoderApi mixer that plays a music track or a metronome. startMixer queues
 * doStartMixer on the executor. Mix types 2 (metronome) and 3 (music) stamp the config with a
 * start time taken from the live pzvt clock plus delayTimeMs and publish it through
 * FunctionStateManager; types 0 and 1 start the local metronome or music at once.
 * startMetronomeMixer and startMusicMixer check sources against musicDir, prepare the transcoder,
 * and then either start playback now or register a timed task with liveApi, whose onFired callback
 * starts playback on the executor. Start, progress, finish, error and metronome-stop events are
 * forwarded to both the peer callback and the mixer callback, when each is set.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.PIiLiveBaseApi;
import com.ixnefen.pi_iroom.api.PsTimerCallbackApi;
import com.ixnefen.pi_iroom.api.TranscoderApi;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MixerManager implements PsTimerCallbackApi, TranscoderApi.MixerCallback {

    private static final String LOG_TAG = "MixerManager";
    private final ScheduledExecutorService executor;
    /**
     * Read only when the progress task is scheduled, so a change here affects the next start and
     * not the task already running. A value of 0 or less disables progress callbacks.
     */
    private int progressIntervalMs = 1000;

    /**
     * Lead time added to the current pzvt when a music start time has already passed.
     */
    private static final long PLAY_OFFSET_MS = 500;
    private static final long DEFAULT_DELAY_MS = 3000;

    private final Logger logger;
    private PIiRoomShared.PeerCallback peerCallback;
    private PIiRoomShared.MixerCallback mixerCallback;
    private MixMusicConfigSpec mixMusicConfig;
    private MetronomeChannelConfigSpec metronomeConfig;
    private ScheduledFuture<?> progressFuture;
    private FunctionStateManager stateManager;
    private RoomPeer session;
    private final PIiLiveBaseApi liveApi;

    /**
     * The id returned by liveApi.psAddTask for the pending delayed start; a local stop removes it.
     */
    private int pendingTaskId;
    private long delayTimeMs = DEFAULT_DELAY_MS;
    /**
     * Set only after all checks pass, and cleared only in doStopMixer. A finish event does not
     * clear it.
     */
    private boolean playing;
    private String musicDir;
    private TranscoderApi transcoder;

    MixerManager(RoomPeer session, FunctionStateManager stateManager, TranscoderApi transcoder, PIiLiveBaseApi liveApi, ScheduledExecutorService executor, Logger logger, PIiRoomShared.PeerCallback peerCallback) {
        this.session = session;
        this.stateManager = stateManager;
        this.transcoder = transcoder;
        this.liveApi = liveApi;
        this.executor = executor;
        this.logger = logger;
        this.peerCallback = peerCallback;
    }

    void prepareMusicSource(String musicDir) {
        logger.s(LOG_TAG, "prepareMusicSource  " + musicDir);
        this.musicDir = musicDir;
    }

    void startMixer(int mixType, long delayTimeMs, MixMusicConfigSpec mixMusicConfigSpec, MetronomeChannelConfigSpec metronomeChannelConfigSpec) {
        logger.s(LOG_TAG, "startMixer mixType " + mixType + ", delayTime " + delayTimeMs + ", mixMusicConfig " + mixMusicConfigSpec + ", metronomeConfig " + metronomeChannelConfigSpec);
        executor.execute(() -> runStartMixer(mixType, delayTimeMs, mixMusicConfigSpec, metronomeChannelConfigSpec));
    }

    private void runStartMixer(int mixType, long delayTimeMs, MixMusicConfigSpec mixMusicConfigSpec, MetronomeChannelConfigSpec metronomeChannelConfigSpec) {
        doStartMixer(mixType, delayTimeMs, mixMusicConfigSpec, metronomeChannelConfigSpec);
    }

    void doStartMixer(int mixType, long delayTimeMs, MixMusicConfigSpec mixMusicConfigSpec, MetronomeChannelConfigSpec metronomeChannelConfigSpec) {
        logger.s(LOG_TAG, "doStartMixer mixType " + mixType + ", delayTime " + delayTimeMs + ", mixMusicConfig " + mixMusicConfigSpec + ", metronomeConfig " + metronomeChannelConfigSpec);
        // Stored before the type switch, so even local types overwrite the delay used for the next
        // shared start.
        this.delayTimeMs = delayTimeMs;
        if (mixType == 2) {
            // metronome, shared through the function state
            long currentPts = session.refreshPzvt(0);
            // A refreshPzvt result of 0 is treated as no clock: error 3001 is reported and nothing
            // is published.
            if (currentPts == 0) {
                logger.s(LOG_TAG, "doStartMixer but pzvt unavailable");
                onMixerMusicError(metronomeChannelConfigSpec.ssrc(), 3001);
                return;
            }
            // The shared start time is the live clock plus the delay. For example, a pzvt of 50000
            // with a delay of 3000 gives a start at 53000.
            MetronomeChannelConfigSpec newMetronomeConfig = metronomeChannelConfigSpec.setPzvt(liveApi.getPzvt() + this.delayTimeMs);
            boolean changeState = stateManager.changeMetronomeState(newMetronomeConfig);
            // The state change fails when no valid seq is available, and that failure is reported
            // as error 3003.
            if (!changeState) {
                onMixerMusicError(newMetronomeConfig.ssrc(), 3003);
            }
        } else if (mixType == 3) {
            // music, shared through the function state
            long currentPts = session.refreshPzvt(0);
            if (currentPts == 0) {
                logger.s(LOG_TAG, "doStartMixer but pzvt unavailable");
                onMixerMusicError(mixMusicConfigSpec.ssrc(), 3001);
                return;
            }
            MixMusicConfigSpec newMixMusicConfig = mixMusicConfigSpec.setPzvt(liveApi.getPzvt() + this.delayTimeMs);
            boolean changeState = stateManager.changeMusicState(newMixMusicConfig);
            if (!changeState) {
                onMixerMusicError(newMixMusicConfig.ssrc(), 3003);
            }
        } else if (mixType == 0) {
            // local metronome
            startMetronomeMixer(metronomeChannelConfigSpec, true, true);
        } else if (mixType == 1) {
            // local music
            startMusicMixer(mixMusicConfigSpec, true, true);
        }
    }

    void startMetronomeMixer(MetronomeChannelConfigSpec metronomeConfig, boolean immediately, boolean ignorePzvt) {
        logger.s(LOG_TAG, "starMetronomeMixer playImmediately " + immediately + ", metronomeConfig " + metronomeConfig);
        // The config is stored before the null checks, so passing null clears the metronome while
        // any music config stays in place.
        this.metronomeConfig = metronomeConfig;
        // Both configs empty means there is nothing left to play, so the mixer is stopped locally.
        // A null metronome config alone just returns.
        if (mixMusicConfig == null && this.metronomeConfig == null) {
            doStopMixer(false);
            return;
        } else if (this.metronomeConfig == null) {
            return;
        }
        // A start while playing restarts the mixer: it stops the running mixer locally and then
        // prepares the new one.
        if (playing) {
            logger.e(LOG_TAG, "starMetronomeMixer but is playing");
            doStopMixer(false);
        }
        // The clock is checked only for a delayed start that respects pzvt. When it is
        // unavailable, the stored metronome state is lowered by one seq and error 3002 is
        // reported.
        if (!immediately && !ignorePzvt) {
            long currentPts = session.refreshPzvt(0);
            if (currentPts == 0) {
                logger.s(LOG_TAG, "doStartMixer but pzvt unavailable");
                stateManager.changeLocalMetronomeState(null);
                onMixerMusicError(metronomeConfig.ssrc(), 3002);
                return;
            }
        }
        // Every source is checked before anything else changes. One source outside musicDir aborts
        // the start with only a log message and no error callback.
        for (String source : metronomeConfig.source()) {
            if (!isInMusicDir(source)) {
                logger.e(LOG_TAG, "starMetronomeMixer but source outside music dir " + source);
                return;
            }
        }
        playing = true;
        List<String> sources = new ArrayList<>();
        for (String source : metronomeConfig.source()) {
            sources.add(musicDir + File.separator + source);
        }
        // The mixer receives absolute paths, made by joining musicDir and each relative source
        // with the platform separator.
        MetronomeChannelConfigSpec newMetronomeConfig = metronomeConfig.setSource(sources);
        long playTime = computeMetronomePzvt(newMetronomeConfig);
        // Type 0 prepares the metronome with a zero start offset and no music config.
        transcoder.prepareMixer(0, 0, null, newMetronomeConfig, this);
        if (immediately) {
            startPlay();
        } else {
            // For a delayed start, liveApi fires onFired at the computed time; the returned id is
            // kept so that a local stop can cancel the task.
            pendingTaskId = liveApi.psAddTask(this, playTime, "");
            logger.s(LOG_TAG, "psAddTask " + playTime);
        }
    }

    void startMusicMixer(MixMusicConfigSpec mixMusicConfig, boolean immediately, boolean ignorePzvt) {
        logger.s(LOG_TAG, "starMusicMixer playImmediately " + immediately + ", mixMusicConfig " + mixMusicConfig);
        this.mixMusicConfig = mixMusicConfig;
        if (this.mixMusicConfig == null && this.metronomeConfig == null) {
            doStopMixer(false);
            return;
        } else if (this.mixMusicConfig == null) {
            logger.s(LOG_TAG, "starMusicMixer but mixMusicConfig is null");
            return;
        }
        if (playing) {
            logger.e(LOG_TAG, "starMusicMixer but is playing");
            doStopMixer(false);
        }
        if (!immediately && !ignorePzvt) {
            long currentPts = session.refreshPzvt(0);
            if (currentPts == 0) {
                logger.s(LOG_TAG, "doStartMixer but pzvt unavailable");
                stateManager.changeLocalMusicState(null);
                onMixerMusicError(mixMusicConfig.ssrc(), 3002);
                return;
            }
        }
        // Only music_type 0 is a file under musicDir. Other types keep their source unchanged and
        // are not checked.
        if (mixMusicConfig.music_type() == 0 && !isInMusicDir(mixMusicConfig.source())) {
            logger.e(LOG_TAG, "starMusicMixer but source outside music dir " + mixMusicConfig.source());
            return;
        }
        playing = true;
        MixMusicConfigSpec newMixMusicConfig;
        if (mixMusicConfig.music_type() == 0) {
            newMixMusicConfig = mixMusicConfig.setSource(musicDir + File.separator + mixMusicConfig.source());
        } else {
            newMixMusicConfig = mixMusicConfig;
        }
        long currentTimeMs = 0;
        long playTimeMs = newMixMusicConfig.pzvt();
        long pzvt = liveApi.getPzvt();
        // start time already passed: start shortly from now and skip the elapsed part
        if (playTimeMs != 0 && playTimeMs <= pzvt) {
            playTimeMs = pzvt + PLAY_OFFSET_MS;
            currentTimeMs = playTimeMs - newMixMusicConfig.pzvt();
        }
        // Type 1 prepares music with the computed offset, so playback begins that many
        // milliseconds into the track.
        transcoder.prepareMixer(1, currentTimeMs, newMixMusicConfig, null, this);
        if (immediately) {
            startPlay();
        } else {
            pendingTaskId = liveApi.psAddTask(this, playTimeMs, "");
            logger.s(LOG_TAG, "psAddTask " + playTimeMs);
        }
    }

    /**
     * Canonical paths resolve "..", so musicDir "/m" with source "a/../../x" becomes "/x". That
     * path fails the "/m/" prefix check. A null source passes, and an IOException counts as
     * outside.
     */
    private boolean isInMusicDir(String source) {
        if (source == null) {
            return true;
        }
        try {
            File base = new File(String.valueOf(musicDir)).getCanonicalFile();
            File target = new File(musicDir + File.separator + source).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator keeps a sibling such as "/music2" from matching a base of
            // "/music".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    void setMixerCallback(PIiRoomShared.MixerCallback mixerCallback) {
        this.mixerCallback = mixerCallback;
    }

    void setProgressIntervalMs(int intervalMs) {
        this.progressIntervalMs = intervalMs;
    }

    private void startPlay() {
        logger.s(LOG_TAG, "startPlay");
        onMixerMusicStart();
        transcoder.startMixer();
        startProgressCallback();
    }

    private void startProgressCallback() {
        logger.s(LOG_TAG, "startCallBackMixMusicProgress");
        // A running progress task is left alone, so repeated starts never create a second one.
        if (progressFuture != null || progressIntervalMs <= 0) {
            return;
        }
        // The first progress report comes one interval after playback starts, not at once.
        progressFuture = executor.scheduleWithFixedDelay(this::notifyMusicProgress, progressIntervalMs, progressIntervalMs, TimeUnit.MILLISECONDS);
    }

    private void stopProgressCallback() {
        logger.s(LOG_TAG, "stopCallBackMixMusicProgress");
        if (progressFuture != null) {
            progressFuture.cancel(false);
            progressFuture = null;
        }
    }

    private void notifyMusicProgress() {
        if (transcoder == null) {
            logger.e(LOG_TAG, "callBackMixMusicProgress but transcoder is null");
            return;
        }
        // Both callbacks receive the same two readings from the transcoder, the progress and its
        // percentage.
        if (peerCallback != null)
            peerCallback.onMixerMusicProgressChanged(transcoder.getMixerMusicProgress(), transcoder.getMixerMusicProgressPercent());
        if (mixerCallback != null)
            mixerCallback.onProgressChanged(transcoder.getMixerMusicProgress(), transcoder.getMixerMusicProgressPercent());
    }

    void stopMixer(boolean all) {
        logger.s(LOG_TAG, "stopMixer changeFunctionDate " + all);
        executor.execute(() -> runStopMixer(all));
    }

    private void runStopMixer(boolean all) {
        doStopMixer(all);
    }

    /**
     * With all=true it only publishes empty metronome and music states to the shared state,
     * without touching the transcoder here. If either publish fails, error 3004 is reported with
     * ssrc 0. With all=false it cancels the pending timed start and stops the transcoder locally.
     */
    private void doStopMixer(boolean all) {
        logger.s(LOG_TAG, "doStopMixer changeFunctionDate " + all);
        stopProgressCallback();
        playing = false;
        if (all) {
            boolean metronomeChanged = stateManager.changeMetronomeState(null);
            boolean musicChanged = stateManager.changeMusicState(null);
            if (!metronomeChanged || !musicChanged) {
                onMixerMusicError(0, 3004);
            }
        } else {
            liveApi.psRemoveTask(pendingTaskId);
            onMetronomeStopped();
            transcoder.stopMixer();
        }
    }

    @Override
    public void onFired(String tag) {
        logger.s(LOG_TAG, "onFired");
        // The timer callback hands off to the executor, so startPlay runs on the same executor as
        // the other mixer work.
        executor.execute(this::startPlayOnFired);
    }

    private void startPlayOnFired() {
        startPlay();
    }

    /**
     * The metronome start is aligned to whole cycles counted from the config's pzvt. A start time
     * still in the future is kept as it is; otherwise the next cycle boundary after now is used.
     */
    private long computeMetronomePzvt(MetronomeChannelConfigSpec metronomeConfig) {
        if (metronomeConfig == null) {
            return 0;
        }
        long currentPts = liveApi.getPzvt();
        long oldPzvt = metronomeConfig.pzvt();
        if (currentPts < oldPzvt) {
            return oldPzvt;
        }
        int beats_count = metronomeConfig.beats_count();
        int note = metronomeConfig.note();
        int tempo = metronomeConfig.rate();
        // length of one metronome cycle in ms
        int cycleLength = beats_count * 240 * 1000 / note / tempo;
        long periodCount = (currentPts - oldPzvt) / cycleLength;
        long newMetronomePzvt = (periodCount + 1) * cycleLength + oldPzvt;
        logger.s(LOG_TAG, "getNewMetronomePzvt " + newMetronomePzvt + ", currentPzvt " + currentPts + ", oldPzvt " + oldPzvt + ", periodCount " + periodCount + ", cycleLength" + cycleLength);
        return newMetronomePzvt;
    }

    public void onMixerMusicStart() {
        logger.s(LOG_TAG, "onMixerMusicStart");
        if (peerCallback != null)
            peerCallback.onMixerMusicStart();
        if (mixerCallback != null)
            mixerCallback.onMixerMusicStart();
    }

    @Override
    public void onMixerMusicFinished(int ssrc) {
        // Progress reporting stops when the track ends, but the playing flag is not cleared here.
        stopProgressCallback();
        if (peerCallback != null)
            peerCallback.onMixerMusicFinished(ssrc);
        if (mixerCallback != null)
            mixerCallback.onMixerMusicFinished(ssrc);
    }

    @Override
    public void onMixerMusicError(int ssrc, int error) {
        logger.s(LOG_TAG, "onMixerMusicError ssrc " + ssrc + ", code " + error);
        // Every error path also stops progress reporting before the callbacks run.
        stopProgressCallback();
        if (peerCallback != null)
            peerCallback.onMixerMusicError(ssrc, error);
        if (mixerCallback != null)
            mixerCallback.onMixerMusicError(ssrc, error);
    }

    public void onMetronomeStopped() {
        logger.s(LOG_TAG, "onMetronomeStopped");
        if (peerCallback != null)
            peerCallback.onMetronomeStopped();
        if (mixerCallback != null)
            mixerCallback.onMetronomeStopped();
    }

    /**
     * Cancels progress reporting and drops all collaborators and callbacks; later callbacks find
     * both callback fields null and skip forwarding.
     */
    public void release() {
        stopProgressCallback();
        session = null;
        mixerCallback = null;
        peerCallback = null;
        stateManager = null;
        transcoder = null;
    }
}
