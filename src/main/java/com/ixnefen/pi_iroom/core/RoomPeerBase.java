/*
 * Exposes a room peer's public operations and forwards them to the RoomPeer in `core`, or to the
 * RoomPeer2 in `peerManager`, usually after the checkAvailable and checkCoreNotNull guards pass.
 * Many operations post their work onto core.executor instead of running on the caller's thread.
 * The join, live and PK helpers build LegacyCmdSpec commands, turn them into JSON, wrap them per
 * room in CmdSpec and pass them to the six-argument changeBehavior. That method derives play modes
 * and a push flag and hands the batch to core.changeBehavior. The instance is also the core's
 * player listener, cleanup action and state-code callback, sending these to abstract subclass
 * hooks. The static sPeerRunning flag, read once at construction, can lock an instance out of
 * every guarded call.
 */
package com.ixnefen.pi_iroom.core;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AecApi;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.BatteryManager;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.ConnectionManager;
import com.ixnefen.pi_iroom.api.GuiWrapper;
import com.ixnefen.pi_iroom.api.LibraryVersionUtil;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.PIiLiveBaseApi;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.PsTimerCallbackApi;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.api.TranscoderApi;
import com.ixnefen.pi_iroom.api.TranscoderStatus;
import com.ixnefen.pi_iroom.data.AddSynchronousEventData;
import com.ixnefen.pi_iroom.data.CancelSynchronousEventData;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.CheckedUser;
import com.ixnefen.pi_iroom.data.CmdSpec;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.LegacyCmdSpec;
import com.ixnefen.pi_iroom.data.MergeInfoSpec;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.PlayerStatusInfo;
import com.ixnefen.pi_iroom.data.PushTargetConfigSpec;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.SelfStateEvent;
import com.ixnefen.pi_iroom.data.SplitInfoSpec;
import com.ixnefen.pi_iroom.data.StateEvent;
import com.ixnefen.pi_iroom.data.Statistics;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.DebugLogControl;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.LogUtil;
import com.ixnefen.pi_iroom.utils.MixerCallbackWrapper;
import com.ixnefen.pi_iroom.utils.NetworkChangeCallback;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.pi_iroom.utils.PushStatusChangeCallback;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UrlUtils;
import com.ixnefen.pi_iroom.utils.ValueCallback;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements three callback interfaces so the constructor can hand this same instance to RoomPeer
 * three times, once for each role: player events, the cleanup Action and the integer state
 * callback.
 */
