/*
 * Commands enter through changeBehavior, kickout and the message inputs. They are queued on the
 * single worker thread and sent through rsClient, and every server result funnels into
 * applyResult, which fans out to rooms, push targets, play targets, acts, stream events and
 * signalling commands. Player and capture views are built by posting to the callback thread, and
 * the outcome is handed back to the worker, where playersByKey, windowsByKey, pushTargets and
 * receivedTargets are kept in step. setup must run before any command. forceShutdown tears down in
 * order and stops the executor last, from the callback thread.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AecApi;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.GuiApi;
import com.ixnefen.pi_iroom.api.GuiWrapper;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.PIiLiveBaseApi;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.SigClientApi;
import com.ixnefen.pi_iroom.api.TranscoderApi;
import com.ixnefen.pi_iroom.data.A50RefreshRequest;
import com.ixnefen.pi_iroom.data.A50RefreshResult;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequestSpec;
import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.CheckStreamingRequest;
import com.ixnefen.pi_iroom.data.CheckStreamingResult;
import com.ixnefen.pi_iroom.data.CheckedUser;
import com.ixnefen.pi_iroom.data.CmdSpec;
import com.ixnefen.pi_iroom.data.FunctionSeqRequest;
import com.ixnefen.pi_iroom.data.FunctionSeqResult;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.LegacyCmdSpec;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PlayerVolumeDetectConfig;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.RxConfigSpec;
import com.ixnefen.pi_iroom.data.SigCmd;
import com.ixnefen.pi_iroom.data.SigDst;
import com.ixnefen.pi_iroom.data.SigMessage;
import com.ixnefen.pi_iroom.data.SigUc;
import com.ixnefen.pi_iroom.data.Statistics;
import com.ixnefen.pi_iroom.data.StreamEventCmd;
import com.ixnefen.pi_iroom.data.StreamEventSpec;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.data.UsCapSpec;
import com.ixnefen.pi_iroom.data.UserCap;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.DebugLogControl;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.pi_iroom.utils.PlayRequestInfo;
import com.ixnefen.pi_iroom.utils.PushStatusChangeCallback;
import com.ixnefen.pi_iroom.utils.RepeatingTask;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.SigMessageListener;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UrlUtils;
import com.ixnefen.pi_iroom.utils.ValueCallback;
import com.ixnefen.pi_iroom.utils.WeakSigMessageCallback;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.WindowController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engine of a peer. It sends the peer's room commands to the room server and applies what the
 * server answers: the rooms joined, the streams to push (through the transcoder) and the streams
 * to play (one PeerPlayer each). It keeps the membership fresh with refresh and alive requests,
 * and tells the other peers of a room about itself with signalling messages that travel through
 * the app (onMessageOutput2, onMessageInput) or the signalling connection the server names.
 *
 * <p>State changes run on the peer's worker thread (executor); views are made and released on the
 * callback thread.
 */
public class RoomPeer implements FunctionStateManager.StateListener, SigMessageListener {
  private static final String TAG = "RoomPeer";

  /**
   * Every request to these paths goes through rsClient, which retries it and calls back on its own
   * request thread.
   */
  static final String PATH_CHANGE = "/rooms/memberships/change/";
  static final String PATH_REFRESH = "/rooms/memberships/refresh/";
  static final String PATH_KICKOUT = "/rooms/memberships/kickout/";
  static final String PATH_ALIVE = "/rooms/memberships/alive/";
  static final String PATH_A50_REFRESH = "/rooms/memberships/a50_refresh/";
  static final String PATH_FUNCTION_SEQ = "/rooms/functions/seq/";
  static final String PATH_CHECK_STREAMING = "/rooms/streaming/check/";

  /**
   * Pushers (PIiRoomMessage errors aside) report with these codes: 2010 a command the room server
   * could not take, 2011 the membership could no longer be refreshed, 2012 no push came through
   * within the room config's pushFailTimeout.
   */
  static final int ERROR_CHANGE_FAIL = 2010;
  static final int ERROR_REFRESH_FAIL = 2011;
  static final int ERROR_PUSH_FAIL = 2012;

  /**
   * Used as the state broadcast interval whenever rx_config's fs_bc_interval is 0 or less.
   */
  private static final int DEFAULT_STATE_INTERVAL_SECONDS = 8;
  /**
   * Room and self state events longer than this go out in parts that PeerPlayer joins again.
   */
  private static final int IA_EVENT_PART_LENGTH = 512;

  final AecApi aecApi;
  final PIiLiveBaseApi liveApi;
  final JsonConverter jsonConverter;
  final CallbackExecutor callbackExecutor;
  final Logger logger;
  final ErrorReporter errorReporter;
  final RsCacheManager rsCacheManager;
  final String clientSdkVersion;
  final String deviceId;
  /**
   * Replaced by resetUid; read from the worker, the callback thread and the caller's thread.
   */
  volatile String selfUid;
  final String veName;
  final PIiRoomShared.PeerCallback callback;
  private final DebugLogControl debugLogControl;
  private final Player.PlayerListener playerListener;
  private final Action cleanUpAction;
  private final ValueCallback<Integer> stateCallback;

  /**
   * A single thread, so tasks posted here run one at a time in submission order; the timers below
   * also run here.
   */
  final ScheduledExecutorService executor;
  /**
   * Gets the uid at construction for its log lines; a later resetUid does not reach it.
   */
  final CoreConfig rsClient;

  /**
   * Replaced as a whole (by applyResult and setUrlParams), never changed in place, so a reader
   * always sees one consistent config.
   */
  volatile PIiRoomConfig config;
  volatile TranscoderApi transcoder;
  volatile GuiApi transcoderFactory;
  volatile WindowController windowPool;
  volatile AecManager statusController;
  volatile MixerManager musicController;
  volatile FunctionStateManager rxFunction;
  volatile SigClient sigChannel;
  private volatile SigClientApi sigApi;
  private volatile AudioDeviceManager audioDeviceManager;

  /**
   * Kept in the order of the last result; copy-on-write lets other threads iterate it (isJoined,
   * getStatistics) while the worker replaces its contents.
   */
  final List<String> joinedRooms = new CopyOnWriteArrayList<>();
  /**
   * Merged from every changeBehavior; a later command overwrites the mode of the same room.
   */
  final Map<String, Integer> playStreamModes = new ConcurrentHashMap<>();
  /**
   * Keyed by the play target's getKeySafely. kickout, clearRoom and handleMessage remove entries
   * while iterating; ConcurrentHashMap iterators tolerate this without throwing.
   */
  final Map<String, PeerPlayer> playersByKey = new ConcurrentHashMap<>();
  /**
   * Holds the targets with the push url parameters already appended, so later comparisons use the
   * rewritten form on both sides.
   */
  final Map<String, PushTargetSpec> pushTargets = new ConcurrentHashMap<>();
  /**
   * pause sets this at once on the caller's thread; doResume clears it later on the worker.
   */
  volatile boolean paused;
  /**
   * Set by resume before its delay runs; together with paused it marks the window between pause
   * and resume.
   */
  volatile boolean resumed;
  /**
   * While set, new players start paused and doResume does not resume existing ones.
   */
  volatile boolean playersSuspended;
  /**
   * The value last reported by checkA50State; it starts at 0, so the first nonzero peak is
   * reported.
   */
  volatile int peakAxMode;

  private volatile boolean shuttingDown;
  private volatile boolean destroyed;
  private volatile PeerHook peerHook;
  private volatile PushStatusChangeCallback statusCallback;
  private volatile PlayerVolumeDetectConfig volumeDetectConfig;
  /**
   * Starts as an empty default. setup replaces it with the group config, and any result carrying
   * an rx_config replaces it again.
   */
  private RxConfigSpec rxConfig = RxConfigSpec.builder().build();
  /**
   * Holds the window of each player, under the same key as playersByKey.
   */
  private final Map<String, UserWindow> windowsByKey = new ConcurrentHashMap<>();
  /**
   * Holds keys whose player is being built on the callback thread, so a second result cannot start
   * a duplicate. It is a plain set, touched only on the worker.
   */
  private final Set<String> creatingPlayers = new HashSet<>();
  /**
   * Keys whose first media arrived; they count as playing, and only they feed the A50 peak.
   */
  private final Set<String> receivedTargets = ConcurrentHashMap.newKeySet();
  /**
   * Only logged when a player is created.
   */
  private final Map<String, Integer> scenePlayTypes = new HashMap<>();
  /**
   * Futures of signal retries still pending; doShutdown cancels them.
   */
  private final Set<ScheduledFuture<?>> signalRetries = ConcurrentHashMap.newKeySet();
  /**
   * The first message sent carries 1.
   */
  private final AtomicInteger messageSeq = new AtomicInteger();
  /**
   * One id is shared by all parts of one split IA event.
   */
  private final AtomicInteger iaEventMsgId = new AtomicInteger();
  private volatile UserWindow selfWindow;
  private ScheduledFuture<?> refreshFuture;
  private ScheduledFuture<?> aliveFuture;
  private ScheduledFuture<?> stateCheckFuture;
  private ScheduledFuture<?> a50RefreshFuture;
  private ScheduledFuture<?> pushFailFuture;
  /**
   * Counts consecutive refresh failures; reset by any accepted result and after each report.
   */
  private int refreshFailures;
  /**
   * The last status given to the AEC, 0 to 3. It starts at 0, so an idle update changes nothing.
   */
  private int pushPlayStatus;
  /**
   * The time of the last changeBehavior, handed to each new player as its pcb tick.
   */
  private long changeTick;
  /**
   * Whether the last applied result came from the preload cache; new players get 1 for it, else 0.
   */
  private boolean resultPreloaded;
  /**
   * Set only when doPause stopped the capture, so doResume restarts only what it stopped.
   */
  private boolean captureStopped;

