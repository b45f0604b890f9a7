/*
 * Wraps one Player for a single play target, passing control calls down to it and relaying its
 * callbacks up to an outer listener. Once stopPlay completes, the player reference becomes null,
 * and most methods then return early or return -1, false or null. Restart failures reported
 * through onIJKNeedRetry are retried on the executor with exponential backoff. The backoff resets
 * when audio or video first arrives. While paused, a due retry is only flagged, and isRetryPending
 * exposes that flag. Fragmented pusher events are buffered per msg_id and delivered as one merged
 * event.
 */
package com.ixnefen.pi_iroom.core;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.GuiApi;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PlayerVolumeDetectConfig;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.data.UsCapSpec;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.LatchUtils;
import com.ixnefen.pi_iroom.utils.PlayRequestInfo;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UrlUtils;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class PeerPlayer implements Player.PlayerListener {

    public static final String TAG = "PeerPlayer";

    /**
     * Backoff bounds passed to executor.postDelayed by onIJKNeedRetry. They are mutable statics,
     * so changing them affects every instance.
     */
    public static int initialRetryDelay = 1000;
    public static int maxRetryDelay = 8000;

    private final Logger logger;
    private final CallbackExecutor executor;
    private final JsonConverter jsonConverter;
    /**
     * Volatile because doStopPlay nulls it on the executor thread while other threads read it.
     * Null means playback is stopped.
     */
    private volatile Player player;
    private final Player.PlayerListener listener;
    private boolean isOneVeMode;
    private PlayTargetSpec playTarget;
    private volatile boolean paused;
    private int pzbDataSource;
    /**
     * Delay before the next retry. A value of 0 means the next retry is posted with no delay.
     */
    private volatile int retryDelay = 0;
    /**
     * Together with audioReady, makes the outer listener hear the first success only once per
     * player start. onPlayerRestart clears both flags.
     */
    private volatile boolean videoReady;
    private volatile boolean audioReady;
    /**
     * Set when a retry comes due while paused. Cleared when startPlaying actually runs.
     */
    private volatile boolean retryPending;
    /**
     * Handle of the latest delayed retry, kept so stopPlay can cancel it. Only the most recent
     * handle is stored.
     */
    private volatile Object retryHandle;
    private volatile int pusherDelay;
    /**
     * Makes the stop callback run at most once, whichever of doStopPlay or doStopPlayNoWait gets
     * there first.
     */
    private volatile boolean stopped;
    private volatile PlayerVolumeDetectConfig volumeDetectConfig;
    /**
     * Outer key is msg_id; inner key is the fragment index. The TreeMap keeps fragments in index
     * order, so they join correctly whatever order they arrive in. This map is not synchronized.
     */
    private Map<Integer, TreeMap<Integer, IAEvent>> msgBuffer = new HashMap<>();
    private long playedTime;
    /**
     * Played time gathered before the latest onReReceiveSuccess. getPlayedTime adds the player's
     * current usage to it.
     */
    private long playedTimeBase;
    private boolean debugLogging;

    PeerPlayer(Logger logger,
                      CallbackExecutor executor,
                      GuiApi guiApi,
                      String url,
                      PlayTargetSpec playTarget,
                      Player.PlayerListener listener,
                      UserWindow window,
                      PIiRoomConfig config,
                      boolean paused,
                      int pzbDataSource,
                      PlayRequestInfo playRequestInfo,
                      boolean isOneVeMode,
                      JsonConverter jsonConverter,
                      PlayerVolumeDetectConfig volumeDetectConfig) {
        this.logger = logger;
        this.jsonConverter = jsonConverter;
        this.executor = executor;
        this.listener = listener;
        this.isOneVeMode = isOneVeMode;
        this.paused = paused;
        this.pzbDataSource = pzbDataSource;
        this.volumeDetectConfig = volumeDetectConfig;
        logger.s(TAG, "new PeerPlayer " + playTarget);
        debugLogging = config.debugLogging();
        // Passes this as the listener, so the Player reports back through the callback methods
        // below.
        this.player = guiApi.createPlayer(url, playTarget, window, this, executor, config.sdkPlayMode(),
                config.playerExtraOptions(), pzbDataSource, playRequestInfo);
        this.playTarget = playTarget;
    }

    /**
     * Starts playback only when not paused. It leaves retryPending untouched.
     */
    void resumePlay() {
        if (player == null) return;
        if (paused) return;
        player.startPlay();
    }

    boolean isRetryPending() {
        return retryPending;
    }

    /**
     * Posts startPlaying to the executor, so the restart runs on the executor thread. retryStart
     * also goes through this method.
     */
    void scheduleStart() {
        if (player == null) return;
        executor.post(this::startPlaying);
    }

    /**
     * For stream mode 5, it first tries a LAN address resolved from the current URL and pzb data.
     * If that is empty, it falls back to the current URL. LAN play is flagged only when the chosen
     * address is non-empty. Every other mode restarts with false and a null address.
     */
    private void startPlaying() {
        boolean isLanPlay = false;
        String localAddr = null;
        retryPending = false;
        if (playTarget.play_stream_mode() == 5) {
            localAddr = UrlUtils.resolveLanAddress(player.getCurrentUrl(),
                    player.getCurrentPzbData());
            if (TextUtils.isEmpty(localAddr)) {
                localAddr = player.getCurrentUrl();
            }
            if (!TextUtils.isEmpty(localAddr)) {
                isLanPlay = true;
            }
        }
        player.restartPlayer(isLanPlay, localAddr);
    }

    void resume(int pushNewMid) {
        if (player == null) return;
        // Cleared before resuming, so later failures get retried instead of only being flagged.
        paused = false;
        player.resume(pushNewMid);
    }

    void pause() {
        if (player == null) return;
        // Set so that onIJKNeedRetry and retryStart defer retries through retryPending rather than
        // restarting.
        paused = true;
        player.pause();
    }

    void setEnabled(boolean enable) {
        if (player == null) return;
        player.reconnect(enable);
    }

    /**
     * Pauses output without setting the paused flag, so failure retries are still scheduled.
     */
    void stopPlayerOutput() {
        if (player == null) return;
        player.pause();
    }

    /**
     * Cancels any pending retry, then posts a task that asks the player to stop with a
     * continuation. That continuation posts doStopPlay, which nulls the player, runs the callback
     * once and releases the latch. The caller blocks for up to 10000 waiting on the latch. If the
     * player is already null when the posted task runs, nothing counts the latch down, so the
     * timeout path is taken.
     */
    @ObjectiveCName("stopPlay:")
    void stopPlay(Action callback) {
        if (player == null) return;
        if (retryHandle != null) {
            executor.cancel(retryHandle);
            retryHandle = null;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Action stopPlayerCore = () -> scheduleStopPlay(callback, latch);
        executor.post(() -> runOnPlayer(stopPlayerCore));
        if (!LatchUtils.awaitUninterruptibly(latch, 10000L)) {
            logger.e(TAG, "stopPlay timeout");
            // 等待超时，放入队列重试，这个任务以后总是要执行的！
            executor.post(() -> doStopPlayNoWait(callback));
        }
    }

    private void scheduleStopPlay(Action callback, CountDownLatch latch) {
        executor.post(() -> doStopPlay(callback, latch));
    }

    /**
     * Nulls the player even when already stopped. In that case it returns without counting down
     * the latch.
     */
    private void doStopPlay(Action callback, CountDownLatch latch) {
        player = null;
        if (stopped) return;
        stopped = true;
        callback.call();
        logger.s(TAG, "before  latch countDown");
        latch.countDown();
        logger.s(TAG, "after  latch countDown");
    }

    private void runOnPlayer(Action r) {
        // Reads the volatile field once, so a concurrent stop cannot null it between the check and
        // the call.
        Player player = this.player;
        if (player != null) {
            player.stopPlay(r);
        }
    }

    private void doStopPlayNoWait(Action callback) {
        player = null;
        if (stopped) return;
        stopped = true;
        callback.call();
    }

    @ObjectiveCName("toggleMute")
    void toggleMute(Boolean mute) {
        if (player == null) return;
        player.setAudioMute(mute);
    }

    @ObjectiveCName("startTimedRecord:startTime:duration:")
    public boolean startTimedRecord(String path, long startTime, int duration) {
        if (player == null) return false;
        return player.startRecordWithTs(path, startTime, duration);
    }

    @ObjectiveCName("startRecord:")
    public boolean startRecord(String path) {
        if (player == null) return false;
        return player.startRecord(path);
    }

    public void stopRecord() {
        if (player == null) return;
        player.stopRecord();
    }

    @ObjectiveCName("scheduleScreenshot:path:callback:")
    int scheduleScreenshot(long when, String path, ScheduledScreenshotCallback callback) {
        if (player == null) return -1;
        return player.scheduleScreenshot(when, path, callback);
    }

    @ObjectiveCName("cancelScheduledScreenshot:")
    void cancelScheduledScreenshot(int id) {
        if (player == null) return;
        player.cancelScheduledScreenshot(id);
    }

    long getPlayPosition() {
        // -1 means stopped.
        if (player == null) return -1;
        return player.getExtraTs();
    }

    /**
     * Returns at once if the new target needs no update. Paths are compared after replaceVe with
     * "&VE=0", so URLs that differ only in VE count as the same path. If the current target has a
     * ve_name and the mode and path match, this is a VE-only change. It is applied, with flags
     * !isOneVe and isOneVe, only when ve_name differs and either isOneVe is false or an update was
     * asked for. Otherwise it is ignored. Example: isOneVe true and mustUpdateVeNameParam false
     * give updateVeParam false, so the change is ignored even with different names. Any other
     * change replaces the target and sends both flags false.
     */
    void updatePlayTarget(PlayTargetSpec playTarget, boolean isOneVe, int pzbDataSource,
            boolean mustUpdateVeNameParam) {
        if (player == null) return;
        if (this.playTarget != null && playTarget != null
                && this.playTarget.noNeedUpdateTo(playTarget)) {
            logger.s(TAG, "updatePlayTarget no need to update");
            return;
        }
        logger.s(TAG, "updatePlayTarget oldPlayTarget " + this.playTarget + ", newPlayTarget "
                + playTarget + ",isOneVeMode " + isOneVe + ", pzbDataSource " + pzbDataSource
                + ", changeVeName " + mustUpdateVeNameParam);
        this.isOneVeMode = isOneVe;
        this.pzbDataSource = pzbDataSource;
        boolean updateVeParam = this.isOneVeMode && mustUpdateVeNameParam;
        int oldPlayStreamMode = this.playTarget.play_stream_mode();
        int newPlayStreamMode = playTarget.play_stream_mode();
        // The url list is indexed by play_stream_mode - 1, so the mode must be at least 1 and
        // within the list.
        String oldPlayPath = UrlUtils.replaceVe(this.playTarget.url().get(this.playTarget.play_stream_mode() - 1), "&VE=0");
        String newPlayPath = UrlUtils.replaceVe(playTarget.url().get(playTarget.play_stream_mode() - 1), "&VE=0");
        if (!TextUtils.isEmpty(this.playTarget.ve_name()) && oldPlayStreamMode == newPlayStreamMode
                && TextUtils.equals(oldPlayPath, newPlayPath)) {
            if (!TextUtils.equals(this.playTarget.ve_name(), playTarget.ve_name())
                    && (!isOneVe || updateVeParam)) {
                this.playTarget = playTarget;
                player.updatePlayTarget(this.playTarget, isOneVe, !isOneVe, isOneVe,
                        pzbDataSource);
                return;
            } else {
                logger.s(TAG, "ignore this updatePlayTarget");
                return;
            }
        } else {
            this.playTarget = playTarget;
        }
        player.updatePlayTarget(this.playTarget, isOneVe, false, false,
                pzbDataSource);
    }

    PlayTargetSpec getPlayTarget() {
        return playTarget;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only the first audio success after a start resets backoff and notifies the listener. Volume
     * detection is reapplied on every audio success using the saved config, so it survives
     * restarts.
     */
    @Override
    public void onReceiveAudioSuccess(PlayTargetSpec playTarget) {
        // 音频成功后不再继续退避
        if (!audioReady) {
            retryDelay = 0;
            audioReady = true;
            listener.onReceiveAudioSuccess(playTarget);
        }
        if (volumeDetectConfig != null) {
            player.detectPlayerVolume(volumeDetectConfig.open(),
                    volumeDetectConfig.threshold(),
                    volumeDetectConfig.detect_interval());
        }
    }

    @Override
    public void onReceiveVideoSuccess(PlayTargetSpec playTarget) {
        if (!videoReady) {
            retryDelay = 0;
            videoReady = true;
            listener.onReceiveVideoSuccess(playTarget);
        }
    }

    /**
     * Event types 1010 and 1005 may arrive in fragments. A msg_id of 0 means the event is whole
     * and is passed through. Any other type is forwarded unchanged. Unparsable JSON is dropped.
     */
    @Override
    public void onReceiveEventFromPusher(PlayTargetSpec playTarget, String eventJson) {
        if (debugLogging) {
            logger.s(TAG, "onReceiveEventFromPusher " + eventJson);
        }
        IAEvent iaEvent = jsonConverter.parseIAEvent(eventJson);
        if (iaEvent == null) return;
        // 这两类事件可能被拆成多段发送，需要按 msg_id 收齐后再合并
        if (iaEvent.eventtype() == 1010
                || iaEvent.eventtype() == 1005) {
            if (iaEvent.msg_id() == 0) {
                listener.onReceiveEventFromPusher(playTarget, eventJson);
            } else {
                int msgId = iaEvent.msg_id();
                TreeMap<Integer, IAEvent> map = msgBuffer.get(msgId);
                if (map == null) {
                    map = new TreeMap<>();
                    msgBuffer.put(msgId, map);
                }
                // A repeated index overwrites the earlier fragment, so duplicates do not inflate
                // the count.
                map.put(iaEvent.index(), iaEvent);
                // Completion is judged by the num of the fragment just received. Example: num 3
                // with indexes 2, 0, 1 arriving in that order completes on the third, giving
                // data0+data1+data2. Incomplete groups stay buffered.
                if (iaEvent.num() == map.size()) {
                    StringBuilder sb = new StringBuilder();
                    for (IAEvent e : map.values()) {
                        sb.append(e.iroom_data());
                    }
                    // The merged event keeps the original type and carries the joined iroom_data.
                    IAEvent iAEvent = IAEvent.createMsg(iaEvent.eventtype(), sb.toString());
                    eventJson = jsonConverter.iaEventToJson(iAEvent);
                    listener.onReceiveEventFromPusher(playTarget, eventJson);
                    msgBuffer.remove(msgId);
                }
            }
        } else {
            listener.onReceiveEventFromPusher(playTarget, eventJson);
        }
    }

    @Override
    public void onReReceiveSuccess() {
        // Freezes the total computed so far as the new base. Later getPlayedTime calls add the
        // player's getMpathUsage on top of it.
        playedTimeBase = playedTime;
    }

    @Override
    public void onPlayerRestart() {
        // Re-arms the first-success notifications and backoff reset for the new start.
        audioReady = false;
        videoReady = false;
    }

    /**
     * With retryDelay at 0, the retry is posted with no delay and the next delay becomes 1000.
     * After that the delays run 2000, 4000, 8000, 8000, capped at maxRetryDelay. While paused,
     * only the flag is set and the backoff does not grow.
     */
    @Override
    public void onIJKNeedRetry(int errorCode) {
        logger.e(TAG, "onIJKNeedRetry " + errorCode + " " +
                playTarget.url().get(playTarget.play_stream_mode() - 1));
        if (paused) {
            retryPending = true;
        } else {
            retryHandle = executor.postDelayed(this::retryStart, retryDelay);
            retryDelay = retryDelay == 0 ? initialRetryDelay : Math.min(maxRetryDelay, retryDelay * 2);
        }
    }

    private void retryStart() {
        // Re-checked because the player may have been paused during the delay.
        if (paused) {
            retryPending = true;
        } else {
            scheduleStart();
        }
    }

    @Override
    public void onViewChanged(PlayTargetSpec playTarget, String info) {
        listener.onViewChanged(playTarget, info);
    }

    @Override
    public void onChangeVeName(String type, String remoteVe, String localVe, String info) {
        listener.onChangeVeName(type, remoteVe, localVe, info);
    }

    @Override
    public void onVeChangeResult(int code) {
        logger.s(TAG, " onVeChangeResult " + code);
        // A non-zero code outside one-VE mode re-sends the current target with both flags false.
        if (code != 0 && !isOneVeMode) {
            if (player == null) {
                logger.s(TAG, " onVeChangeResult but player is null");
                return;
            }
            player.updatePlayTarget(playTarget, isOneVeMode, false, false,
                    pzbDataSource);
        }
    }

    @Override
    public void onCoreStatusResult(PlayTargetSpec playTargetSpec, int mode, String json) {
        listener.onCoreStatusResult(playTargetSpec, mode, json);
    }

    @Override
    public void onPusherDelay(PlayTargetSpec playTargetSpec, int delay) {
        // Cached so getPusherDelay can answer without the player.
        pusherDelay = delay;
        listener.onPusherDelay(playTargetSpec, delay);
    }

    @Override
    public void onPlayerVolumeChange(PlayTargetSpec playTargetSpec, int volume) {
        listener.onPlayerVolumeChange(playTargetSpec, volume);
    }

    public void updateAct(UsAct act) {
        if (player == null) return;
        player.takeUsAct(act);
    }

    public UsCapSpec getUsCapSpec() {
        if (player == null) return null;
        return player.getUsCap();
    }

    /**
     * Copies the target with the new ve_name and forces one-VE mode with a VE update. So when the
     * path is unchanged, the VE-only branch of updatePlayTarget applies. It also leaves
     * isOneVeMode set to true.
     */
    public void setNewVeName(String veName, int pzbDataSource) {
        logger.s(TAG, "setNewVeName veName " + veName + ", pzbDataSource " + pzbDataSource);
        PlayTargetSpec playTarget = this.playTarget.withVe_name(veName);
        updatePlayTarget(playTarget, true, pzbDataSource, true);
    }

    public void setAudioMuted(boolean mute) {
        if (player == null) return;
        player.setAudioMute(mute);
    }

    public int sendZoom(String zoom) {
        logger.s(TAG, "sendZoomString " + zoom);
        if (player == null) {
            logger.e(TAG, "sendZoomString but player is null");
            return -1;
        }
        return player.sendEventToPusher(zoom);
    }

    public int getArrcTarget() {
        if (player == null) {
            logger.e(TAG, "getArrcTarget but player is null");
            return -1;
        }
        return player.getArrcTarget();
    }

    public void setArrcTarget(int size, List<Integer> aarcTargets) {
        if (player == null) {
            logger.e(TAG, "setArrcTarget but player is null");
            return;
        }
        logger.s(TAG, this + " setArrcTarget size " + size + ", aarcTargets " + aarcTargets);
        player.setArrcTargets(size, aarcTargets);
    }

    public int getPushA50State() {
        if (player == null) {
            logger.e(TAG, "getPushA50State but player is null");
            return -1;
        }
        return player.getStreamState();
    }

    public int getPzvtDelay() {
        if (player == null) {
            logger.e(TAG, "getPzvtDelay but player is null");
            return -1;
        }
        return player.getPzvtDelay();
    }

    /**
     * Rewrites the VE parameter in the current target's URL list through set, then re-sends that
     * target. Nothing changes unless the active URL is non-empty and already contains "&VE=".
     */
    public void changeVe(String veName) {
        logger.s(TAG, "changeVe " + veName);
        veName = "&VE=" + veName;
        int playStreamMode = playTarget.play_stream_mode();
        List<String> urlsList = playTarget.url();
        String theUrl = urlsList.get(playStreamMode - 1);
        if (!TextUtils.isEmpty(theUrl) && theUrl.contains("&VE=")) {
            urlsList.set(playStreamMode - 1,
                    UrlUtils.replaceVe(urlsList.get(playStreamMode - 1), veName));
        } else {
            logger.e(TAG, "changeVe but url is null");
            return;
        }
        player.updatePlayTarget(playTarget, isOneVeMode, false, false,
                pzbDataSource);
    }

    /**
     * Once stopped, it returns the last computed value, which then stays fixed.
     */
    long getPlayedTime() {
        if (player == null) {
            return playedTime;
        } else {
            playedTime = playedTimeBase + player.getMpathUsage();
            return playedTime;
        }
    }

    public int getPusherDelay() {
        return pusherDelay;
    }

    public void setVolume(int volume) {
        if (player == null) {
            logger.e(TAG, "setVolume but player is null");
            return;
        }
        // Divides by 100; for example, 50 becomes 0.5f.
        player.setVolume((float) volume / 100);
    }

    public void setVolumeLR(int leftVolume, int rightVolume) {
        if (player == null) {
            logger.e(TAG, "setVolume2 but player is null");
            return;
        }
        player.setVolume((float) leftVolume / 100, (float) rightVolume / 100);
    }

    public void detectPlayerVolume(boolean open, short threshold, float detect_interval) {
        if (player == null) {
            logger.e(TAG, "detectPlayerVolume but player is null");
            return;
        }
        // Saved so onReceiveAudioSuccess reapplies these settings after later audio successes.
        volumeDetectConfig = PlayerVolumeDetectConfig.create(open, threshold, detect_interval);
        player.detectPlayerVolume(open, threshold, detect_interval);
    }
}