public abstract class RoomPeerBase
    implements Player.PlayerListener, Action, ValueCallback<Integer> {
  /**
   * Tag used on every log line written by this class and its guards.
   */
  public static final String TAG = "PIiRoomPeer";
  /**
   * Assigned once in the constructor with a freshly built RoomPeer, and read by nearly every
   * method here.
   */
  protected final RoomPeer core;
  /**
   * Built on top of `core`; it receives the connection manager's events and serves the requests
   * that are not routed to core directly.
   */
  protected final RoomPeer2 peerManager;

  protected final Logger logger;
  protected final JsonConverter jsonConverter;
  protected final CallbackExecutor workerThread;
  protected final ErrorReporter errorReporter;
  /**
   * Gate read by checkAvailable: while it is false, every guarded call whose method name is not
   * "configure" is refused. Nothing in this class sets it, so subclasses must set it to true.
   */
  protected boolean configured;
  /**
   * Passed unchanged as the last argument of core.changeBehavior on every behavior change.
   */
  protected String extraConfig;
  private final LibraryVersionUtil versionProvider;
  private final ConnectionManager eventRegistry;
  private final BatteryManager batteryMonitor;
  /**
   * Snapshot of sPeerRunning taken in the constructor. If it was true then, checkAvailable refuses
   * every guarded call for the whole life of this instance, whatever later happens to the static
   * flag.
   */
  private final boolean multipleRunning;
  /**
   * Fixed in the constructor from the uid and veName checks. When true, checkAvailable refuses
   * every guarded call on this instance.
   */
  private final boolean invalidName;
  /**
   * Bound once in the constructor. It is handed to liveApi.psAddTask both for locally added
   * synchronous events and for those received from a pusher.
   */
  private final PsTimerCallbackApi psTimerCallback;
  /**
   * Cached layout kind. changeLayoutTypeNow refreshes it from transcoderFactory after a change
   * completes, and setLayoutType sets it directly. resetUserWindows only proceeds when it is 1.
   */
  private int layoutType;
  protected GuiWrapper callbackHolder;
  /**
   * Shared by all instances. Each new instance reads it once in its constructor. changeBehavior
   * and forceShutdown clear it when no transcoder stream is running.
   */
  static boolean sPeerRunning = false;

  /**
   * Hook that logAndShowError uses to surface version-mismatch messages after logging them.
   */
  @ObjectiveCName("showError:")
  protected abstract void showError(String error);

  /**
   * Wiring order matters: RoomPeer is built first, then RoomPeer2 on top of it, and then the
   * connection manager is started with peerManager inside the constructor. Events can therefore
   * reach peerManager before any subclass constructor body runs. The name check marks the instance
   * invalid when the uid is empty or contains "#$", or when a non-empty veName contains "#$". For
   * example, uid "u1" with veName null passes, and uid "u#$1" fails.
   */
  public RoomPeerBase(AecApi aecApi, ConnectionManager gcmClientGetter,
      PIiLiveBaseApi liveApi, LibraryVersionUtil versionProvider,
      JsonConverter jsonConverter, CallbackExecutor executor,
      Logger logger, RsCacheManager rsCacheManager, String rst, String rsi,
      String selfUid, String selfVeName, DebugLogControl debugLogControl,
      ErrorReporter errorReporter, BatteryManager batteryMonitor) {
    this.versionProvider = versionProvider;
    this.errorReporter = errorReporter;
    // Passes this instance three times, once for each of the three callback interfaces this class
    // implements.
    core = new RoomPeer(aecApi, liveApi, jsonConverter, executor, logger,
        this.errorReporter, rsCacheManager, rst, rsi, selfUid, selfVeName,
        debugLogControl, this, this, this);
    peerManager = new RoomPeer2(core, gcmClientGetter, executor, debugLogControl);
    this.logger = logger;
    this.jsonConverter = jsonConverter;
    this.eventRegistry = gcmClientGetter;
    // Registers peerManager with the connection manager right away. The matching stop is posted in
    // call() during cleanup.
    this.eventRegistry.start(peerManager);
    this.workerThread = executor;
    this.batteryMonitor = batteryMonitor;
    // The receiver expression core.callback is evaluated here, once, so the reference stays tied
    // to the callback object that existed at construction.
    psTimerCallback = core.callback::onPsTimerFired;
    // Records whether another peer was already marked running when this one was created.
    this.multipleRunning = sPeerRunning;
    if (TextUtils.isEmpty(selfUid) || selfUid.contains("#$") ||
        (!TextUtils.isEmpty(selfVeName) && selfVeName.contains("#$"))) {
      invalidName = true;
      this.logger.s(TAG, "new Peer but uid or veName is wrong");
    } else {
      invalidName = false;
    }
  }

  public void onResume() {
    onResume(0);
  }

  /**
   * Returns quietly when a guard refuses the call. Each guard logs and returns true to mean
   * "stop", which is why guards are joined with || followed by return throughout this class.
   */
  public void onResume(int delayMs) {
    if (checkAvailable("onResume") || checkCoreNotNull("onResume")) return;
    core.resume(delayMs);
  }

  public void onPause() {
    if (checkAvailable("onPause") || checkCoreNotNull("onPause")) return;
    core.pause();
  }

  @ObjectiveCName("changeBehaviorInternal:cmds:mergeInfo:splitInfo:")
  public <T extends CmdSpec> void changeBehavior(boolean keepJoinedRooms, List<T> cmds,
      String mergeInfo, String splitInfo) {
    changeBehavior(keepJoinedRooms, cmds, mergeInfo, splitInfo, false, null);
  }

  @ObjectiveCName("changeBehaviorInternal:cmds:mergeInfo:splitInfo:allVe:rsReqId:")
  public <T extends CmdSpec> void changeBehavior(boolean keepJoinedRooms, List<T> cmds,
      String mergeInfo, String splitInfo, boolean allVe, String rsReqId) {
    if (checkAvailable("changeBehavior") || checkCoreNotNull("changeBehavior")) return;
    // Drops the request entirely, without even reporting a room change, while the core is paused
    // and has not resumed.
    if (core.paused && !core.resumed) {
      logger.e(TAG, "changeBehavior during background");
      return;
    }
    // Resumes with zero delay so that the new commands apply to an active core.
    onResume();
    List<String> newJoinedRooms = new ArrayList<>();
    for (T cmd : cmds) {
      newJoinedRooms.add(cmd.getSrid());
    }
    // Runs before the merge/split validation below, so the room change is reported even when the
    // call is then rejected.
    core.notifyRoomChange(keepJoinedRooms, newJoinedRooms);

    // Merge and split are mutually exclusive. Passing both returns after the room change has
    // already been reported.
    if (mergeInfo != null && splitInfo != null) {
      logger.e(TAG, "mergeInfo and splitInfo both exist");
      return;
    }
    Map<String, Integer> playModes = new HashMap<>();
    Map<String, Integer> sceneTypes = new HashMap<>();
    // Both flags start true and can only be cleared. With an empty list, or one whose commands all
    // fail to parse, both stay true.
    boolean onlyPusher = true, onlyPlayer = true;
    for (T cmd : cmds) {
      // A command whose JSON does not parse is skipped: it adds no mode entries and does not
      // affect either flag. A second command for the same srid overwrites the first one's entries
      // in both maps.
      LegacyCmdSpec cmdSpec = jsonConverter.parseLegacyCmd(cmd.cmd());
      if (cmdSpec == null) continue;
      playModes.put(cmd.getSrid(), cmdSpec.play_stream_mode());
      sceneTypes.put(cmd.getSrid(), cmdSpec.scene_play_type());
      // onlyPlayer survives only if every parsed command has push_mode 1. For example, modes (1,1)
      // and (1,0) keep it true, so core receives false for the push flag.
      if (cmdSpec.push_mode() != 1) {
        onlyPlayer = false;
      }
      // onlyPusher survives only if every parsed command has both push_mode 1 and play_mode 1. A
      // single (1,0) command clears it.
      if (!(cmdSpec.push_mode() == 1 && cmdSpec.play_mode() == 1)) {
        onlyPusher = false;
      }
    }
    // Clears the shared running flag only when onlyPusher is still true and the transcoder is not
    // streaming.
    if (onlyPusher && !core.transcoder.hasStreaming()) {
      sPeerRunning = false;
    }
    // Hands the core a copy of the command list rather than the caller's own list.
    core.changeBehavior(
        keepJoinedRooms, new ArrayList<>(cmds), mergeInfo, splitInfo,
        !onlyPlayer, allVe, playModes, sceneTypes, rsReqId, extraConfig);
  }

  @ObjectiveCName("changeBehaviorInternal:cmds:")
  public <T extends CmdSpec> void changeBehavior(boolean keepJoinedRooms, List<T> cmds) {
    changeBehavior(keepJoinedRooms, cmds, null, null, false, null);
  }

  @ObjectiveCName("changeBehaviorInternal:cmds:allVe:rsReqId:")
  public <T extends CmdSpec> void changeBehavior(
      boolean keepJoinedRooms, List<T> cmds, boolean allVe, String rsReqId) {
    changeBehavior(keepJoinedRooms, cmds, null, null, allVe, rsReqId);
  }

  @ObjectiveCName("resumeAllPlayersWithAudioInterrupt:")
  protected void resumeAllPlayers2(int audioInterruptChannel) {
    if (checkAvailable("resumeAllPlayers") || checkCoreNotNull("resumeAllPlayers")) return;
    logger.s(TAG, "resumeAllPlayers " + audioInterruptChannel);
    core.executor.execute(() -> this.doResumeAllPlayers(audioInterruptChannel));
  }

  private void doResumeAllPlayers(int audioInterruptChannel) {
    // Clears the suspended flag before resuming, so the core's state already reads "not suspended"
    // when players restart.
    core.playersSuspended = false;
    core.resumeAllPlayers(audioInterruptChannel);
  }

  public void pauseAllPlayers() {
    if (checkAvailable("pauseAllPlayers") || checkCoreNotNull("pauseAllPlayers")) return;
    logger.s(TAG, "pauseAllPlayers");
    core.executor.execute(this::doPauseAllPlayers);
  }

  private void doPauseAllPlayers() {
    // Sets the suspended flag before pausing, on the executor thread, so that later work on that
    // thread sees it.
    core.playersSuspended = true;
    core.pauseAllPlayers();
  }

  /**
   * Skips checkAvailable, so it works even on an unconfigured, duplicate or invalid-name instance.
   * Unlike changeBehavior, it null-checks the transcoder before asking whether it is streaming.
   */
  public void forceShutdown() {
    if (core != null) {
      if (core.transcoder == null || !core.transcoder.hasStreaming()) {
        sPeerRunning = false;
      }
      core.forceShutdown();
    }
  }

  @ObjectiveCName("joinAsParticipatorWithRoomId:withTurnpUrl:withCdnPlayUrl:")
  public void joinAsParticipator(String rid, String pushUrl, String selfPlayUrl) {
    logger.s(TAG, "joinAsParticipator roomId " + rid + ", turnpUrl " + pushUrl
        + ", cdnPlayUrl " + selfPlayUrl);
    setPeerHook(null);
    LegacyCmdSpec cmd = LegacyCmdSpec.createJoinCmd(pushUrl, selfPlayUrl, true, true);
    changeBehavior(false, Collections.singletonList(
        CmdSpec.create(rid, jsonConverter.legacyCmdToJson(cmd))));
  }

  @ObjectiveCName("joinAsViewerWithRoomId:withPlayStreamMode:withCreatorUid:withUrl:")
  public void joinAsViewer(String rid, int playMode, String uid, String url) {
    logger.s(TAG, "joinAsViewer roomId " + rid + ", playStreamMode " + playMode
        + ", creatorUid " + uid + ", url " + url);
    runOnWorkerThread(() -> doJoinAsViewer(url, uid, rid, playMode));
  }

  private void doJoinAsViewer(
      String url, String creatorUid, String rid, int playMode) {
    // Subclass viewer-room setup runs only when a URL is given, and always before the join command
    // is sent.
    if (!TextUtils.isEmpty(url)) {
      joinViewerRoom(core.selfUid, creatorUid, rid, playMode, url);
    }
    // Play modes 4 and 5 install a hook that answers false for joins and true for departures.
    // Every other mode clears the hook.
    setPeerHook(playMode == 4 || playMode == 5 ?
        new PeerHook() {
          @Override
          public boolean onPeerJoined2(String rid, String uid) {
            return false;
          }

          @Override
          public boolean onPeerLeft2(String rid, String uid) {
            return true;
          }
        } : null);
    // Sends a single viewer-join command for the room with keepJoinedRooms false.
    LegacyCmdSpec cmd = LegacyCmdSpec.createJoinAsViewerCmd(playMode);
    changeBehavior(false, Collections.singletonList(
        CmdSpec.create(rid, jsonConverter.legacyCmdToJson(cmd))));
  }

  @ObjectiveCName("changeToViewerWithRoomId:withPlayStreamMode:withCreatorUid:withUrl:")
  public void changeToViewer(String rid, int playMode, String uid, String url) {
    logger.s(TAG, "changeToViewer");
    joinAsViewer(rid, playMode, uid, url);
  }

  @ObjectiveCName("changeToParticipatorWithRoomId:withTurnpUrl:withCdnPlayUrl:")
  public void changeToParticipator(String rid, String pushUrl, String selfPlayUrl) {
    // Delegates straight to joinAsParticipator.
    logger.s(TAG, "changeToViewer roomId " + rid + ", turnpUrl " + pushUrl
        + ", cdnPlayUrl " + selfPlayUrl);
    joinAsParticipator(rid, pushUrl, selfPlayUrl);
  }

  @ObjectiveCName("startLiveAndPKWithOriginRoom:withNonOriginRoom:withPrimaryRoom:withTurnpUrl:")
  public void startLiveAndPK(String originRid, String newRid, String primaryRid, String pushUrl) {
    logger.s(TAG, "startLiveAndPK originRoom " + originRid + ", nonOriginRoom " + newRid
        + ", primaryRoom " + primaryRid + ", turnpUrl " + pushUrl);
    String otherRid;
    if (TextUtils.equals(primaryRid, originRid)) {
      otherRid = newRid;
    } else {
      otherRid = originRid;
    }

    List<CmdSpec> cmds = new ArrayList<>();
    // The origin room joins with both flags true and the new room with both false. Both use the
    // same push URL and no self-play URL.
    cmds.add(CmdSpec.create(originRid, jsonConverter.legacyCmdToJson(
        LegacyCmdSpec.createJoinCmd(pushUrl, null, true, true))));
    cmds.add(CmdSpec.create(newRid, jsonConverter.legacyCmdToJson(
        LegacyCmdSpec.createJoinCmd(pushUrl, null, false, false))));
    String mergeInfo = jsonConverter.mergeInfoToJson(MergeInfoSpec.create(primaryRid,
        new ArrayList<>(Arrays.asList(primaryRid, otherRid))));
    // Not keeping joined rooms means this command set replaces the current membership.
    changeBehavior(false, cmds, mergeInfo, null);
  }

  public void startLive(String rid, String url) {
    // Single join command with both flags true and no self-play URL; joined rooms are not kept.
    logger.s(TAG, "startLive roomId " + rid + ", turnpUrl " + url);
    LegacyCmdSpec cmd = LegacyCmdSpec.createJoinCmd(url, null, true, true);
    changeBehavior(false,
        Collections.singletonList(CmdSpec.create(rid, jsonConverter.legacyCmdToJson(cmd))));
  }

  @ObjectiveCName("startPKAfterLiveWithOriginRoom:withNonOriginRoom:withPrimaryRoom:withTurnpUrl:")
  public void startPKAfterLive(
      String originRoom, String nonOriginRoom, String primaryRoom, String turnpUrl) {
    logger.s(TAG, "startPKAfterLive originRoom " + originRoom + ", nonOriginRoom "
        + nonOriginRoom + ", primaryRoom " + primaryRoom + ", turnpUrl " + turnpUrl);
    // After this step nonOriginRoom always names the room paired with primary.
    if (!TextUtils.equals(primaryRoom, originRoom)) {
      nonOriginRoom = originRoom;
    }
    List<CmdSpec> cmds = new ArrayList<>();
    cmds.add(CmdSpec.create(primaryRoom, jsonConverter.legacyCmdToJson(
        LegacyCmdSpec.createJoinCmd(turnpUrl, null, false,
            TextUtils.equals(primaryRoom, originRoom)))));
    cmds.add(CmdSpec.create(nonOriginRoom, jsonConverter.legacyCmdToJson(
        LegacyCmdSpec.createJoinCmd(turnpUrl, null, false,
            TextUtils.equals(nonOriginRoom, originRoom)))));
    changeBehavior(true, cmds,
        jsonConverter.mergeInfoToJson(MergeInfoSpec.create(primaryRoom,
            new ArrayList<>(Arrays.asList(primaryRoom, nonOriginRoom)))),
        null);
  }

  @ObjectiveCName("stopPKKeepLiveWithOriginRoom:withNonOriginRoom:withPrimaryRoom:")
  public void stopPKKeepLive(String originRoom, String nonOriginRoom, String primaryRoom) {
    logger.s(TAG, "stopPKKeepLive originRoom " + originRoom + ", nonOriginRoom "
        + nonOriginRoom + ", primaryRoom " + primaryRoom);
    String srToSplit;
    if (TextUtils.equals(primaryRoom, originRoom)) {
      srToSplit = nonOriginRoom;
    } else {
      srToSplit = originRoom;
    }
    String splitInfo = jsonConverter.splitInfoToJson(SplitInfoSpec.getDiscreteSplitInfo2(
        primaryRoom, Arrays.asList(primaryRoom, srToSplit)));
    changeBehavior(true,
        Collections.singletonList(
            CmdSpec.create(nonOriginRoom, jsonConverter.legacyCmdToJson(
                LegacyCmdSpec.createLeaveCmd()))),
        null, splitInfo);
  }

  @ObjectiveCName("startWatch:withPlayStreamMode:withCreatorUid:withUrl:")
  public void startWatch(String rid, int playMode, String creatorUid, String selfPlayUrl) {
    logger.s(TAG, "startWatch");
    joinAsViewer(rid, playMode, creatorUid, selfPlayUrl);
  }

  @ObjectiveCName("changeRoom:withPlayStreamMode:withCreatorUid:withUrl:")
  public void changeRoom(String rid, int playMode, String creatorUid, String selfPlayUrl) {
    logger.s(TAG, "changRoom");
    startWatch(rid, playMode, creatorUid, selfPlayUrl);
  }

  public void refresh() {
    // Asks the core to re-apply its current behavior, passing false and 0.
    if (checkAvailable("refresh") || checkCoreNotNull("refresh")) return;
    core.refreshBehavior(false, 0);
  }

  @ObjectiveCName("getFunctionSeqWithCallback:")
  public void getFunctionSeq(RsCallback<Long> callback) {
    if (checkAvailable("getFunctionSeq") || checkCoreNotNull("getFunctionSeq")) return;
    core.getFunctionSeq(callback);
  }

  @ObjectiveCName("getUsedUserWindowsInternal")
  public List<UserWindow> getUsedUserWindows() {
    if (checkAvailable("getUsedUserWindows") || checkCoreNotNull("getUsedUserWindows")) return Collections.emptyList();
    return core.windowPool.getUsedWindows();
  }

  @ObjectiveCName("resetUserWindowsInternal:")
  public void resetUserWindows(List<UserWindow> windows) {
    if (checkAvailable("resetUserWindows") || checkCoreNotNull("resetUserWindows")) return;
    // layout type 1: windows are laid out by the SDK
    if (layoutType != 1) {
      logger.e(TAG, "resetUserWindows but layout type is not sdk");
      return;
    }
    core.windowPool.resetWindows(windows);
  }

  @ObjectiveCName("doChangeLayoutType:windows:onFinish:")
  protected void doChangeLayoutType(int layoutType, List<UserWindow> windows, Runnable onFinish) {
    if (checkAvailable("doChangeLayoutType") || checkCoreNotNull("doChangeLayoutType")) return;
    logger.s(TAG, "doChangeLayoutType " + LogUtil.layoutType(layoutType) + " " + windows);
    runOnWorkerThread(() -> doChangeLayoutTypeOnWorker(layoutType, windows, onFinish));
  }

  private void doChangeLayoutTypeOnWorker(
      int layoutType, List windows, Runnable onFinish) {
    workerThread.runOnCallbackThread(() -> changeLayoutTypeNow(layoutType, windows, onFinish));
  }

  private void changeLayoutTypeNow(int layoutType, List windows, Runnable onFinish) {
    core.transcoderFactory.changeLayoutType(layoutType, windows, core.playersByKey.values(), new Runnable() {
      @Override
      public void run() {
        // Syncs the cached layout type with what the factory actually applied, before the caller's
        // completion runs.
        RoomPeerBase.this.layoutType = core.transcoderFactory.getLayoutType();
        onFinish.run();
      }
    });
  }

  @ObjectiveCName("setLayoutType:")
  protected void setLayoutType(int layoutType) {
    this.layoutType = layoutType;
  }

  @ObjectiveCName("toggleFullscreen:")
  public void toggleFullscreen(String uid) {
    toggleFullscreen(uid, null);
  }

  @ObjectiveCName("toggleFullscreen:andVeName:")
  public void toggleFullscreen(String uid, String veName) {
    if (checkAvailable("toggleFullscreen") || checkCoreNotNull("toggleFullscreen")) return;
    logger.s(TAG, "toggleFullscreen " + uid + " " + veName);
    if (TextUtils.isEmpty(uid)) return;
    if (core.windowPool.handleFullscreen(uid, veName)) return;
    core.transcoderFactory.toggleFullscreen(core.windowPool, getUid(), core.veName, uid, veName);
  }

  @ObjectiveCName("changeAxModeWithAxMode:withRecvSelfVeAxMode:withRid:")
  public void changeAxMode(int axMode, int selfAxMode, String rid) {
    logger.s(TAG, "changeAxMode " + LogUtil.axMode(axMode)
        + ", recvSelfVeAxMode " + LogUtil.axMode(selfAxMode));
    changeBehavior(true,
        LegacyCmdSpec.createChangeAxModeCmds(rid, axMode, selfAxMode, jsonConverter));
  }

  @ObjectiveCName("isError:")
  public boolean isError(int code) {
    return ErrorReporter.isFatalError(code);
  }

  @Deprecated
  @ObjectiveCName("setNetworkChangeCallback:")
  public void setNetworkChangeCallback(NetworkChangeCallback callback) {
    peerManager.setNetworkChangeCallback(callback);
  }

  @ObjectiveCName("prepareMusicSource:")
  public void prepareMusicSource(String source) {
    if (checkAvailable("prepareMusicSource") || checkCoreNotNull("prepareMusicSource")) return;
    if (core.musicController == null) {
      logger.e(TAG, "prepareMusicSource but MixerManager is null");
      return;
    }
    core.musicController.prepareMusicSource(source);
  }

  @ObjectiveCName("startMixerWithMixType:withDelayTime:withMixMusicConfig:withMetronomeChannelConfig:")
  public void startMixer(
      int mixType, int delayMs, MixMusicConfigSpec musicConfig, MetronomeChannelConfigSpec metronomeConfig) {
    if (checkAvailable("startMixer") || checkCoreNotNull("startMixer")) return;
    if (core.musicController == null) {
      logger.e(TAG, "startMixer but MixerManager is null");
      return;
    }
    core.musicController.startMixer(mixType, delayMs, musicConfig, metronomeConfig);
  }

  @ObjectiveCName("stopMixer:")
  public void stopMixer(boolean fadeout) {
    if (checkAvailable("stopMixer") || checkCoreNotNull("stopMixer")) return;
    if (core.musicController == null) {
      logger.e(TAG, "stopMixer but MixerManager is null");
      return;
    }
    core.musicController.stopMixer(fadeout);
  }

  public void pauseMixer() {
    // Transcoder-level mixer calls like this one run on the caller's thread and log when no
    // transcoder exists.
    if (checkAvailable("pauseMixer") || checkCoreNotNull("pauseMixer")) return;
    logger.s(TAG, "pauseMixer");
    if (core.transcoder != null) {
      core.transcoder.pauseMixer();
    } else {
      logger.e(TAG, "pauseMixer but transcoder is null");
    }
  }

  public void resumeMixer() {
    if (checkAvailable("resumeMixer") || checkCoreNotNull("resumeMixer")) return;
    logger.s(TAG, "resumeMixer");
    if (core.transcoder != null) {
      core.transcoder.resumeMixer();
    } else {
      logger.e(TAG, "resumeMixer but transcoder is null");
    }
  }

  @ObjectiveCName("pauseMixerSsrc:")
  void pauseMixerBySsrc(int ssrc) {
    if (checkAvailable("pauseMixerSsrc") || checkCoreNotNull("pauseMixerSsrc")) return;
    logger.s(TAG, "pauseMixerSsrc " + ssrc);
    if (core.transcoder != null) {
      core.transcoder.pauseMixerSsrc(ssrc);
    } else {
      logger.e(TAG, "pauseMixerSsrc but transcoder is null");
    }
  }

  @ObjectiveCName("resumeMixerSsrc:")
  void resumeMixerBySsrc(int ssrc) {
    if (checkAvailable("resumeMixerSsrc") || checkCoreNotNull("resumeMixerSsrc")) return;
    logger.s(TAG, "resumeMixerSsrc " + ssrc);
    if (core.transcoder != null) {
      core.transcoder.resumeMixerSsrc(ssrc);
    } else {
      logger.e(TAG, "resumeMixerSsrc but transcoder is null");
    }
  }

  @Deprecated
  @ObjectiveCName("setMixerCallback:")
  public void setMixerCallback(PIiRoomShared.MixerCallback callback) {
    if (checkAvailable("setMixerCallback") || checkCoreNotNull("setMixerCallback")) return;
    if (core.musicController == null) {
      logger.e(TAG, "setMixerCallback but MixerManager is null");
      return;
    }
    // Wraps the caller's callback so that invocations go through workerThread with logging.
    core.musicController.setMixerCallback(new MixerCallbackWrapper(workerThread, callback, logger));
  }

  @ObjectiveCName("setProcessCallbackInterval:")
  public void setMixerProgressCallbackInterval(int intervalMs) {
    if (checkAvailable("setMixerProgressCallbackInterval")
        || checkCoreNotNull("setMixerProgressCallbackInterval")) return;
    if (core.musicController == null) {
      logger.e(TAG, "setMixerProgressCallbackInterval but MixerManager is null");
      return;
    }
    core.musicController.setProgressIntervalMs(intervalMs);
  }

  @ObjectiveCName("toggleMixerMicEcho:")
  public void toggleMixerMicEcho(boolean enabled) {
    if (checkAvailable("toggleMixerMicEcho") || checkCoreNotNull("toggleMixerMicEcho")) return;
    logger.s(TAG, "toggleMixerMicEcho " + enabled);
    if (core.transcoder != null) {
      core.transcoder.toggleMixerMicEcho(enabled);
    } else {
      logger.e(TAG, "toggleMixerMicEcho but transcoder is null");
    }
  }

  @ObjectiveCName("setMixerMusicVolumeWithLeftVolume:withRightVolume:")
  public void setMixerMusicVolume(int left, int right) {
    if (checkAvailable("setMixerMusicVolume") || checkCoreNotNull("setMixerMusicVolume")) return;
    logger.s(TAG, "setMixerMusicVolume volumeLeft " + left
        + ", volumeRight " + right);
    if (core.transcoder != null) {
      core.transcoder.setMixerMusicVolume(left, right);
    } else {
      logger.e(TAG, "setMixerMusicVolume but transcoder is null");
    }
  }

  @ObjectiveCName("toggleMixerMusicStreaming:")
  public void toggleMixerMusicStreaming(boolean enabled) {
    if (checkAvailable("toggleMixerMusicStreaming") ||
        checkCoreNotNull("toggleMixerMusicStreaming")) return;
    logger.s(TAG, "toggleMixerMusicStreaming " + enabled);
    if (core.transcoder != null) {
      core.transcoder.toggleMixerMusicStreaming(enabled);
    } else {
      logger.e(TAG, "toggleMixerMusicStreaming but transcoder is null");
    }
  }

  @ObjectiveCName("setMixerMetronomeVolume:")
  public void setMixerMetronomeVolume(int volume) {
    if (checkAvailable("setMixerMetronomeVolume") ||
        checkCoreNotNull("setMixerMetronomeVolume")) return;
    logger.s(TAG, "setMixerMetronomeVolume " + volume);
    if (core.transcoder != null) {
      core.transcoder.setMixerMetronomeVolume(volume);
    } else {
      logger.e(TAG, "setMixerMetronomeVolume but transcoder is null");
    }
  }

  @ObjectiveCName("toggleMixerMetronomeStreaming:")
  public void toggleMixerMetronomeStreaming(boolean enabled) {
    if (checkAvailable("toggleMixerMetronomeStreaming") ||
        checkCoreNotNull("toggleMixerMetronomeStreaming")) return;
    logger.s(TAG, "toggleMixerMetronomeStreaming " + enabled);
    if (core.transcoder != null) {
      core.transcoder.toggleMixerMetronomeStreaming(enabled);
    } else {
      logger.e(TAG, "toggleMixerMetronomeStreaming but transcoder is null");
    }
  }

  @ObjectiveCName("setMicVolumePlayback:streaming:")
  public void setMicVolume(int playbackVolume, int streamingVolume) {
    if (checkAvailable("setMicVolume") || checkCoreNotNull("setMicVolume")) return;
    logger.s(TAG, "setMicVolume playback " + playbackVolume
        + ", streaming " + streamingVolume);
    if (core.transcoder != null) {
      core.transcoder.setMicVolume(playbackVolume, streamingVolume);
    } else {
      logger.e(TAG, "setMicVolume but transcoder is null");
    }
  }

  @ObjectiveCName("setMixerMusicVolumeWithPlaybackLeft:withPlaybackRight:withStreamingLeft:withStreamingRight:")
  public void setMixerMusicVolume(int playbackLeft, int playbackRight,
      int streamingLeft, int streamingRight) {
    if (checkAvailable("setMixerMusicVolume") || checkCoreNotNull("setMixerMusicVolume")) return;
    logger.s(TAG, "setMixerMusicVolume playbackLeft " + playbackLeft
        + ", playbackRight " + playbackRight + ", streamingLeft " + streamingLeft
        + ", streamingRight " + streamingRight);
    if (core.transcoder != null) {
      core.transcoder.setMixerMusicVolume(playbackLeft, playbackRight,
          streamingLeft, streamingRight);
    } else {
      logger.e(TAG, "setMixerMusicVolume but transcoder is null");
    }
  }

  @ObjectiveCName("setUrlParamsOverrideWithPushUrlParamsOverride:encUrlParamsOverride:linkUrlParamsOverride:")
  public void setUrlParamsOverride(String pushUrlParamsOverride,
                                   String encUrlParamsOverride, String linkUrlParamsOverride) {
    if (checkAvailable("setUrlParamsOverride") || checkCoreNotNull("setUrlParamsOverride")) return;
    // Passes the three override strings to the core unchanged; null checks, if any, happen in the
    // core.
    core.setUrlParams(pushUrlParamsOverride, encUrlParamsOverride, linkUrlParamsOverride);
  }

  @ObjectiveCName("changeExternalState:")
  public void changeExternalState(String externalState) {
    if (checkAvailable("changeExternalState") || checkCoreNotNull("changeExternalState")) return;
    if (core.musicController == null) {
      logger.e(TAG, "changeExternalState but MixerManager is null");
      return;
    }
    core.executor.execute(() -> doChangeExternalState(externalState));
  }

  private void doChangeExternalState(String externalState) {
    core.rxFunction.changeExternalState(externalState);
  }

  @ObjectiveCName("changeSelfExternalState:")
  public void changeSelfExternalState(String externalState) {
    if (checkAvailable("changeSelfExternalState") || checkCoreNotNull("changeSelfExternalState")) return;
    if (core.rxFunction == null) {
      logger.e(TAG, "changeSelfExternalState but mFunctionStateManger is null");
      return;
    }
    core.executor.execute(() -> doChangeSelfExternalState(externalState));
  }

  private void doChangeSelfExternalState(String externalState) {
    core.rxFunction.changeSelfExternalState(externalState);
  }

  @ObjectiveCName("broadcastEventToPlayerWithRid:andContent:")
  public void broadcastEventToPlayer(String rid, String content) {
    broadcastEventToPlayer(rid, content, false);
  }

  @ObjectiveCName("broadcastEventToPlayerWithRid:andContent:writeToSei:")
  public void broadcastEventToPlayer(String rid, String content, boolean writeToSei) {
    if (checkAvailable("broadcastEventToPlayer") || checkCoreNotNull("broadcastEventToPlayer")) return;
    if (core.transcoder != null) {
      core.sendIaEvent(core.findPushKeyBySrid(rid),
          writeToSei ? 36 : 38,
          content);
    } else {
      logger.e(TAG, "broadcastEventToPlayer but transcoder is null");
    }
  }

  @ObjectiveCName("sendEventToPusherWithRid:withUid:withVeName:withData:")
  public int sendEventToPusher(String rid, String uid, String veName, String data) {
    if (checkAvailable("sendEventToPusher") || checkCoreNotNull("sendEventToPusher")) return -1;
    logger.e(TAG, "sendEventToPusher " + rid + " " + uid + " " + veName + " " + data);
    PeerPlayer player = core.findBestPlayer(rid, uid, veName);
    if (player == null) {
      logger.e(TAG, "sendZoomString but player is null");
      return -1;
    }
    return player.sendZoom(data);
  }

  @ObjectiveCName("sendAppMessageWithReceiverUid:withReceiverVeName:withData:withRoomId:")
  public void sendAppMessage(String receiverUid, String receiverVeName, String data, String rid) {
    if (checkAvailable("sendAppMessage") || checkCoreNotNull("sendAppMessage")) return;
    if (core.sigChannel == null) {
      logger.s(TAG, "sendAppMessage but sigClient is null");
      return;
    }
    core.sigChannel.sendMessage("SIG_MSG_APP", receiverUid, receiverVeName, data, rid);
  }

  @ObjectiveCName("addSynchronousEvent:data:")
  public int addSynchronousEvent(long pzvt, String data) {
    if (checkAvailable("addSynchronousEvent") || checkCoreNotNull("addSynchronousEvent")) return -1;
    logger.s(TAG,"addSynchronousEvent@" + core.liveApi.getPzvt() + ": " + pzvt + " " + data);
    PushTargetSpec target = getAnyPushTarget();
    if (target == null) {
      logger.e(TAG, "addSynchronousEvent fail, not streaming");
      return -1;
    }
    // refreshPzvt returns 0 when no usable timestamp is available, which makes scheduling
    // pointless.
    if (core.refreshPzvt(0) == 0) {
      logger.e(TAG, "addSynchronousEvent fail, pzvt unavailable");
      return -1;
    }
    AddSynchronousEventData taskData = AddSynchronousEventData.create(pzvt, data);
    core.sendIaEvent(target.getKeySafely(), 1001,
        jsonConverter.addSynchronousEventDataToJson(taskData));
    return core.liveApi.psAddTask(psTimerCallback, pzvt, data);
  }

  @ObjectiveCName("cancelSynchronousEvent:")
  public void cancelSynchronousEvent(int taskId) {
    if (checkAvailable("addSynchronousEvent") || checkCoreNotNull("addSynchronousEvent")) return;
    logger.s(TAG,"cancelSynchronousEvent@" + core.liveApi.getPzvt() + " " + taskId);
    PushTargetSpec target = getAnyPushTarget();
    if (target == null) {
      logger.e(TAG, "cancelSynchronousEvent fail, not streaming");
      return;
    }
    CancelSynchronousEventData taskData = CancelSynchronousEventData.create(taskId);
    core.sendIaEvent(target.getKeySafely(), 1002,
        jsonConverter.cancelSynchronousEventDataToJson(taskData));
    core.liveApi.psRemoveTask(taskId);
  }

  @ObjectiveCName("switchCamera:")
  public void switchCamera(int camera) {
    if (checkAvailable("switchCamera") || checkCoreNotNull("switchCamera")) return;
    if (core.transcoder != null) {
      core.transcoder.switchCamera(camera);
    } else {
      logger.e(TAG, "switchCamera but transcoder is null");
    }
  }

  @ObjectiveCName("toggleTorch:")
  public void toggleTorch(boolean enabled) {
    if (checkAvailable("toggleTorch") || checkCoreNotNull("torchOn")) return;
    if (core.transcoder != null) {
      core.transcoder.toggleTorch(enabled);
    } else {
      logger.e(TAG, "toggleTorch but transcoder is null");
    }
  }

  @Deprecated
  @ObjectiveCName("toggleMute:withBitrate:")
  public void toggleMute(boolean mute, int bitrate) {
    if (checkAvailable("toggleMute")) return;
    peerManager.toggleMute(mute, bitrate);
  }

  @ObjectiveCName("getPslIdsInternal")
  public List<Integer> getPslIds() {
    if (checkAvailable("updatePushConfig") || (checkCoreNotNull("getPslIds"))) return Collections.emptyList();
    TranscoderApi transcoder = core.transcoder;
    return transcoder == null ? Collections.emptyList() : transcoder.getPslIds();
  }

  @ObjectiveCName("changeZoomRatio:")
  public void changeZoomRatio(float ratio) {
    if (checkAvailable("setZoomRatio") || checkCoreNotNull("setZoomRatio")) return;
    logger.s(TAG, "setZoomRatio" + ratio);
    if (core.rxFunction == null) {
      logger.e(TAG, "setZoomRatio but transcoder is null");
      return;
    }
    core.executor.execute(() -> doSetZoomRatio(ratio));
  }

  private void doSetZoomRatio(float ratio) {
    core.rxFunction.changeCameraZoom(ratio);
  }

  /**
   * Returns -1 both when refused and when no transcoder exists.
   */
  public float getMaxZoomRatio() {
    if (checkAvailable("getMaxZoomRatio") || checkCoreNotNull("getMaxZoomRatio")) return -1;
    if (core.transcoder == null) {
      logger.e(TAG, "getMaxZoomRatio but transcoder is null");
      return -1;
    }
    return core.transcoder.getMaxZoomRatio();
  }

  @ObjectiveCName("setZoomRatio:")
  public void setZoomRatio(float ratio) {
    if (checkAvailable("setZoomRatio") || checkCoreNotNull("setZoomRatio")) return;
    logger.s(TAG, "setZoomRatio" + ratio);
    if (core.transcoder == null) {
      logger.e(TAG, "setZoomRatio but transcoder is null");
      return;
    }
    core.transcoder.setZoomRatio(ratio);
  }

  @Deprecated
  @ObjectiveCName("setPushStatusChangeCallback:")
  public void setPushStatusChangeCallback(PushStatusChangeCallback cb) {
    if (checkAvailable("setPushStatusChangeCallback") || checkCoreNotNull("setPushStatusChangeCallback")) return;
    core.setStatusCallback(cb);
  }

  /**
   * Returns false both when refused and when no transcoder exists, so false alone does not mean
   * AEC is off.
   */
  public boolean getAecStatus() {
    if (checkAvailable("getAecStatus") || checkCoreNotNull("getAecStatus")) return false;
    if (core.transcoder != null ) {
      return core.transcoder.getToggleAecStatus();
    } else {
      logger.e(TAG, "getAecStatus but transcoder is null");
      return false;
    }
  }

  @ObjectiveCName("getPlayerInternal:withUid:")
  public PeerPlayer getPlayerInternal(String rid, String uid) {
    return getPlayerInternal(rid, uid, null);
  }

  @ObjectiveCName("getPlayerInternal:withUid:withVeName:")
  public PeerPlayer getPlayerInternal(String rid, String uid, String veName) {
    if (checkAvailable("getPlayerInternal") || checkCoreNotNull("getPlayerInternal")) return null;
    return core.findBestPlayer(rid, uid, veName);
  }

  @ObjectiveCName("getAllPlayersInternal")
  public List<String> getAllPlayers() {
    return new ArrayList<>(peerManager.getPlayersByUid().keySet());
  }

  @ObjectiveCName("getAllPlayers2Internal")
  public List<Cap.User> getAllPlayers2() {
    return new ArrayList<>(peerManager.getPlayersByUser().keySet());
  }

  @ObjectiveCName("getPlayUrlInternalWithRid:withUid:withVeName:")
  public List<String> getPlayUrl(String rid, String uid, String veName) {
    List<String> result = new ArrayList<>();
    if (checkAvailable("getPlayUrl") || checkCoreNotNull("getPlayUrl")) return result;
    PeerPlayer player = core.findBestPlayer(rid, uid, veName);
    if (player == null) {
      return result;
    }
    PlayTargetSpec targetInfo = player.getPlayTarget();
    if (targetInfo == null) {
      return result;
    }
    List<String> urls = targetInfo.url();
    if (urls == null) {
      return result;
    }
    result.addAll(urls);
    return result;
  }

  @ObjectiveCName("getAllPlayUrlInternal:")
  public Map<String, Map<String, List<String>>> getAllPlayUrl(String rid) {
    logger.s(TAG, "getAllPlayUrl " + rid);
    Map<String, Map<String, List<String>>> result = new HashMap<>();
    if (checkAvailable("getAllPlayUrl") || checkCoreNotNull("getAllPlayUrl")) return result;
    for (PeerPlayer player : core.playersByKey.values()) {
      PlayTargetSpec spec = player.getPlayTarget();
      if (!TextUtils.equals(spec.srid(), rid)) {
        continue;
      }
      String uid = spec.from_uid();
      Map<String, List<String>> tmp = result.get(uid);
      if (tmp == null) {
        tmp = new HashMap<>();
        result.put(uid, tmp);
      }
      String veName = spec.ve_name() == null ? "" : spec.ve_name();
      tmp.put(veName, spec.url());
    }
    logger.s(TAG, "getAllPlayUrl result " + result);
    return result;
  }

  @ObjectiveCName("removePlayerManually2:uid:")
  public void removePlayerManually2(String rid, String uid) {
    if (checkAvailable("removePlayerManually2") || checkCoreNotNull("removePlayerManually2")) return;
    core.kickout(rid, uid, false, null);
  }

  @ObjectiveCName("changeVeWithRid:withUid:withNewVeName:")
  public void changeVe(String rid, String uid, String veName) {
    logger.s(TAG, "changeVe " + rid + " " + uid + " " + veName);
    if (checkAvailable("changeVe") || checkCoreNotNull("changeVe")) return;
    PeerPlayer player = getPlayerInternal(rid, uid);
    if (player == null) {
      logger.e(TAG, "changeVe but player is null");
      return;
    }
    player.changeVe(veName);
  }

  /**
   * Checks only that core exists, so it still answers before configuration. getSlot2,
   * toggleFullscreen and getPlayerPushTcsMode2 use it to spot the local user.
   */
  public String getUid() {
    if (checkCoreNotNull("getUid")) return null;
    return core.selfUid;
  }

  @ObjectiveCName("resetUid:")
  public void resetUid(String newUid) {
    if (checkAvailable("resetUid") || checkCoreNotNull("resetUid")) return;
    core.resetUid(newUid);
  }

  @ObjectiveCName("kickout2:withUid:withRsReqId:")
  public void kickout2(String rid, String uid, String rsReqId) {
    if (checkAvailable("kickout2") || checkCoreNotNull("kickout2")) return;
    core.notifyRoomChange(true, Collections.singletonList(rid));
    core.kickout(rid, uid, true, rsReqId);
  }

  @ObjectiveCName("getJoinedRoomsInternal")
  public List<String> getJoinedRooms() {
    if (checkAvailable("getJoinedRooms") || checkCoreNotNull("getJoinedRooms")) return Collections.emptyList();
    // Returns a copy, so later changes to the core's joined rooms do not show in the result.
    return new ArrayList<>(core.joinedRooms);
  }

  public AudioDeviceManager.AudioDevice getAudioDevice() {
    // Returns NONE when refused.
    if (checkAvailable("getAudioDevice") || checkCoreNotNull("getAudioDevice")) return AudioDeviceManager.AudioDevice.NONE;
    return core.statusController.getAudioDevice();
  }

  @ObjectiveCName("setAudioInterrupt:")
  void setAudioInterrupt(boolean interrupt) {
    if (checkAvailable("setAudioInterrupt") || checkCoreNotNull("setAudioInterrupt")) return;
    core.statusController.setAudioInterrupted(interrupt);
  }

  @ObjectiveCName("toggleAec:")
  void toggleAec(boolean open) {
    if (checkAvailable("toggleAec") || checkCoreNotNull("toggleAec")) return;
    // Passes the same flag as both arguments of toggleAec.
    core.statusController.toggleAec(open, open);
  }

  @ObjectiveCName("updateAecWithOpenAec:withCloseAec:")
  void updateAec(boolean openAec, boolean closeAec) {
    if (checkAvailable("updateAec") || checkCoreNotNull("updateAec")) return;
    core.statusController.updateAec(openAec, closeAec);
  }

  /**
   * Push usage comes from core.get4GUsage and play usage from core.getTotalUsage. Both return 0
   * when refused.
   */
  public long getPush4GUsage() {
    if (checkAvailable("getPush4GUsage") || checkCoreNotNull("getPush4GUsage")) {
      return 0;
    }
    return core.get4GUsage();
  }

  public long getPlay4GUsage() {
    if (checkAvailable("getPlay4GUsage") || checkCoreNotNull("getPlay4GUsage")) {
      return 0;
    }
    return core.getTotalUsage();
  }

  @ObjectiveCName("checkUsersWithRoomId:withUser:withCallback:")
  public void checkUsersStreaming(String rid, List<CheckedUser> uids, RsCallback<List<CheckedUser>> callback) {
    if (checkAvailable("checkUsersStreaming") || checkCoreNotNull("checkUsersStreaming")) return;
    core.checkStreaming(rid, uids, callback);
  }

  @ObjectiveCName("getSlot2WithRid:andUid:")
  public int getSlot2(String rid, String uid) {
    if (checkAvailable("getSlot") || checkCoreNotNull("getSlot")) return -1;
    if (TextUtils.equals(uid, getUid())) {
      PushTargetSpec target = getAnyPushTarget();
      return target == null ? -2 : target.slot();
    }
    PeerPlayer player = getPlayerInternal(rid, uid);
    if (player == null) {
      return -4;
    }
    PlayTargetSpec targetSpec = player.getPlayTarget();
    return targetSpec == null ? -5 : targetSpec.slot();
  }

  @ObjectiveCName("runOnWorkerThreadInternal:")
  public void runOnWorkerThread(Runnable runnable) {
    if (checkAvailable("runOnWorkerThread") || checkCoreNotNull("runOnWorkerThread")) return;
    core.executor.execute(runnable);
  }

  @ObjectiveCName("postRoomServer:body:callback:")
  public void postRoomServer(String pathAndQuery, String body, RsCallback<String> callback) {
    if (checkAvailable("postRoomServer") || checkCoreNotNull("postRoomServer")) return;
    peerManager.forwardRequest(pathAndQuery, body, callback);
  }

  @ObjectiveCName("onMessageInput:")
  public void onMessageInput(String message) {
    if (checkAvailable("onMessageInput") || checkCoreNotNull("onMessageInput")) return;
    core.onMessageInput(message);
  }

  /**
   * Checks checkNotDestroyed on the caller's thread and again on the executor, because the core
   * can be destroyed between posting and running.
   */
  public void setJoinedRoomsManually2(int playMode, String... rids) {
    if (checkAvailable("setJoinedRoomsManually2") || checkCoreNotNull("setJoinedRoomsManually2")) return;
    if (core.checkNotDestroyed("setJoinedRoomsManually")) return;
    core.logger.s(TAG, "setJoinedRoomsManually " + playMode + " " + Arrays.toString(rids));
    core.executor.execute(() -> doSetJoinedRooms(rids, playMode));
  }

  /**
   * Replaces the joined-room list wholesale and records playMode for each rid. Duplicate rids are
   * kept twice in the list. An empty array clears the list but still starts the state check task.
   */
  private void doSetJoinedRooms(String[] rids, int playMode) {
    if (core.checkNotDestroyed("setJoinedRoomsManually")) return;
    List<String> joinedRooms = new ArrayList<>();
    for (String rid : rids) {
      joinedRooms.add(rid);
      core.playStreamModes.put(rid, playMode);
    }
    core.joinedRooms.clear();
    core.joinedRooms.addAll(joinedRooms);
    core.startStateCheckTask();
  }

  @ObjectiveCName("enableVideoPush:")
  public boolean enableVideoPush(boolean enabled) {
    if (checkAvailable("enableVideoPush") || checkCoreNotNull("enableVideoPush")) return false;
    if (core.transcoder != null) {
      boolean result = core.transcoder.enableVideoPush(enabled);
      logger.e(TAG, "enableVideoPush enable " + enabled + ", result " + result);
      return result;
    } else {
      logger.e(TAG, "enableVideoPush but transcoder is null");
      return false;
    }
  }

  @ObjectiveCName("getTranscoderStatusInternal")
  public List<TranscoderStatus> getTranscoderStatus() {
    if (checkAvailable("getTranscoderStatus") || checkCoreNotNull("getTranscoderStatus")) {
      return Collections.emptyList();
    }
    TranscoderApi transcoder = core.transcoder;
    if (transcoder == null) {
      logger.e(TAG, "getTranscoderStatus but transcoder is null");
      return Collections.emptyList();
    }
    return transcoder.getStatus();
  }

  /**
   * Destroyed state is checked before posting and again on the executor. clearAllTargets is called
   * with false.
   */
  public void stopAllStreams() {
    if (checkAvailable("stopAllStreams") || checkCoreNotNull("stopAllStreams")) return;
    if (core.checkNotDestroyed("stopAllStreams")) return;
    core.logger.s(TAG, "stopAllStreams");
    core.executor.execute(this::doStopAllStreams);
  }

  private void doStopAllStreams() {
    if (core.checkNotDestroyed("stopAllStreams")) return;
    core.clearAllTargets(false);
  }

  @ObjectiveCName("changeAecModeInternal:")
  public void changeAecMode(int aecMode) {
    if (checkAvailable("changeAecMode") || checkCoreNotNull("changeAecMode")) return;
    if (core.checkNotDestroyed("changeAecMode")) return;
    core.logger.s(TAG, "changeAecMode " + aecMode);
    core.executor.execute(() -> doChangeAecMode(aecMode));
  }

  /**
   * Re-checks destruction on the executor before changing the AEC mode.
   */
  private void doChangeAecMode(int aecMode) {
    if (core.checkNotDestroyed("changeAecMode")) return;
    core.statusController.setAecMode(aecMode);
  }

  @ObjectiveCName("setAlwaysSwAecWhenAuto:")
  public void setAlwaysSwAecWhenAuto(boolean always) {
    if (checkAvailable("setAlwaysSwAecWhenAuto") || checkCoreNotNull("setAlwaysSwAecWhenAuto")) return;
    if (core.checkNotDestroyed("setAlwaysSwAecWhenAuto")) return;
    core.logger.s(TAG, "setAlwaysSwAecWhenAuto " + always);
    core.executor.execute(() -> doSetAlwaysSwAecWhenAuto(always));
  }

  /**
   * The flag goes to setHwAecAllowed unchanged.
   */
  private void doSetAlwaysSwAecWhenAuto(boolean always) {
    if (core.checkNotDestroyed("setAlwaysSwAecWhenAuto")) return;
    core.statusController.setHwAecAllowed(always);
  }

  @ObjectiveCName("scheduleScreenshot:paths:callback:")
  public int scheduleScreenshot(long ts, Map<String, String> paths,
                                ScheduledScreenshotCallback callback) {
    if (checkAvailable("scheduleScreenshot") || checkCoreNotNull("scheduleScreenshot")) return -1;
    return peerManager.scheduleScreenshot(ts, paths, callback);
  }

  @ObjectiveCName("cancelScheduledScreenshot:")
  public void cancelScheduledScreenshot(int taskId) {
    if (checkAvailable("cancelScheduledScreenshot") || checkCoreNotNull("cancelScheduledScreenshot")) return;
    peerManager.cancelScheduledScreenshot(taskId);
  }

  /**
   * -1 when refused, -2 when no transcoder exists, otherwise the transcoder's progress value.
   */
  public long getMixerMusicProgress() {
    if (checkAvailable("getMixerMusicProgress") || checkCoreNotNull("getMixerMusicProgress")) return -1;
    logger.s(TAG, "getMixerMusicProgress");
    if (core.transcoder != null) {
      return core.transcoder.getMixerMusicProgress();
    } else {
      logger.e(TAG, "getMixerMusicProgress but transcoder is null");
      return -2;
    }
  }

  @ObjectiveCName("getExtraTs2:withUid:")
  public long getExtraTs2(String rid, String uid) {
    if (checkAvailable("getExtraTs2") || checkCoreNotNull("getExtraTs2")) return -1;
    PeerPlayer player = getPlayerInternal(rid, uid);
    return player == null ? -2L : player.getPlayPosition();
  }

  @ObjectiveCName("getStatisticsInternal")
  public Statistics getStatistics() {
    return core.getStatistics();
  }

  /**
   * Cleanup entry. Stopping the connection manager is posted to workerThread, not run inline, so
   * cleanUp proceeds without waiting for it.
   */
  @Override
  public void call() {
    logger.s(TAG, "onCleanUp");
    workerThread.post(eventRegistry::stop);
    cleanUp();
  }

  protected abstract void cleanUp();

  @Override
  public synchronized void call(Integer value) {
    handleStateEvent(value);
  }

  protected abstract void handleStateEvent(int code);

  @ObjectiveCName("setPeerHook:")
  public void setPeerHook(PeerHook hook) {
    if (checkAvailable("setPeerHook") || checkCoreNotNull("setPeerHook")) return;
    core.setPeerHook(hook);
  }

  @ObjectiveCName("getPlayerPushTcsMode2WithRid:andUid:")
  public int getPlayerPushTcsMode2(String rid, String uid) {
    if (checkAvailable("getPlayerPushTcsModeWithRid") || checkCoreNotNull("getPlayerPushTcsMode")) return -1;
    if (TextUtils.equals(uid, getUid())) {
      return core.transcoder == null ? -2 : core.transcoder.getWorkingMode();
    }
    PeerPlayer player = getPlayerInternal(rid, uid);
    if (player == null) {
      return -4;
    }
    PlayTargetSpec targetSpec = player.getPlayTarget();
    return targetSpec == null ? -5 : targetSpec.push_tcs_mode();
  }

  @ObjectiveCName("updatePushConfig:")
  public void updatePushConfig(PushTargetConfigSpec spec) {
    if (checkAvailable("updatePushConfig") || checkCoreNotNull("updatePushConfig")) return;
    peerManager.updatePushConfig(spec);
  }

  /**
   * -1 when no battery monitor was supplied. The two flags below report false in that case.
   */
  public int getBatteryLevel() {
    return batteryMonitor == null ? -1 : batteryMonitor.getBatteryLevel();
  }

  public boolean isLowPowerMode() {
    return batteryMonitor == null ? false : batteryMonitor.isLowPowerMode();
  }

  public boolean isBatteryCharging() {
    return batteryMonitor == null ? false : batteryMonitor.isBatteryCharging();
  }

  @ObjectiveCName("detectPlayerVolume:withThreshold:withDetectInterval:")
  public void detectPlayerVolume(boolean enable, short threshold, float detectInterval) {
    if (checkAvailable("detectPlayerVolume") || checkCoreNotNull("detectPlayerVolume")) return;
    core.updateVolumeDetect(enable, threshold, detectInterval);
  }

  @ObjectiveCName("setPlayerVolumeWithRoomId:withUid:withVeName:withVolume:")
  public void setPlayerVolume(String rid, String uid, String veName, int volume) {
    if (checkAvailable("setPlayerVolume") || checkCoreNotNull("setPlayerVolume")) return;
    core.executor.execute(() -> {
      PeerPlayer player = core.findBestPlayer(rid, uid, veName);
      if (player != null) {
        player.setVolume(volume);
      }
    });
  }

  @ObjectiveCName("setPlayerVolume2WithRoomId:withUid:withVeName:withLeftVolume:withRightVolume:")
  public void setPlayerVolume2(String rid, String uid, String veName, int left, int right) {
    if (checkAvailable("setPlayerVolume2") || checkCoreNotNull("setPlayerVolume2")) return;
    core.executor.execute(() -> {
      PeerPlayer player = core.findBestPlayer(rid, uid, veName);
      if (player != null) {
        player.setVolumeLR(left, right);
      }
    });
  }

  @Override
  public void onReceiveAudioSuccess(PlayTargetSpec targetSpec) {
    if (checkAvailable("onReceiveAudioSuccess") ||
        checkCoreNotNull("onReceiveAudioSuccess")) return;
    call(core.peakAxMode);
    String rid = targetSpec.getSrid();
    String uid = targetSpec.from_uid();
    logger.s(TAG, "onReceivePeerAudioSuccess " + rid + " " + uid);
    core.executor.execute(() -> onPeerAudioReceived(targetSpec));
    core.callback.onReceivePeerAudioSuccess2(rid, uid);
    // A result of 0 or below means the room id has no legacy numeric form, so only the string-id
    // callback is sent.
    long linkId = UrlUtils.toLegacyRid(rid);
    if (linkId > 0) {
      core.callback.onReceivePeerAudioSuccess(linkId, uid);
    }
  }

  private void onPeerAudioReceived(PlayTargetSpec target) {
    core.onTargetReceived(target.getKeySafely());
  }

  @Override
  public void onReceiveVideoSuccess(PlayTargetSpec targetSpec) {
    if (checkAvailable("onReceiveVideoSuccess") ||
        checkCoreNotNull("onReceiveVideoSuccess")) return;
    call(core.peakAxMode);
    core.checkA50State();

    String rid = targetSpec.getSrid();
    String uid = targetSpec.from_uid();
    logger.s(TAG, "onReceivePeerVideoSuccess " + rid + " " + uid);
    core.executor.execute(() -> onPeerVideoReceived(targetSpec));
    core.callback.onReceivePeerVideoSuccess2(rid, uid);
    long linkId = UrlUtils.toLegacyRid(rid);
    if (linkId > 0) {
      core.callback.onReceivePeerVideoSuccess(linkId, uid);
    }
  }

  private void onPeerVideoReceived(PlayTargetSpec target) {
    core.onTargetReceived(target.getKeySafely());
  }

  @Override
  public void onReceiveEventFromPusher(PlayTargetSpec targetSpec, String event) {
    String rid = targetSpec.getSrid();
    logger.s(TAG, "onReceiveEventFromPusher " + rid + " "
        + targetSpec.from_uid() + " " + event);
    if (checkAvailable("onReceiveEventFromPusher") ||
        checkCoreNotNull("onReceiveEventFromPusher")) return;
    IAEvent iaEvent = jsonConverter.parseIAEvent(event);
    if (iaEvent == null) {
      logger.e(TAG, "onReceiveEventFromPusher but event is null");
      return;
    }
    switch (iaEvent.eventtype()) {
      // Written with SEI by broadcastEventToPlayer; the listener receives the msg field.
      case 36:
        core.callback.onReceiveEventFromPusher(rid, targetSpec.from_uid(),
            iaEvent.msg());
        return;
      // Written without SEI by broadcastEventToPlayer; the listener receives the iroom_data field.
      case 38:
        core.callback.onReceiveEventFromPusher(rid, targetSpec.from_uid(),
            iaEvent.iroom_data());
        return;
      // Mirrors addSynchronousEvent on the receiving side. It schedules the same task locally only
      // when refreshPzvt(0) is non-zero; a missing timestamp drops it.
      case 1001: {
        AddSynchronousEventData data = jsonConverter.parseAddSynchronousEventData(
            iaEvent.iroom_data());
        if (data != null) {
          if (core.refreshPzvt(0) == 0) {
            logger.e(TAG, "addSynchronousEvent fail, pzvt unavailable");
            return;
          }
          core.liveApi.psAddTask(psTimerCallback, data.pzvt(), data.data());
        }
        return;
      }
      // Mirrors cancelSynchronousEvent by removing the task id locally.
      case 1002: {
        CancelSynchronousEventData data = jsonConverter.parseCancelSynchronousEventData(
            iaEvent.iroom_data());
        if (data != null) {
          core.liveApi.psRemoveTask(data.id());
        }
        return;
      }
      case 1004:
        core.checkA50State();
        return;
      // State events are dropped when parsing fails or rxFunction is null; 1010 below follows the
      // same rule.
      case 1005: {
        SelfStateEvent selfStateEventData = jsonConverter.parseSelfStateEventData(
            iaEvent.iroom_data());
        if (selfStateEventData != null && core.rxFunction != null) {
          core.rxFunction.onSelfStateEvent(selfStateEventData);
        }
        return;
      }
      case 1010: {
        StateEvent stateEvent = jsonConverter.parseStateEventData(
            iaEvent.iroom_data());
        if (stateEvent != null && core.rxFunction != null) {
          core.rxFunction.onStateEvent(stateEvent);
        }
        return;
      }
      default:
        core.callback.onIAEvent2(rid, targetSpec.from_uid(), event);
        long linkId = UrlUtils.toLegacyRid(rid);
        if (linkId > 0) {
          core.callback.onIAEvent(linkId, targetSpec.from_uid(), event);
        }
    }
  }

  @Override
  public void onViewChanged(PlayTargetSpec targetSpec, String newVeName) {
    if (checkAvailable("onViewChanged") || checkCoreNotNull("onViewChanged")) return;
    core.updatePlayerVeName(targetSpec, newVeName);
  }

  @Override
  public void onChangeVeName(String rid, String uid, String oldVeName, String newVeName) {
    if (checkAvailable("onChangeVeName") || checkCoreNotNull("onChangeVeName")) return;
    core.callback.onChangeVeName(rid, uid, oldVeName, newVeName);
  }

  @Override
  public void onCoreStatusResult(PlayTargetSpec targetSpec, int type, String result) {
    core.onPlayNetStatus(targetSpec, type, result);
  }

  @Override
  public void onPusherDelay(PlayTargetSpec targetSpec, int delay) {
    if (checkAvailable("onPusherDelay") || checkCoreNotNull("onPusherDelay")) return;
    core.callback.onOtherPusherDelay(targetSpec.from_uid(), targetSpec.ve_name(), delay);
  }

  @Override
  public void onPlayerVolumeChange(PlayTargetSpec targetSpec, int volume) {
    if (checkAvailable("onPlayerVolumeChange") || checkCoreNotNull("onPlayerVolumeChange")) return;
    core.callback.onPlayerVolumeChange(targetSpec.srid(), targetSpec.from_uid(), targetSpec.ve_name(), volume);
  }

  @ObjectiveCName("getAllStatusInfo:")
  protected List<PlayerStatusInfo> getAllStatusInfo(int status) {
    List<PlayerStatusInfo> result = new ArrayList<>();
    if (checkAvailable("getAllStatusInfo") || checkCoreNotNull("getAllStatusInfo")) return result;
    if (core.checkNotDestroyed("getAllStatusInfo")) return result;
    for (PeerPlayer player : core.playersByKey.values()) {
      if (player == null || player.getPlayTarget() == null) {
        continue;
      }
      String uid = player.getPlayTarget().from_uid();
      String veName = player.getPlayTarget().ve_name();
      switch (status) {
        case 1: {
          result.add(PlayerStatusInfo.create(uid, veName, player.getPzvtDelay(), 0));
          continue;
        }
        case 2: {
          result.add(PlayerStatusInfo.create(uid, veName, 0, player.getPusherDelay()));
          continue;
        }
        default:
          //ignore
      }
    }
    return result;
  }

  @ObjectiveCName("getAllPeerPlayerInternal")
  public List<PeerPlayer> getAllPeerPlayer() {
    return new ArrayList<>(core.playersByKey.values());
  }

  public PIiRoomConfig getRoomConfig() {
    if (checkAvailable("getRoomConfig") || checkCoreNotNull("getRoomConfig")) return null;
    return core.config;
  }

  @ObjectiveCName("refreshPzvt:")
  public int refreshPzvt(int optional) {
    if (checkAvailable("refreshPzvt") || checkCoreNotNull("refreshPzvt")) return 0;
    return core.refreshPzvt(optional);
  }

  public TranscoderApi getTranscoderApi() {
    if (checkAvailable("getTranscoderApi") || checkCoreNotNull("getTranscoderApi")) return null;
    return core.transcoder;
  }

  /**
   * These listener events need no handling at this level.
   */
  @Override
  public void onVeChangeResult(int result) {
  }

  @Override
  public void onReReceiveSuccess() {
    // empty
  }

  @Override
  public void onIJKNeedRetry(int ijkCode) {
    // empty
  }

  @Override
  public void onPlayerRestart() {
    // empty
  }

  /**
   * Appended to the version log in checkVersions; empty unless a subclass overrides it.
   */
  protected String getExtraVersionInfo() {
    return "";
  }

  @ObjectiveCName("sick:")
  protected boolean checkAvailable(String method) {
    if (!TextUtils.equals(method, "configure") && !configured) {
      logger.e(TAG, "peer not configured, " + method + " fail");
      return true;
    } else if (multipleRunning) {
      if (TextUtils.equals(method, "configure")) {
        errorReporter.reportError(2030, "");
        errorReporter.reportError(2031, "");
      }
      logger.e(TAG, "multiple running peer, " + method + " fail");
      return true;
    } else if (invalidName) {
      if (TextUtils.equals(method, "configure")) {
        errorReporter.reportError(2040, "");
      }
      logger.e(TAG, "wrong name, " + method + " fail");
      return true;
    }
    return false;
  }

  private PushTargetSpec getAnyPushTarget() {
    // Returns the first push target the map yields, or null when there are none. Which target
    // comes first follows the map's own iteration order.
    if (checkAvailable("getAnyPushTarget") || checkCoreNotNull("getAnyPushTarget")) return null;
    for (PushTargetSpec target : core.pushTargets.values()) {
      return target;
    }
    return null;
  }

  private boolean checkCoreNotNull(String method) {
    // Logs and returns true to stop the caller when core is missing.
    if (core == null) {
      logger.e(TAG, method + " but core is null");
      return true;
    }
    return false;
  }

  protected boolean checkVersions() {
    // Compares the trimmed iRoom version with the transcoder, media player, media core, PSL
    // streaming and iLiveBase versions, in that order. The first mismatch is logged, shown through
    // showError, and makes the method return false. When all match, it logs the untrimmed versions
    // plus any extra info and returns true.
    String iRoomVersion = UrlUtils.trimVersion(versionProvider.getIRoomVersion());
    String transcoderVersion = UrlUtils.trimVersion(versionProvider.getTranscoderVersion());
    if (!TextUtils.equals(iRoomVersion, transcoderVersion)) {
      logAndShowError("iRoom_version(" + iRoomVersion + ") is not equal to transcoder_version(" +
          transcoderVersion + ")");
      return false;
    }
    String mediaPlayerVersion = UrlUtils.trimVersion(versionProvider.getMediaPlayerVersion());
    if (!TextUtils.equals(iRoomVersion, mediaPlayerVersion)) {
      logAndShowError("iRoom_version(" + iRoomVersion + ") is not equal to " +
          "mediaPlayer_version(" + mediaPlayerVersion + ")");
      return false;
    }
    String mediaCoreVersion = UrlUtils.trimVersion(versionProvider.getMediaCoreVersion());
    if (!TextUtils.equals(iRoomVersion, mediaCoreVersion)) {
      logAndShowError("iRoom_version(" + iRoomVersion + ") is not equal to " +
          "mediaCore_version(" + mediaCoreVersion + ")");
      return false;
    }
    String pslVersion = UrlUtils.trimVersion(versionProvider.getPslStreamingVersion());
    if (!TextUtils.equals(iRoomVersion, pslVersion)) {
      logAndShowError("iRoom_version(" + iRoomVersion + ") is not equal to " +
          "PSLStreaming_version(" + pslVersion + ")");
      return false;
    }
    String iLiveBaseVersion = UrlUtils.trimVersion(versionProvider.getILiveBaseVersion());
    if (!TextUtils.equals(iRoomVersion, iLiveBaseVersion)) {
      logAndShowError("iRoom_version(" + iRoomVersion + ") is not equal to " +
          "iLiveBase_version(" + iLiveBaseVersion + ")");
      return false;
    }
    String extraInfo = getExtraVersionInfo();
    logger.s(TAG, "version \niRoomVersion: " + versionProvider.getIRoomVersion() +
        "\ntrancoderVersion: " + versionProvider.getTranscoderVersion() + "\niLiveBaseVersion: " +
        versionProvider.getILiveBaseVersion() + "\nMediaPlayerVersion: " + versionProvider.getMediaPlayerVersion() +
        "\nMediaCoreVersion: " + versionProvider.getMediaCoreVersion() + "\npslstreamingVersion: " +
        versionProvider.getPslStreamingVersion() + extraInfo);
    return true;
  }

  private void logAndShowError(String errorMsg) {
    logger.e(TAG, errorMsg);
    showError(errorMsg);
  }

  /**
   * Called from doJoinAsViewer on the worker thread, only when the viewer URL is non-empty.
   */
  protected abstract void joinViewerRoom(String selfUid, String oneLevelUid, String rid,
                                         int playMode, String url);

  @Deprecated
  @ObjectiveCName("toggleMute:")
  public void toggleMute(boolean mute) {
    // Legacy form; passes bitrate 0.
    toggleMute(mute, 0);
  }

  @Deprecated
  @ObjectiveCName("kickout:withUid:")
  public void kickout(long rid, String uid) {
    // Legacy numeric ids become decimal strings, for example 42L becomes "42". The other long-id
    // wrappers below convert the same way.
    kickout2(String.valueOf(rid), uid, null);
  }

  @Deprecated
  @ObjectiveCName("removePlayerManually:uid:")
  public void removePlayerManually(long rid, String uid) {
    removePlayerManually2(String.valueOf(rid), uid);
  }

  @Deprecated
  public void setJoinedRoomsManually(int playMode, long... rids) {
    // Converts each numeric id in order before handing them to the string version.
    String[] srids = new String[rids.length];
    for (int i = 0; i < rids.length; i++) {
      srids[i] = String.valueOf(rids[i]);
    }
    setJoinedRoomsManually2(playMode, srids);
  }

  @Deprecated
  @ObjectiveCName("getExtraTs:withUid:")
  public long getExtraTs(long rid, String uid) {
    return getExtraTs2(String.valueOf(rid), uid);
  }

  @Deprecated
  @ObjectiveCName("getSlotWithRid:andUid:")
  public int getSlot(long rid, String uid) {
    return getSlot2(String.valueOf(rid), uid);
  }

  @Deprecated
  @ObjectiveCName("getPlayerPushTcsModeWithRid:andUid:")
  public int getPlayerPushTcsMode(long rid, String uid) {
    return getPlayerPushTcsMode2(String.valueOf(rid), uid);
  }
}