  RoomPeer(AecApi aecApi, PIiLiveBaseApi liveApi, JsonConverter jsonConverter,
      CallbackExecutor callbackExecutor, Logger logger, ErrorReporter errorReporter,
      RsCacheManager rsCacheManager, String clientSdkVersion, String deviceId, String selfUid,
      String veName, DebugLogControl debugLogControl, Player.PlayerListener playerListener,
      Action cleanUpAction, ValueCallback<Integer> stateCallback) {
    this.aecApi = aecApi;
    this.liveApi = liveApi;
    this.jsonConverter = jsonConverter;
    this.callbackExecutor = callbackExecutor;
    this.logger = logger;
    this.errorReporter = errorReporter;
    this.rsCacheManager = rsCacheManager;
    this.clientSdkVersion = clientSdkVersion;
    this.deviceId = deviceId;
    this.selfUid = selfUid;
    this.veName = veName;
    // The same object serves as the app callback and as the debug-log switch.
    this.callback = debugLogControl;
    this.debugLogControl = debugLogControl;
    this.playerListener = playerListener;
    this.cleanUpAction = cleanUpAction;
    this.stateCallback = stateCallback;
    // Work handed to the peer after its shutdown is dropped, not thrown back at the caller.
    this.executor = new ScheduledThreadPoolExecutor(1, runnable -> {
      // The thread is named after the uid given here; it is a daemon, so it never keeps the
      // process alive.
      Thread thread = new Thread(runnable, "iRoom-" + selfUid);
      thread.setDaemon(true);
      return thread;
    }, new ThreadPoolExecutor.DiscardPolicy());
    this.rsClient = new CoreConfig(clientSdkVersion, deviceId, rsCacheManager, jsonConverter, logger, selfUid);
  }

  // ---- set-up and life cycle

  /**
   * Called once by configure, before any command: the room config, the local transcoder, the
   * views, the AEC controller, the signalling connection (null when the room's sigMode has none)
   * and the audio route.
   */
  public void setup(PIiRoomConfig config, TranscoderApi transcoder, GuiApi gui, GuiWrapper aecController,
      SigClientApi sigApi, AudioDeviceManager audioDeviceManager) {
    logger.s(TAG, "setup " + config);
    this.config = config;
    this.transcoder = transcoder;
    this.transcoderFactory = gui;
    this.windowPool = gui.getWindowManager();
    this.sigApi = sigApi;
    this.audioDeviceManager = audioDeviceManager;
    errorReporter.setReportWarning(config.reportWarning());
    debugLogControl.setDebugLogging(config.debugLogging());
    // Uses the group's receive config that CoreConfig.loadRxConfig stored, when it is there;
    // otherwise the default stays.
    RxConfigSpec groupRxConfig = rsCacheManager.getRxConfig();
    if (groupRxConfig != null) {
      rxConfig = groupRxConfig;
    }
    statusController = new AecManager(aecApi, audioDeviceManager, logger, callbackExecutor,
        executor, config.aecMode(), config.disableAudioManager(), callback);
    statusController.setAecController(aecController);
    statusController.start();
    // This peer is both the owner and the state listener of the function state manager.
    rxFunction = new FunctionStateManager(this, logger, executor, jsonConverter,
        positiveOr(rxConfig.fs_bc_interval(), DEFAULT_STATE_INTERVAL_SECONDS), this);
    // Negative intervals become 0.
    rxFunction.setSelfReportIntervalSeconds(Math.max(0, rxConfig.fs_bc_self_interval()));
    musicController = new MixerManager(this, rxFunction, transcoder, liveApi, executor, logger, callback);
    // The timers are scheduled on the worker, so their futures are only ever touched on that
    // thread.
    executor.execute(this::scheduleTimers);
  }

  /**
   * Shows the local video and starts capturing, before any push.
   */
  public void startPreview() {
    callbackExecutor.post(this::createTranscoderOnUi);
  }

  private void createTranscoderOnUi() {
    // The volatile field is read once, so every check below works on the same transcoder.
    TranscoderApi transcoder = this.transcoder;
    // Returns when a view exists, so startPreview, a pushing changeBehavior and applyPushTargets
    // may each call this without building a second one.
    if (destroyed || shuttingDown || transcoder == null || transcoder.transcoderPresent()) {
      return;
    }
    // The local window has an empty room id.
    UserWindow window = windowPool.obtainWindow("", selfUid, veName);
    transcoderFactory.createTranscoder(transcoder, window, callback);
    // Success is judged by transcoderPresent after the call; on failure the window goes back to
    // the pool.
    if (!transcoder.transcoderPresent()) {
      logger.e(TAG, "createTranscoder fail");
      windowPool.releaseWindow(window);
      return;
    }
    selfWindow = window;
    // Whether the window is fullscreen goes in as isAnchor.
    transcoder.start(transcoderFactory.isFullscreen(window.getWidth(), window.getHeight()), 0);
    callback.onTranscoderCreated();
  }

  void pause() {
    // The flags change at once, so resumeAllPlayers sees the pause before the worker runs doPause.
    paused = true;
    resumed = false;
    runOnWorkerThread(this::doPause);
  }

  private void doPause() {
    if (checkNotDestroyed("pause")) return;
    PIiRoomConfig config = this.config;
    if (config == null) return;
    if (config.stopPlayOnPause()) {
      for (PeerPlayer player : playersByKey.values()) {
        player.pause();
      }
    }
    // Behavior 0 stops the capture in the background; behavior 1 keeps pushing.
    if (config.backgroundBehavior() == 0 && transcoder != null && transcoder.transcoderPresent()) {
      // captureStopped records that this pause, not something else, stopped the capture.
      transcoder.stop(1, 0);
      captureStopped = true;
    }
  }

  void resume(int delayMs) {
    // Set before the destroyed check, so resumeAllPlayers stops ignoring interruptions even on a
    // destroyed peer.
    resumed = true;
    if (checkNotDestroyed("resume")) return;
    // A negative delay runs at once.
    executor.schedule(this::doResume, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
  }

  private void doResume() {
    // When paused is already false, a resume ran before or no pause happened, so duplicate resumes
    // do nothing.
    if (checkNotDestroyed("resume") || !paused) return;
    paused = false;
    if (captureStopped && transcoder != null) {
      captureStopped = false;
      UserWindow window = selfWindow;
      // Without a local window the capture restarts as not fullscreen.
      transcoder.start(window != null && transcoderFactory.isFullscreen(window.getWidth(), window.getHeight()), 0);
    }
    for (PeerPlayer player : playersByKey.values()) {
      // Suspended players stay paused, but a retry they owe is still rescheduled below.
      if (!playersSuspended) {
        player.resume(0);
      }
      if (player.isRetryPending()) {
        player.scheduleStart();
      }
    }
  }

  void pauseAllPlayers() {
    for (PeerPlayer player : playersByKey.values()) {
      player.pause();
    }
  }

  void resumeAllPlayers(int audioInterruptChannel) {
    // Between pause and resume, a resume after an audio interruption is ignored.
    if (paused && !resumed) return;
    for (PeerPlayer player : playersByKey.values()) {
      player.resume(audioInterruptChannel);
    }
  }

  /**
   * Leaves every room and releases everything. The other peers get a PEER_LEFT message; the app
   * hears onLeftAlliRoom once all is released. Later calls do nothing.
   */
  void forceShutdown() {
    // The check and the set happen under the lock, so only the first caller on any thread
    // proceeds.
    synchronized (this) {
      if (shuttingDown) return;
      shuttingDown = true;
    }
    logger.s(TAG, "forceShutdown " + selfUid);
    executor.execute(this::doShutdown);
  }

  private void doShutdown() {
    for (String rid : joinedRooms) {
      // PEER_LEFT goes out before anything is torn down, while the signalling connection still
      // exists.
      sendSignal(rid, null, null, message(PIiRoomMessage.PEER_LEFT, rid));
    }
    if (!joinedRooms.isEmpty()) {
      // An empty command list with keepJoinedRooms false leaves every room; it is sent only when
      // some room was joined.
      ChangeRefreshRequestSpec leave = ChangeRefreshRequestSpec.change(clientSdkVersion, deviceId,
          PIiRoomShared.getGroupId(), selfUid, veName, false, Collections.emptyList(), null, null);
      // The reply is only logged; shutdown does not wait for it.
      rsClient.post(PATH_CHANGE, jsonConverter.changeRefreshRequestToJson(leave), null, ignoreReply("leave"));
    }
    cancelTimers();
    for (ScheduledFuture<?> retry : signalRetries) {
      retry.cancel(false);
    }
    // Fires onPeerLeft for every player and onLeftiRoom for every room before the peer counts as
    // destroyed.
    clearAllTargets(true);
    destroyed = true;
    if (sigChannel != null) {
      sigChannel.disconnect();
    }
    if (rxFunction != null) {
      rxFunction.shutdown();
    }
    if (musicController != null) {
      musicController.release();
    }
    if (statusController != null) {
      statusController.stop();
    }
    if (transcoder != null) {
      // Teardown ends asynchronously; finishShutdown runs on the callback thread in both branches.
      transcoder.destroy(() -> callbackExecutor.post(this::finishShutdown));
    } else {
      callbackExecutor.post(this::finishShutdown);
    }
  }

  private void finishShutdown() {
    // the transcoder is gone, so nothing of this peer streams any more: the next peer may run
    RoomPeerBase.sPeerRunning = false;
    if (selfWindow != null && windowPool != null) {
      windowPool.releaseWindow(selfWindow);
      selfWindow = null;
    }
    if (transcoderFactory != null) {
      transcoderFactory.release();
    }
    // The app hears onLeftAlliRoom before the owner's cleanup runs.
    callback.onLeftAlliRoom();
    cleanUpAction.call();
    // Stopped last; work posted afterwards is dropped by runOnWorkerThread or by the discard
    // policy.
    executor.shutdown();
    logger.s(TAG, "shutdown finished " + selfUid);
  }

  /**
   * True (after logging) when the peer is shut down or shutting down, so the caller must stop.
   */
  boolean checkNotDestroyed(String method) {
    if (destroyed || shuttingDown) {
      logger.e(TAG, method + " but peer is destroyed");
      return true;
    }
    return false;
  }

  public void runOnWorkerThread(Runnable task) {
    // Logs what the discard policy would drop silently.
    if (executor.isShutdown()) {
      logger.e(TAG, "runOnWorkerThread after shutdown");
      return;
    }
    executor.execute(task);
  }

  void resetUid(String newUid) {
    logger.s(TAG, "resetUid " + selfUid + " -> " + newUid);
    // Requests built afterwards carry the new uid; existing players and push targets keep theirs.
    selfUid = newUid;
  }

  // ---- commands

  /**
   * Sends the commands to the room server and applies its result. keepJoinedRooms keeps the rooms
   * already joined; push tells that some command pushes; allVe applies them to all of the user's
   * ves; rsReqId goes along as a request header; extraConfig is the master profile.
   */
  void changeBehavior(boolean keepJoinedRooms, List<CmdSpec> cmds, String mergeInfo,
      String splitInfo, boolean push, boolean allVe, Map<String, Integer> playModes,
      Map<String, Integer> sceneTypes, String rsReqId, String extraConfig) {
    runOnWorkerThread(() -> doChangeBehavior(keepJoinedRooms, cmds, mergeInfo, splitInfo, push,
        allVe, playModes, sceneTypes, rsReqId, extraConfig));
  }

  private void doChangeBehavior(boolean keepJoinedRooms, List<CmdSpec> cmds, String mergeInfo,
      String splitInfo, boolean push, boolean allVe, Map<String, Integer> playModes,
      Map<String, Integer> sceneTypes, String rsReqId, String extraConfig) {
    if (checkNotDestroyed("changeBehavior")) return;
    // Applied before the destroyed check of the result, so modes and scene types persist even when
    // the request later fails.
    playStreamModes.putAll(playModes);
    scenePlayTypes.putAll(sceneTypes);
    changeTick = System.currentTimeMillis();
    logger.s(TAG, "changeBehavior keep " + keepJoinedRooms + ", push " + push + ", allVe " + allVe
        + ", playModes " + playModes + ", sceneTypes " + sceneTypes + ", cmds " + cmds);
    if (push) {
      // When the device cannot push, nothing is sent; checkCapability reports the error.
      if (!aecApi.checkCapability("pusher", config, callback)) {
        return;
      }
      // The view is created before the server answers, so the transcoder is ready when push
      // targets arrive.
      callbackExecutor.post(this::createTranscoderOnUi);
    }
    List<String> srids = RsCacheManager.sridsOf(cmds);
    // allVe sends no ve name, so the server applies the commands to all of the user's ves.
    ChangeRefreshRequestSpec request = ChangeRefreshRequestSpec.change(clientSdkVersion, deviceId,
        PIiRoomShared.getGroupId(), selfUid, allVe ? null : veName, keepJoinedRooms, cmds,
        mergeInfo, splitInfo, extraConfig);
    // Takes a cached result for these rooms, if one was preloaded.
    RsCacheManager.Entry preloaded = rsCacheManager.take(PIiRoomShared.getNdSelect(),
        PIiRoomShared.getGroupId(), selfUid, srids);
    // A preload that receives streams is played at once; the server's result replaces it when it
    // arrives.
    if (preloaded != null && preloaded.receiveStream) {
      logger.s(TAG, "changeBehavior plays from preload " + srids);
      resultPreloaded = true;
      applyResult(preloaded.result);
    }
    rsClient.post(PATH_CHANGE, jsonConverter.changeRefreshRequestToJson(request), header(rsReqId),
        new RsCallback<String>() {
          @Override
          public void onResponse(String response) {
            runOnWorkerThread(() -> onChangeResult(response, srids));
          }

          @Override
          public void onFailure(int errorCode) {
            runOnWorkerThread(() -> {
              if (checkNotDestroyed("changeBehavior result")) return;
              // A preload that does not receive streams is used only as a fallback. For example,
              // if the request fails after every try, the cached result is applied instead of
              // reporting 2010.
              if (preloaded != null && !preloaded.receiveStream) {
                logger.e(TAG, "changeBehavior fail " + errorCode + ", using preload");
                resultPreloaded = true;
                applyResult(preloaded.result);
                return;
              }
              errorReporter.reportError(ERROR_CHANGE_FAIL, "changeBehavior fail " + errorCode);
            });
          }
        });
  }

  private void onChangeResult(String response, List<String> srids) {
    if (checkNotDestroyed("changeBehavior result")) return;
    // A reply that cannot be parsed counts as a failed command and is reported with 2010.
    ChangeRefreshResultSpec result = jsonConverter.parseChangeRefreshResult(response);
    if (result == null) {
      errorReporter.reportError(ERROR_CHANGE_FAIL, "invalid change result");
      return;
    }
    resultPreloaded = false;
    // onRsSuccess fires for each room of the command, and only when rs_result is 0.
    if (applyResult(result)) {
      for (String rid : srids) {
        callback.onRsSuccess(rid);
      }
    }
  }

  /**
   * Asks the room server for the current result after delayMs; withUsCaps sends along the A50
   * capabilities of every pusher and player.
   */
  void refreshBehavior(boolean withUsCaps, int delayMs) {
    // Checked on the caller's thread, and again by doRefresh when it runs.
    if (checkNotDestroyed("refreshBehavior")) return;
    // Scheduled directly on the executor, not through runOnWorkerThread, so after shutdown it is
    // dropped silently.
    executor.schedule(() -> doRefresh(withUsCaps), Math.max(0, delayMs), TimeUnit.MILLISECONDS);
  }

  private void doRefresh(boolean withUsCaps) {
    // With no room joined there is nothing to refresh.
    if (checkNotDestroyed("refresh") || joinedRooms.isEmpty()) return;
    ChangeRefreshRequestSpec request = ChangeRefreshRequestSpec.refresh(clientSdkVersion, deviceId,
        PIiRoomShared.getGroupId(), selfUid, veName,
        withUsCaps ? collectUsCaps() : Collections.emptyList());
    rsClient.post(PATH_REFRESH, jsonConverter.changeRefreshRequestToJson(request), null,
        new RsCallback<String>() {
          @Override
          public void onResponse(String response) {
            runOnWorkerThread(() -> {
              if (checkNotDestroyed("refresh result")) return;
              ChangeRefreshResultSpec result = jsonConverter.parseChangeRefreshResult(response);
              if (result == null) {
                onRefreshFailure("invalid refresh result");
              } else {
                applyResult(result);
              }
            });
          }

          @Override
          public void onFailure(int errorCode) {
            runOnWorkerThread(() -> onRefreshFailure("refresh fail " + errorCode));
          }
        });
  }

  private void onRefreshFailure(String reason) {
    if (checkNotDestroyed("refresh result")) return;
    refreshFailures++;
    logger.e(TAG, reason + ", failures " + refreshFailures);
    // For example, with rx_retry 3 the third consecutive failure reports 2011 and starts the count
    // again. An rx_retry of 0 or less reports every failure.
    if (refreshFailures >= Math.max(1, rxConfig.rx_retry())) {
      refreshFailures = 0;
      errorReporter.reportError(ERROR_REFRESH_FAIL, reason);
    }
  }

  void kickout(String rid, String uid, boolean notifyServer, String rsReqId) {
    runOnWorkerThread(() -> {
      if (checkNotDestroyed("kickout")) return;
      logger.s(TAG, "kickout " + rid + " " + uid + " notifyServer " + notifyServer);
      for (Map.Entry<String, PeerPlayer> entry : playersByKey.entrySet()) {
        PlayTargetSpec target = entry.getValue().getPlayTarget();
        // Removes every ve of that user in the room.
        if (TextUtils.equals(target.getSrid(), rid) && TextUtils.equals(target.from_uid(), uid)) {
          removePlayer(entry.getKey(), true);
        }
      }
      if (notifyServer) {
        // The leave is sent on behalf of the kicked uid, with keepJoinedRooms true, so only that
        // room is left.
        CmdSpec leave = CmdSpec.create(rid, jsonConverter.legacyCmdToJson(LegacyCmdSpec.createLeaveCmd()));
        ChangeRefreshRequestSpec request = ChangeRefreshRequestSpec.change(clientSdkVersion,
            deviceId, PIiRoomShared.getGroupId(), uid, null, true,
            Collections.singletonList(leave), null, null);
        rsClient.post(PATH_KICKOUT, jsonConverter.changeRefreshRequestToJson(request),
            header(rsReqId), ignoreReply("kickout " + uid));
      }
    });
  }

  /**
   * The rooms of a command, told to the signalling connection: kept rooms are added to the
   * registration, otherwise they replace it.
   */
  void notifyRoomChange(boolean keepJoinedRooms, List<String> rooms) {
    SigClient sigClient = sigChannel;
    if (sigClient != null) {
      sigClient.register(keepJoinedRooms, rooms);
    }
  }

  void getFunctionSeq(RsCallback<Long> callback) {
    runOnWorkerThread(() -> {
      // Blocks the worker until the server answers or every try fails; a sequence of 0 or less
      // counts as failure.
      long seq = queryFunctionSeq();
      if (seq > 0) {
        callback.onResponse(seq);
      } else {
        callback.onFailure(CoreConfig.ERROR_NO_REPLY);
      }
    });
  }

  /**
   * The next sequence number of the room's shared function state, or -1; blocks.
   */
  long queryFunctionSeq() {
    String response = rsClient.execute(PATH_FUNCTION_SEQ, jsonConverter.functionSeqRequestToJson(
        FunctionSeqRequest.create(clientSdkVersion, deviceId, PIiRoomShared.getGroupId(), selfUid, veName)), null);
    // An empty reply or one that cannot be parsed gives -1.
    FunctionSeqResult result = response == null ? null : jsonConverter.parseFunctionSeqResult(response);
    return result == null ? -1 : result.seq();
  }

  void checkStreaming(String rid, List<CheckedUser> users, RsCallback<List<CheckedUser>> callback) {
    // Built on the caller's thread; the callback runs on the request thread, not the worker.
    String body = jsonConverter.checkStreamingRequestToJson(CheckStreamingRequest.create(
        clientSdkVersion, deviceId, PIiRoomShared.getGroupId(), rid, users));
    rsClient.post(PATH_CHECK_STREAMING, body, new RsCallback<String>() {
      @Override
      public void onResponse(String response) {
        CheckStreamingResult result = jsonConverter.parseCheckStreamingResult(response);
        if (result == null) {
          // A reply that cannot be parsed is reported as no reply.
          callback.onFailure(CoreConfig.ERROR_NO_REPLY);
        } else {
          callback.onResponse(result.users());
        }
      }

      @Override
      public void onFailure(int errorCode) {
        callback.onFailure(errorCode);
      }
    });
  }

  // ---- results of the room server

  /**
   * Applies a result; false when the server refused (rs_result not 0), which is reported.
   */
  private boolean applyResult(ChangeRefreshResultSpec result) {
    // On a refusal nothing of the result is applied, and refreshFailures is left as it was.
    if (result.rs_result() != 0) {
      errorReporter.reportError(result.rs_result(), "rs_result");
      return false;
    }
    refreshFailures = 0;
    if (result.rx_config() != null) {
      rxConfig = result.rx_config();
      // New intervals take effect at once, since scheduleTimers cancels the running timers first.
      scheduleTimers();
      rxFunction.setStateIntervalSeconds(positiveOr(rxConfig.fs_bc_interval(), DEFAULT_STATE_INTERVAL_SECONDS));
      rxFunction.setSelfReportIntervalSeconds(Math.max(0, rxConfig.fs_bc_self_interval()));
    }
    if (result.room_config() != null) {
      // The server's room config is merged into the current config, then handed to the transcoder.
      config = config.updateRoomConfig(result.room_config());
      transcoder.updateRoomConfig(config);
      errorReporter.setReportWarning(config.reportWarning());
    }
    if (result.capture_param() != null) {
      transcoder.updateCaptureParam(result.capture_param());
    }
    if (!TextUtils.isEmpty(result.ec_param())) {
      aecApi.applyEcParams(result.ec_param());
    }
    if (!TextUtils.isEmpty(result.mc_global_params())) {
      setMcGlobalParams(result.mc_global_params());
    }
    if (!TextUtils.isEmpty(result.app_private_data())) {
      callback.onReceiveAppPrivateData(result.app_private_data());
    }
    // Rooms are updated before targets, so the app hears of a joined room before its players and
    // pushes start.
    updateJoinedRooms(result.getJoinedRoomsSafely());
    applyPushTargets(result.getPushTargetsSafely());
    applyPlayTargets(result.getPlayTargetsSafely());
    applyActs(result.getActsSafely());
    // Each command goes to the pusher of its room; a command for a room this peer does not push in
    // is dropped.
    for (StreamEventCmd cmd : result.getStreamEventCmdsSafely()) {
      String key = findPushKeyBySrid(cmd.srid());
      if (key != null) {
        transcoder.sendStreamEvent(key, cmd.events());
      }
    }
    if (result.sig() != null) {
      // connectSig does nothing once a connection exists, so only the first result with a sig part
      // connects.
      connectSig(result.sig());
    }
    if (result.sigcmd() != null) {
      runSigCmd(result.sigcmd());
    }
    updatePushPlayStatus();
    return true;
  }

  private void updateJoinedRooms(List<String> rooms) {
    // The old list is kept as a snapshot to tell joined rooms from left ones.
    List<String> old = new ArrayList<>(joinedRooms);
    joinedRooms.clear();
    joinedRooms.addAll(rooms);
    for (String rid : rooms) {
      if (!old.contains(rid)) {
        callback.onJoinediRoom2(rid);
        long legacyRid = UrlUtils.toLegacyRid(rid);
        // The numeric legacy callbacks fire only when the room id converts to a positive number.
        if (legacyRid > 0) {
          callback.onJoinediRoom(legacyRid);
        }
        if (transcoder.transcoderPresent()) {
          transcoder.reportJoinRoom(System.currentTimeMillis());
        }
      }
    }
    for (String rid : old) {
      if (!rooms.contains(rid)) {
        notifyRoomLeft(rid);
      }
    }
    // List equality includes order, so a reorder of the same rooms also re-registers them and
    // restarts the A50 timers.
    if (!old.equals(rooms)) {
      notifyRoomChange(false, new ArrayList<>(rooms));
      startStateCheckTask();
    }
  }

  private void notifyRoomLeft(String rid) {
    callback.onLeftiRoom2(rid);
    long legacyRid = UrlUtils.toLegacyRid(rid);
    if (legacyRid > 0) {
      callback.onLeftiRoom(legacyRid);
    }
  }

  private void applyPushTargets(List<PushTargetSpec> targets) {
    Map<String, PushTargetSpec> valid = new LinkedHashMap<>();
    for (PushTargetSpec target : targets) {
      // Invalid targets are dropped, so a server result that has them also stops their existing
      // pushes.
      if (!target.isValid(selfUid)) {
        logger.e(TAG, "invalid push target " + target);
        continue;
      }
      String url = UrlUtils.appendParams(target.url(), config.pushUrlParamsOverride());
      valid.put(target.getKeySafely(), target.toBuilder().url(url).build());
    }
    // After this loop every key in pushTargets is also in valid, so an empty valid means nothing
    // is pushed any more.
    for (String key : new ArrayList<>(pushTargets.keySet())) {
      if (!valid.containsKey(key)) {
        pushTargets.remove(key);
        transcoder.removeStreaming(key);
      }
    }
    if (pushTargets.isEmpty() && valid.isEmpty()) {
      onPushStopped();
      return;
    }
    // Without a view, creation hops to the callback thread and the targets are added back on the
    // worker; the return keeps them from being added twice.
    if (!valid.isEmpty() && !transcoder.transcoderPresent()) {
      callbackExecutor.post(() -> {
        createTranscoderOnUi();
        runOnWorkerThread(() -> {
          if (!checkNotDestroyed("addStreaming")) {
            addPushTargets(valid);
          }
        });
      });
      return;
    }
    addPushTargets(valid);
  }

  private void addPushTargets(Map<String, PushTargetSpec> targets) {
    for (Map.Entry<String, PushTargetSpec> entry : targets.entrySet()) {
      PushTargetSpec existing = pushTargets.get(entry.getKey());
      pushTargets.put(entry.getKey(), entry.getValue());
      // A new key starts a pusher and the push-fail timer, a changed target is reconfigured, and
      // an equal one is left alone.
      if (existing == null) {
        transcoder.addStreaming(entry.getValue());
        RoomPeerBase.sPeerRunning = true;
        // Only one timer runs; each new pusher restarts it.
        schedulePushFailCheck();
      } else if (!existing.equals(entry.getValue())) {
        transcoder.reconfigure(entry.getValue());
      }
    }
    updatePushPlayStatus();
  }

  private void onPushStopped() {
    // The running flag is cleared only once the transcoder has no stream left.
    if (transcoder == null || !transcoder.hasStreaming()) {
      RoomPeerBase.sPeerRunning = false;
    }
    if (pushFailFuture != null) {
      pushFailFuture.cancel(false);
      pushFailFuture = null;
    }
  }

  private void schedulePushFailCheck() {
    if (pushFailFuture != null) {
      pushFailFuture.cancel(false);
    }
    // For example, with pushFailTimeout 10, error 2012 is reported 10 s later unless
    // onPushSuccess(true) came first or no targets remain. A timeout of 0 waits 1 s.
    pushFailFuture = executor.schedule(() -> {
      // Cleared first, so onPushSuccess does not cancel a future that has already run.
      pushFailFuture = null;
      if (!destroyed && !pushTargets.isEmpty()) {
        errorReporter.reportError(ERROR_PUSH_FAIL, "no push within " + config.pushFailTimeout() + "s");
      }
    }, Math.max(1, config.pushFailTimeout()), TimeUnit.SECONDS);
  }

  /**
   * The pusher of room srid came through (or broke); the other peers of the room are told so they
   * can play it.
   */
  public void onPushSuccess(String srid, boolean success) {
    runOnWorkerThread(() -> {
      if (checkNotDestroyed("onPushSuccess")) return;
      PushStatusChangeCallback statusCallback = this.statusCallback;
      if (success) {
        if (pushFailFuture != null) {
          pushFailFuture.cancel(false);
          pushFailFuture = null;
        }
        callback.onPushStatusChange(1);
        if (statusCallback != null) {
          statusCallback.onPushStatusChange(1);
        }
        // The key is null when no push target is in that room any more.
        callback.onPushStreamingSuccess(srid, findPushKeyBySrid(srid));
        // The room's other peers refresh on PEER_PUSH_SUCCESS and then get this stream as a play
        // target.
        sendSignal(srid, null, null, message(PIiRoomMessage.PEER_PUSH_SUCCESS, srid));
      } else {
        callback.onPushStatusChange(0);
        if (statusCallback != null) {
          statusCallback.onPushStatusChange(0);
        }
        // A broken push restarts the wait, so 2012 follows if it does not come back in time.
        schedulePushFailCheck();
      }
    });
  }

  /**
   * Plays every valid target meant for this peer, stops the players whose target is gone and
   * updates the others. A peer hook may veto both.
   */
  private void applyPlayTargets(List<PlayTargetSpec> targets) {
    Map<String, PlayTargetSpec> valid = validPlayTargets(targets);
    for (String key : new ArrayList<>(playersByKey.keySet())) {
      if (valid.containsKey(key)) {
        continue;
      }
      PlayTargetSpec old = playersByKey.get(key).getPlayTarget();
      PeerHook hook = peerHook;
      // A hook returning false keeps the player even though the server dropped its target.
      if (hook == null || hook.onPeerLeft2(old.getSrid(), old.from_uid())) {
        removePlayer(key, true);
      }
    }
    addPlayTargets(valid);
  }

  private Map<String, PlayTargetSpec> validPlayTargets(List<PlayTargetSpec> targets) {
    Map<String, PlayTargetSpec> valid = new LinkedHashMap<>();
    for (PlayTargetSpec target : targets) {
      if (!PlayTargetSpec.isValidAfterRefined(target, selfUid)) {
        logger.e(TAG, "invalid play target " + target);
        continue;
      }
      // The peer's own streams are never played.
      if (TextUtils.equals(target.from_uid(), selfUid)) {
        continue;
      }
      List<String> urls = new ArrayList<>(target.url());
      // play_stream_mode is 1-based into the url list; for example, mode 4 selects url(3), the
      // fourth entry.
      int index = target.play_stream_mode() - 1;
      String url = UrlUtils.appendParams(urls.get(index), config.linkUrlParamsOverride());
      // CDN streams (mode 4) are fetched from the address HTTP DNS gives for their host.
      urls.set(index, target.play_stream_mode() == 4 ? rsCacheManager.resolveUrl(url) : url);
      // Only the url of the current mode is rewritten; the other entries stay as the server sent
      // them.
      valid.put(target.getKeySafely(), target.toBuilder().url(urls).build());
    }
    return valid;
  }

  private void addPlayTargets(Map<String, PlayTargetSpec> targets) {
    for (Map.Entry<String, PlayTargetSpec> entry : targets.entrySet()) {
      PeerPlayer player = playersByKey.get(entry.getKey());
      if (player != null) {
        // An existing player is updated in place rather than recreated.
        player.updatePlayTarget(entry.getValue(), false, 0, false);
        continue;
      }
      // Skipped while an earlier result is still building the player.
      if (creatingPlayers.contains(entry.getKey())) {
        continue;
      }
      PlayTargetSpec target = entry.getValue();
      PeerHook hook = peerHook;
      // A hook returning false keeps this target from being played.
      if (hook != null && !hook.onPeerJoined2(target.getSrid(), target.from_uid())) {
        continue;
      }
      createPlayer(entry.getKey(), target);
    }
  }

  private void createPlayer(String key, PlayTargetSpec target) {
    // The key is marked on the worker before posting, so results applied meanwhile skip it.
    creatingPlayers.add(key);
    // The ticks are taken on the worker before the hop, so they describe the command that led to
    // this player.
    long plcTick = System.currentTimeMillis();
    long pitType = resultPreloaded ? 1 : 0;
    long pcbTick = changeTick;
    logger.s(TAG, "createPlayer " + key + " scene " + scenePlayTypes.get(target.getSrid()));
    callbackExecutor.post(() -> {
      if (destroyed || shuttingDown) {
        // The key is removed back on the worker, since the set is only touched there.
        runOnWorkerThread(() -> creatingPlayers.remove(key));
        return;
      }
      UserWindow window = windowPool.obtainWindow(target.getSrid(), target.from_uid(), target.ve_name());
      PlayRequestInfo requestInfo = new PlayRequestInfo(pitType, pcbTick, plcTick, System.currentTimeMillis());
      PeerPlayer player = new PeerPlayer(logger, callbackExecutor, transcoderFactory,
          target.url().get(target.play_stream_mode() - 1), target, playerListener, window, config,
          (paused && config.stopPlayOnPause()) || playersSuspended, 0, requestInfo, false,
          jsonConverter, volumeDetectConfig);
      runOnWorkerThread(() -> {
        creatingPlayers.remove(key);
        // Dropped when the peer shut down meanwhile or when GuiApi gave no Player, as it does
        // without a container; its window still goes back to the pool.
        if (destroyed || shuttingDown || player.getPlayer() == null) {
          logger.e(TAG, "createPlayer " + key + " dropped");
          player.stopPlay(() -> windowPool.releaseWindow(window));
          return;
        }
        playersByKey.put(key, player);
        windowsByKey.put(key, window);
        // The player joins the maps before it starts, so its events find it by key.
        player.scheduleStart();
      });
    });
  }

  /**
   * Stops the player (waiting for the callback thread) and gives its window back.
   */
  private void removePlayer(String key, boolean notify) {
    // Removed first, so a second call for the same key does nothing.
    PeerPlayer player = playersByKey.remove(key);
    if (player == null) {
      return;
    }
    receivedTargets.remove(key);
    UserWindow window = windowsByKey.remove(key);
    PlayTargetSpec target = player.getPlayTarget();
    logger.s(TAG, "removePlayer " + key);
    // The window is released only after the player has stopped.
    player.stopPlay(() -> windowPool.releaseWindow(window));
    if (notify) {
      callback.onPeerLeft2(target.getSrid(), target.from_uid());
      long legacyRid = UrlUtils.toLegacyRid(target.getSrid());
      if (legacyRid > 0) {
        callback.onPeerLeft(legacyRid, target.from_uid());
      }
    }
    updatePushPlayStatus();
  }

  /**
   * Stops every push and every player; with leaveRooms the rooms are left too.
   */
  void clearAllTargets(boolean leaveRooms) {
    logger.s(TAG, "clearAllTargets leaveRooms " + leaveRooms);
    for (String key : new ArrayList<>(pushTargets.keySet())) {
      // Every pusher is stopped, whatever its room.
      pushTargets.remove(key);
      if (transcoder != null) {
        transcoder.removeStreaming(key);
      }
    }
    onPushStopped();
    for (String key : new ArrayList<>(playersByKey.keySet())) {
      // With notify true the app hears onPeerLeft for every player.
      removePlayer(key, true);
    }
    if (leaveRooms) {
      // Only left rooms' callbacks fire here; the server is not told.
      for (String rid : joinedRooms) {
        notifyRoomLeft(rid);
      }
      joinedRooms.clear();
    }
    updatePushPlayStatus();
  }

  /**
   * Removes what belongs to one room, after it was destroyed or this peer was put out of it.
   */
  private void clearRoom(String rid) {
    // The walk over the live map is safe, as removePlayer deletes the entry being visited.
    for (Map.Entry<String, PeerPlayer> entry : playersByKey.entrySet()) {
      if (TextUtils.equals(entry.getValue().getPlayTarget().getSrid(), rid)) {
        removePlayer(entry.getKey(), true);
      }
    }
    for (Map.Entry<String, PushTargetSpec> entry : pushTargets.entrySet()) {
      if (TextUtils.equals(entry.getValue().getSrid(), rid)) {
        pushTargets.remove(entry.getKey());
        transcoder.removeStreaming(entry.getKey());
      }
    }
    if (pushTargets.isEmpty()) {
      onPushStopped();
    }
    // Callbacks and re-registration happen only when the room was actually joined.
    if (joinedRooms.remove(rid)) {
      notifyRoomLeft(rid);
      notifyRoomChange(false, new ArrayList<>(joinedRooms));
    }
    updatePushPlayStatus();
  }

  private void applyActs(List<UsAct> acts) {
    for (UsAct act : acts) {
      if (act.type() == UsAct.TYPE_PUSHER) {
        if (transcoder.takeUsAct(act)) {
          // The app hears the new ax mode only when the transcoder took the act.
          callback.onSelfAxModeChanged(act.getAxMode());
        }
      } else if (act.type() == UsAct.TYPE_PLAYER) {
        // Keys are compared after normalizing, and every player whose key matches gets the act.
        String key = UrlUtils.normalize(act.key());
        for (Map.Entry<String, PeerPlayer> entry : playersByKey.entrySet()) {
          if (TextUtils.equals(key, UrlUtils.normalize(entry.getKey()))) {
            entry.getValue().updateAct(act);
          }
        }
      }
    }
  }

  private List<UsCapSpec> collectUsCaps() {
    // Pushers come first, then players; a null capability is left out.
    List<UsCapSpec> caps = new ArrayList<>();
    for (String key : pushTargets.keySet()) {
      UsCapSpec cap = transcoder.getUsCap(key);
      if (cap != null) {
        caps.add(cap);
      }
    }
    for (PeerPlayer player : playersByKey.values()) {
      UsCapSpec cap = player.getUsCapSpec();
      if (cap != null) {
        caps.add(cap);
      }
    }
    return caps;
  }

  /**
   * 0 idle, 1 playing, 2 pushing, 3 both; it decides the echo cancellation.
   */
  private void updatePushPlayStatus() {
    // Before setup nothing is known, so nothing happens.
    if (transcoder == null || statusController == null) return;
    boolean pushing = !pushTargets.isEmpty();
    // A player counts as playing as soon as it exists, before any media has arrived.
    boolean playing = !receivedTargets.isEmpty() || !playersByKey.isEmpty();
    // For example, pushing while one player exists gives 2 + 1 = 3.
    int status = (pushing ? 2 : 0) + (playing ? 1 : 0);
    // An unchanged status makes none of the calls below, so repeated updates cost nothing.
    if (status == pushPlayStatus) {
      return;
    }
    pushPlayStatus = status;
    statusController.setPushPlayStatus(status);
    statusController.updateAec(true, true);
    transcoder.updatePushPlayStatus(playing);
    audioDeviceManager.updatePushPlayStatus(pushing, playing);
  }

  void updatePush(PushTargetSpec target) {
    pushTargets.put(target.getKeySafely(), target);
    transcoder.reconfigure(target);
  }

  // ---- players

  /**
   * The player of the user in room rid; among several ves, the one named veName, else the first.
   */
  PeerPlayer findBestPlayer(String rid, String uid, String veName) {
    PeerPlayer found = null;
    for (PeerPlayer player : playersByKey.values()) {
      PlayTargetSpec target = player.getPlayTarget();
      if (target == null || !TextUtils.equals(target.from_uid(), uid)) {
        continue;
      }
      // An empty rid matches players in any room.
      if (!TextUtils.isEmpty(rid) && !TextUtils.equals(target.getSrid(), rid)) {
        continue;
      }
      // An exact ve match, or an empty veName, returns at once; otherwise the first match found is
      // kept. For example, asking for ve B when only ve A plays returns A's player.
      if (TextUtils.isEmpty(veName) || TextUtils.equals(target.ve_name(), veName)) {
        return player;
      }
      if (found == null) {
        found = player;
      }
    }
    return found;
  }

  /**
   * The first media of the target arrived.
   */
  void onTargetReceived(String key) {
    // Can run off the worker; the set is concurrent for that reason.
    receivedTargets.add(key);
    updatePushPlayStatus();
  }

  void updatePlayerVeName(PlayTargetSpec target, String newVeName) {
    runOnWorkerThread(() -> {
      String oldKey = target.getKeySafely();
      PeerPlayer player = playersByKey.get(oldKey);
      if (player == null) {
        logger.e(TAG, "updatePlayerVeName but no player " + oldKey);
        return;
      }
      // The new ve name can change the player's key, so both maps are re-keyed below.
      player.setNewVeName(newVeName, 0);
      String newKey = player.getPlayTarget().getKeySafely();
      if (!newKey.equals(oldKey)) {
        playersByKey.remove(oldKey);
        playersByKey.put(newKey, player);
        UserWindow window = windowsByKey.remove(oldKey);
        if (window != null) {
          windowsByKey.put(newKey, window);
        }
      }
      // The old ve name comes from the target passed in, which keeps its name as it was before the
      // change.
      callback.onVeNameChanged(target.getSrid(), target.from_uid(), target.ve_name(), newVeName);
    });
  }

  void updateVolumeDetect(boolean enable, short threshold, float detectInterval) {
    // Stored so that players created later start with the same detection.
    volumeDetectConfig = PlayerVolumeDetectConfig.create(enable, threshold, detectInterval);
    runOnWorkerThread(() -> {
      for (PeerPlayer player : playersByKey.values()) {
        player.detectPlayerVolume(enable, threshold, detectInterval);
      }
    });
  }

  void onPlayNetStatus(PlayTargetSpec target, int type, String result) {
    callback.onNetStatusResult(String.valueOf(type), target.getKeySafely(), result);
  }

  long getTotalUsage() {
    long total = 0;
    for (PeerPlayer player : playersByKey.values()) {
      // Sums the played time of all current players; players already removed no longer count.
      total += player.getPlayedTime();
    }
    return total;
  }

  long get4GUsage() {
    return transcoder == null ? 0 : transcoder.get4GUsage();
  }

  Statistics getStatistics() {
    return new Statistics(joinedRooms.size(), pushTargets.size(), playersByKey.size(),
        get4GUsage(), getTotalUsage());
  }

  public boolean isJoined() {
    return !joinedRooms.isEmpty();
  }

  void setPeerHook(PeerHook hook) {
    peerHook = hook;
  }

  void setStatusCallback(PushStatusChangeCallback statusCallback) {
    this.statusCallback = statusCallback;
  }

  /**
   * The url parameter overrides apply to the push and play targets that come afterwards.
   */
  void setUrlParams(String pushUrlParams, String encUrlParams, String linkUrlParams) {
    config = config.toBuilder()
        .pushUrlParamsOverride(pushUrlParams)
        .encUrlParamsOverride(encUrlParams)
        .linkUrlParamsOverride(linkUrlParams)
        .build();
    transcoder.updateRoomConfig(config);
  }

  public void setMcGlobalParams(String params) {
    if (transcoder != null) {
      transcoder.setMcGlobalParams(params);
    }
  }

  // ---- events of the transcoder

  public void onCameraStarted() {
    callback.onCameraStart();
  }

  public void onNetStatus(int type, int status, String msg) {
    callback.onNetStatusResult(String.valueOf(type), String.valueOf(status), msg);
  }

  public void updateMixMusicStatus(boolean active) {
    AecManager aecManager = statusController;
    if (aecManager == null) {
      return;
    }
    // While music is mixed, a change of the audio device leaves the AEC as it is.
    if (active) {
      aecManager.setAecEnabled(false);
    } else {
      aecManager.refreshAecEnabled();
    }
  }

  // ---- stream events and the room's shared state

  String firstPushKey() {
    // Map order is not defined, so with several pushers the one returned is arbitrary; null when
    // nothing is pushed.
    for (String key : pushTargets.keySet()) {
      return key;
    }
    return null;
  }

  String findPushKeyBySrid(String srid) {
    // The first pusher found for the room; with several in one room, which one is not defined.
    for (Map.Entry<String, PushTargetSpec> entry : pushTargets.entrySet()) {
      if (TextUtils.equals(entry.getValue().getSrid(), srid)) {
        return entry.getKey();
      }
    }
    return null;
  }

  /**
   * Sends an IA event in the stream of the pusher with this key. Type 36 travels in msg, the
   * others in iroom_data; long room and self state events go in parts.
   */
  void sendIaEvent(String pushKey, int eventType, String data) {
    TranscoderApi transcoder = this.transcoder;
    if (pushKey == null || transcoder == null || data == null) {
      logger.e(TAG, "sendIaEvent " + eventType + " but no pusher");
      return;
    }
    List<StreamEventSpec> events = new ArrayList<>();
    if ((eventType == IAEvent.IAEVENT_ROOM_STATE_EVENT || eventType == IAEvent.IAEVENT_SELF_STATE_EVENT)
        && data.length() > IA_EVENT_PART_LENGTH) {
      // One id groups all parts, so the receiving side can join them in order.
      int msgId = iaEventMsgId.incrementAndGet();
      // Ceiling division: for example, 1300 characters give 3 parts of 512, 512 and 276, with
      // indexes 0 to 2.
      int total = (data.length() + IA_EVENT_PART_LENGTH - 1) / IA_EVENT_PART_LENGTH;
      for (int i = 0; i < total; i++) {
        String part = data.substring(i * IA_EVENT_PART_LENGTH,
            Math.min(data.length(), (i + 1) * IA_EVENT_PART_LENGTH));
        events.add(StreamEventSpec.create(jsonConverter.iaEventToJson(
            IAEvent.createOptimizeMsg(eventType, part, msgId, total, i))));
      }
    } else if (eventType == IAEvent.IAEVENT_USER_DEFINED_SEI_EVENT) {
      events.add(StreamEventSpec.create(jsonConverter.iaEventToJson(IAEvent.createSeiMsg(eventType, data))));
    } else {
      events.add(StreamEventSpec.create(jsonConverter.iaEventToJson(IAEvent.createMsg(eventType, data))));
    }
    transcoder.sendStreamEvent(pushKey, events);
  }

  @Override
  public void onCameraZoomChanged(float ratio) {
    transcoder.setZoomRatio(ratio);
  }

  @Override
  public void onExternalDataChanged(String state) {
    callback.onChangeExternalState(state);
  }

  @Override
  public void onSelfExternalDataChanged(String state) {
    callback.onChangeSelfExternalState(state);
  }

  /**
   * Shared music starts at the pzvt in its config, on every peer alike.
   */
  @Override
  public void onMusicConfigChanged(MixMusicConfigSpec config, boolean local) {
    logger.s(TAG, "onMusicConfigChanged local " + local);
    // Local and remote changes alike start the mixer with the shared config.
    musicController.startMusicMixer(config, false, false);
  }

  @Override
  public void onMetronomeConfigChanged(MetronomeChannelConfigSpec config, boolean local) {
    logger.s(TAG, "onMetronomeConfigChanged local " + local);
    musicController.startMetronomeMixer(config, false, false);
  }

  /**
   * Re-syncs the pzvt clock; 0 means it is unavailable.
   */
  int refreshPzvt(int optional) {
    return liveApi.refreshPzvt(optional);
  }

  // ---- A50 state

  /**
   * The highest ax mode among the streams received; a change is reported to the app and to the
   * peer.
   */
  void checkA50State() {
    runOnWorkerThread(() -> {
      if (checkNotDestroyed("checkA50State")) return;
      int peak = 0;
      // Only streams whose first media arrived count; with none, the peak is 0.
      for (Map.Entry<String, PeerPlayer> entry : playersByKey.entrySet()) {
        if (receivedTargets.contains(entry.getKey())) {
          peak = Math.max(peak, entry.getValue().getPushA50State());
        }
      }
      // Reported only when the peak changes, both to the app and to the owner's state callback.
      if (peak != peakAxMode) {
        peakAxMode = peak;
        callback.onRoomAxModeChanged(peak);
        stateCallback.call(peak);
      }
    });
  }

  /**
   * (Re)starts the periodic A50 state check and A50 refresh for the rooms joined now.
   */
  void startStateCheckTask() {
    runOnWorkerThread(() -> {
      // The old timers are cancelled first, so calling this again replaces them rather than
      // stacking them.
      if (stateCheckFuture != null) {
        stateCheckFuture.cancel(false);
        stateCheckFuture = null;
      }
      if (a50RefreshFuture != null) {
        a50RefreshFuture.cancel(false);
        a50RefreshFuture = null;
      }
      // Without a joined room both timers stay off.
      if (destroyed || shuttingDown || joinedRooms.isEmpty()) return;
      // Intervals are in seconds, and the first run waits one full interval.
      if (rxConfig.a50_state_check_interval() > 0) {
        stateCheckFuture = executor.scheduleWithFixedDelay(this::checkA50State,
            rxConfig.a50_state_check_interval(), rxConfig.a50_state_check_interval(), TimeUnit.SECONDS);
      }
      if (rxConfig.a50_refresh_interval() > 0) {
        a50RefreshFuture = executor.scheduleWithFixedDelay(this::refreshA50,
            rxConfig.a50_refresh_interval(), rxConfig.a50_refresh_interval(), TimeUnit.SECONDS);
      }
    });
  }

  private void refreshA50() {
    if (checkNotDestroyed("refreshA50")) return;
    String body = jsonConverter.A50RefreshRequestToJson(A50RefreshRequest.create(clientSdkVersion,
        deviceId, PIiRoomShared.getGroupId(), selfUid, veName, collectUsCaps()));
    // Blocks the worker until the server answers or every try fails.
    String response = rsClient.execute(PATH_A50_REFRESH, body, null);
    A50RefreshResult result = response == null ? null : jsonConverter.parseA50RefreshResult(response);
    if (result == null) {
      logger.e(TAG, "refreshA50 fail");
      return;
    }
    if (result.us_acts() != null) {
      applyActs(result.us_acts());
    }
    if (result.caps() != null) {
      // Grouped by reported user, then by the other user of each capability.
      Map<Cap.User, Map<Cap.User, List<Cap>>> caps = new HashMap<>();
      for (UserCap userCap : result.caps()) {
        Map<Cap.User, List<Cap>> byPeer = new HashMap<>();
        addCaps(byPeer, userCap.play_caps(), true);
        addCaps(byPeer, userCap.push_caps(), false);
        caps.put(userCap.user(), byPeer);
      }
      callback.onUserCapResult(caps);
    }
  }

  /**
   * Groups caps by the other user: the sender of what is played, the receiver of what is pushed.
   */
  private static void addCaps(Map<Cap.User, List<Cap>> byPeer, List<Cap> caps, boolean play) {
    if (caps == null) {
      return;
    }
    for (Cap cap : caps) {
      // For a played stream the other user is the sender; for a pushed stream it is the receiver.
      Cap.User peer = play ? cap.from_user() : cap.to_user();
      List<Cap> list = byPeer.get(peer);
      if (list == null) {
        list = new ArrayList<>();
        byPeer.put(peer, list);
      }
      list.add(cap);
    }
  }

  // ---- timers

  /**
   * Periodic refresh (rx_config refresh) and alive report (rx_config hb), both in seconds; an
   * interval of 0 or less disables one.
   */
  private void scheduleTimers() {
    // Cancelled first, so new rx_config intervals replace the old timers.
    cancelRxTimers();
    if (destroyed || shuttingDown) return;
    if (rxConfig.refresh() > 0) {
      // Fixed delay: each run is counted from the end of the previous one, so slow runs never
      // overlap.
      refreshFuture = executor.scheduleWithFixedDelay(() -> doRefresh(false),
          rxConfig.refresh(), rxConfig.refresh(), TimeUnit.SECONDS);
    }
    if (rxConfig.hb() > 0) {
      aliveFuture = executor.scheduleWithFixedDelay(this::reportAlive,
          rxConfig.hb(), rxConfig.hb(), TimeUnit.SECONDS);
    }
  }

  /** The timers that scheduleTimers starts; the other timers are left to their owners. */
  private void cancelRxTimers() {
    if (refreshFuture != null) {
      refreshFuture.cancel(false);
      refreshFuture = null;
    }
    if (aliveFuture != null) {
      aliveFuture.cancel(false);
      aliveFuture = null;
    }
  }

  private void cancelTimers() {
    cancelRxTimers();
    if (stateCheckFuture != null) {
      stateCheckFuture.cancel(false);
      stateCheckFuture = null;
    }
    if (a50RefreshFuture != null) {
      a50RefreshFuture.cancel(false);
      a50RefreshFuture = null;
    }
    if (pushFailFuture != null) {
      pushFailFuture.cancel(false);
      pushFailFuture = null;
    }
  }

  private void reportAlive() {
    if (checkNotDestroyed("reportAlive") || joinedRooms.isEmpty()) return;
    String body = jsonConverter.reportRequestToJson(ReportAliveRequest.create(clientSdkVersion,
        deviceId, PIiRoomShared.getGroupId(), selfUid, new ArrayList<>(joinedRooms)));
    // Blocks the worker; the reply is only logged.
    String response = rsClient.execute(PATH_ALIVE, body, null);
    ReportAliveResult result = response == null ? null : jsonConverter.parseReportAliveResult(response);
    if (result == null) {
      logger.e(TAG, "reportAlive fail");
    } else {
      logger.s(TAG, "reportAlive last_active " + result.last_active());
    }
  }

  // ---- signalling

  private PIiRoomMessage message(int type, String rid) {
    // The message carries this peer's push targets in that room.
    List<PushTargetSpec> targets = new ArrayList<>();
    for (PushTargetSpec target : pushTargets.values()) {
      if (TextUtils.equals(target.getSrid(), rid)) {
        targets.add(target);
      }
    }
    // Each message gets the next sequence number; the numeric room id is added beside the string
    // one.
    return PIiRoomMessage.create2(messageSeq.incrementAndGet(), 0, UrlUtils.toLegacyRid(rid), rid,
        type, selfUid, veName, targets, null, null);
  }

  /**
   * Sends a message to the peers of room rid (to one user when receiverUid is set): over the
   * signalling connection when there is one, else through the app.
   */
  private void sendSignal(String rid, String receiverUid, String receiverVeName, PIiRoomMessage message) {
    String json = jsonConverter.messageToJson(message);
    SigClient sigClient = sigChannel;
    // With a signalling connection, the app never sees the message.
    if (sigClient != null) {
      sigClient.sendMessage("SIG_MSG_SDK", receiverUid, receiverVeName, json, rid);
      return;
    }
    // An empty receiver addresses the whole room.
    String receiver = receiverUid == null ? "" : receiverUid;
    callback.onMessageOutput2(rid, receiver, json);
    long legacyRid = UrlUtils.toLegacyRid(rid);
    if (legacyRid > 0) {
      callback.onMessageOutput(legacyRid, receiver, json);
    }
  }

  /**
   * Messages the room server asks this peer to send: for every room its broadcast (or the common
   * message) and its messages to single users, sent again retry times as *_RETRY messages.
   */
  private void runSigCmd(SigCmd sigCmd) {
    if (sigCmd.dst() == null) {
      return;
    }
    for (SigDst dst : sigCmd.dst()) {
      // A room without its own broadcast falls back to the common message.
      PIiRoomMessage broadcast = dst.bc() != null ? dst.bc() : sigCmd.cmsg();
      if (broadcast != null) {
        sendWithRetries(sigCmd, dst.srid(), null, null, broadcast);
      }
      if (dst.uc() != null) {
        for (SigUc uc : dst.uc()) {
          // Likewise, a user without a message of its own gets the common message.
          PIiRoomMessage msg = uc.msg() != null ? uc.msg() : sigCmd.cmsg();
          if (msg != null) {
            sendWithRetries(sigCmd, dst.srid(), uc.uid(), uc.ve_name(), msg);
          }
        }
      }
    }
  }

  private void sendWithRetries(SigCmd sigCmd, String rid, String uid, String veName, PIiRoomMessage msg) {
    // Sent once at once; retries go out only when the message has a retry form and retry is
    // positive.
    sendSignal(rid, uid, veName, msg);
    PIiRoomMessage retry = msg.retryMessage();
    if (retry == null || sigCmd.retry() <= 0) {
      return;
    }
    RepeatingTask task = new RepeatingTask(executor, signalRetries, sigCmd.retry_interval(),
        sigCmd.retry(), () -> {
          if (!destroyed) {
            sendSignal(rid, uid, veName, retry);
          }
        });
    // The first retry waits retry_interval ms; the future is kept so shutdown can cancel it.
    ScheduledFuture<?> future = executor.schedule(task, sigCmd.retry_interval(), TimeUnit.MILLISECONDS);
    task.setFuture(future);
    signalRetries.add(future);
  }

  private void connectSig(ChangeRefreshResultSpec.Sig sig) {
    SigClientApi sigApi = this.sigApi;
    // Connects at most once per peer, and only when setup provided a signalling API.
    if (sigChannel != null || sigApi == null) {
      return;
    }
    logger.s(TAG, "connectSig " + sig);
    SigClient sigClient = new SigClient(sigApi, jsonConverter, logger, callback, errorReporter,
        selfUid, veName, sig, new WeakSigMessageCallback(this, logger));
    sigChannel = sigClient;
    // A fresh sig result makes the peer refresh its membership.
    sigApi.onRefreshResult(sig, () -> refreshBehavior(false, 0));
    sigClient.connect();
    // All rooms joined now are registered, added to the registration rather than replacing it.
    sigClient.register(true, new ArrayList<>(joinedRooms));
  }

  @Override
  public void onSigMessageInput(SigMessage msg) {
    // Messages without data are ignored.
    if (msg == null || TextUtils.isEmpty(msg.data())) {
      return;
    }
    onMessageInput(msg.data());
  }

  @Override
  public void onRegisterSuccess() {
    // After registering, a refresh catches what happened before the connection existed.
    refreshBehavior(false, 0);
  }

  /**
   * A signalling message from another peer, as the app received it.
   */
  void onMessageInput(String message) {
    runOnWorkerThread(() -> {
      if (checkNotDestroyed("onMessageInput")) return;
      PIiRoomMessage msg = jsonConverter.parseMessage(message);
      if (msg == null) {
        logger.e(TAG, "onMessageInput invalid " + message);
        return;
      }
      handleMessage(msg);
    });
  }

  private void handleMessage(PIiRoomMessage msg) {
    // Invalid messages, for example those failing the self-uid check, are dropped.
    if (msg.isValid(selfUid) != PIiRoomMessage.MSG_VALID) {
      logger.e(TAG, "handleMessage invalid " + msg);
      return;
    }
    String rid = msg.getRoomId();
    // Messages for rooms not joined are dropped, even when a join is still in flight.
    if (!joinedRooms.contains(rid)) {
      logger.e(TAG, "handleMessage for room not joined " + rid);
      return;
    }
    boolean fromSelf = TextUtils.equals(msg.uid(), selfUid);
    switch (msg.type()) {
      case PIiRoomMessage.US_ACT:
      case PIiRoomMessage.US_ACT_RETRY:
        applyActs(msg.getUsActs());
        break;
      case PIiRoomMessage.REFRESH:
      case PIiRoomMessage.REFRESH_RETRY:
        refreshBehavior(false, 0);
        break;
      case PIiRoomMessage.PEER_JOINED:
      case PIiRoomMessage.PEER_JOINED_RETRY:
      case PIiRoomMessage.PEER_VE_JOINED:
      case PIiRoomMessage.PEER_VE_JOINED_RETRY:
        // A peer's own join messages are ignored.
        if (fromSelf) break;
        // The targets in the message play at once; the refresh after it confirms them with the
        // server.
        addPlayTargets(validPlayTargets(msg.getPlayTargets()));
        if (msg.type() == PIiRoomMessage.PEER_VE_JOINED || msg.type() == PIiRoomMessage.PEER_VE_JOINED_RETRY) {
          callback.onPeerVeJoined(rid, msg.uid(), msg.ve_name());
        }
        refreshBehavior(false, 0);
        break;
      case PIiRoomMessage.PEER_PUSH_SUCCESS:
        if (!fromSelf) {
          refreshBehavior(false, 0);
        }
        break;
      case PIiRoomMessage.PEER_LEFT:
      case PIiRoomMessage.PEER_LEFT_RETRY:
      case PIiRoomMessage.PEER_VE_LEFT:
      case PIiRoomMessage.PEER_VE_LEFT_RETRY:
        boolean veLeft = msg.type() == PIiRoomMessage.PEER_VE_LEFT || msg.type() == PIiRoomMessage.PEER_VE_LEFT_RETRY;
        // A PEER_LEFT carrying this peer's own uid means it was put out of the room, so the room
        // is cleared.
        if (fromSelf && !veLeft) {
          callback.onKickout(rid);
          clearRoom(rid);
          break;
        }
        for (Map.Entry<String, PeerPlayer> entry : playersByKey.entrySet()) {
          PlayTargetSpec target = entry.getValue().getPlayTarget();
          if (!TextUtils.equals(target.getSrid(), rid) || !TextUtils.equals(target.from_uid(), msg.uid())) {
            continue;
          }
          // A ve leaving removes only the player of that ve.
          if (veLeft && !TextUtils.equals(target.ve_name(), msg.ve_name())) {
            continue;
          }
          PeerHook hook = peerHook;
          // A hook returning false keeps the player.
          if (hook == null || hook.onPeerLeft2(rid, msg.uid())) {
            removePlayer(entry.getKey(), true);
          }
        }
        if (veLeft) {
          callback.onPeerVeLeft(rid, msg.uid(), msg.ve_name());
        }
        break;
      case PIiRoomMessage.IROOM_DESTROYED:
      case PIiRoomMessage.IROOM_DESTROYED_RETRY:
        callback.oniRoomDestroyed2(rid);
        long legacyRid = UrlUtils.toLegacyRid(rid);
        if (legacyRid > 0) {
          callback.oniRoomDestroyed(legacyRid);
        }
        // The app hears about the destroyed room before its players and pushes are cleared.
        clearRoom(rid);
        break;
      default:
        logger.e(TAG, "handleMessage unknown type " + msg.type());
    }
  }

  // ---- helpers

  private RsCallback<String> ignoreReply(String what) {
    return new RsCallback<String>() {
      @Override
      public void onResponse(String response) {
        logger.s(TAG, what + " done");
      }

      @Override
      public void onFailure(int errorCode) {
        logger.e(TAG, what + " fail " + errorCode);
      }
    };
  }

  private static String header(String rsReqId) {
    // For example, "abc" becomes the header line "X-Rs-Req-Id: abc"; an empty or null id sends no
    // header.
    return TextUtils.isEmpty(rsReqId) ? null : "X-Rs-Req-Id: " + rsReqId;
  }

  private static int positiveOr(int value, int fallback) {
    // For example, positiveOr(0, 8) gives 8 and positiveOr(5, 8) gives 5.
    return value > 0 ? value : fallback;
  }
}
