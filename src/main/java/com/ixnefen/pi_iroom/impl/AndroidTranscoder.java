package com.ixnefen.pi_iroom.impl;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.audio_mixer.MixerMusicCallback;
import com.ixnefen.audio_mixer.MixerSource;
import com.ixnefen.audio_mixer.MixerSourceMetronome;
import com.ixnefen.audio_mixer.MixerSourceMusic;
import com.ixnefen.audio_mixer.MixerSourceOnlineMusic;
import com.ixnefen.media_core.LibMediaCoreNative;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.api.TranscoderApi;
import com.ixnefen.pi_iroom.api.TranscoderStatus;
import com.ixnefen.pi_iroom.core.RoomPeer;
import com.ixnefen.pi_iroom.data.CaptureParam;
import com.ixnefen.pi_iroom.data.EncParam;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PushTargetConfigSpec;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.StreamEventSpec;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.data.UsCapSpec;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UrlUtils;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.utils.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Registers itself with the transcoder as its preview, error, IA-event, status, core-status and
 * mixer-music callback, so it is both the API entry point and the sink for the transcoder's
 * events.
 */
public class AndroidTranscoder
    implements TranscoderCallbacks.PreviewCallback,
        TranscoderCallbacks.ErrorCallback,
        TranscoderCallbacks.IAEventCallback,
        MixerMusicCallback,
        TranscoderCallbacks.CoreSdkStatusCallback,
    TranscoderCallbacks.StatusCallback,
        TranscoderApi {
  private static final String TAG = "AndroidTranscoder";

  /**
   * Matched as a substring of the interface names returned by the native path statistics, to pick
   * which interfaces count as 4G traffic.
   */
  private static final String NET_4G = "4g";

  /**
   * Set in initTranscoder and nulled in destroy; several unsynchronized methods copy it into a
   * local first so that a concurrent destroy cannot null it between the check and the call.
   */
  private volatile Transcoder transcoder;
  private final Logger logger;
  /**
   * Working mode at construction; checkWorkingMode allows video push to be toggled only when this
   * was 1 or 8.
   */
  private final int initialMode;
  /**
   * One pusher per push target, keyed by the target's getKeySafely value; each Future yields the
   * native psl id once the push is set up, and setTargetDelay, getStatus, enableVideoPush and
   * collect4GUsage iterate its values.
   */
  private final Map<String, Future<Integer>> futuresByKey = new HashMap<>();
  /** maps each pusher to the srid of its push target */
  private final Map<Future<Integer>, String> keyByFuture = new HashMap<>();

  /**
   * Latest 4G reading per psl id, already divided by 1024; recordUsage and removeStreaming fold
   * these values into accumulated4G.
   */
  private Map<Integer, Long> lastUsageByPslId = new HashMap<>();
  /**
   * Cached result of the last get4GUsage, returned unchanged once the transcoder is gone.
   */
  private long last4GUsage;
  /**
   * Usage carried forward from readings that are no longer live: entries removed with their pusher
   * or superseded by a smaller reading.
   */
  private long accumulated4G;
  private PIiRoomConfig roomConfig;
  /**
   * Treated as immutable; every change builds a copy through toBuilder and replaces the field.
   */
  private RoomParams roomParams;
  private com.ixnefen.pi_iroom.utils.ErrorReporter errorReporter;
  private MixerCallback mixerCallback;
  private RoomPeer roomPeer;
  private PIiRoomShared.PeerCallback peerCallback;
  /**
   * Last target passed to reconfigure, replayed by updatePushPlayStatus so video encoder settings
   * follow the play status.
   */
  private PushTargetSpec pushTargetSpec;
  /**
   * Chooses the encoder bitrate mode and key-frame interval in buildStreamingParam: 2 with the
   * push-and-play interval when true, 1 with the push-only interval when false.
   */
  private boolean pushPlaying;

  /**
   * Only stores its arguments; no transcoder exists until initTranscoder is called.
   */
  public AndroidTranscoder(
      Logger logger, PIiRoomConfig roomConfig, RoomParams roomParams, RoomPeer roomPeer) {
    this.logger = logger;
    this.roomConfig = roomConfig;
    this.roomParams = roomParams;
    this.initialMode = roomParams.workingMode();
    this.roomPeer = roomPeer;
  }

  /**
   * Creates the transcoder from preferredConfig when one is set, otherwise from defaultConfig, and
   * registers this instance for every callback kind it handles, plus the optional preview callback
   * from the room params.
   */
  public synchronized void initTranscoder(
      ViewGroup bigLayout,
      UserWindow option,
      ErrorReporter errorReporter,
      PIiRoomShared.PeerCallback peerCallback) {
    LibMediaCoreNative.SetA50PushEnable(1);
    this.peerCallback = peerCallback;
    this.errorReporter = errorReporter;
    if (roomParams.preferredConfig() == null) {
      transcoder = Transcoder.getTranscoder(bigLayout, roomParams.defaultConfig());
    } else {
      transcoder = Transcoder.getTranscoder(bigLayout, roomParams.preferredConfig());
    }
    // The UserWindow stored as the container's tag is read back by applyWindowSize whenever the
    // preview size changes.
    transcoder.getViewContainer().setTag(option);
    transcoder.addPreviewCallback(this);
    transcoder.addIAEventCallback(this);
    transcoder.addStatusCallback(this);
    if (roomParams.previewCallback() != null) {
      transcoder.addPreviewCallback(roomParams.previewCallback());
    }
    transcoder.addErrorCallback(this);
    transcoder.setCoreSdkStatusCallback(this);
  }

  @Override
  public synchronized void start(boolean isAnchor, int orientation) {
    if (transcoder != null) {
      transcoder.setToForeground(isAnchor);
      transcoder.startCapture(roomParams.workingMode(), roomParams.captureParam());
    } else {
      logger.e(TAG, "start fail, null transcoder");
    }
  }

  @Override
  public synchronized void addStreaming(PushTargetSpec pushTarget) {
    Transcoder transcoder = this.transcoder;
    if (transcoder == null) {
      logger.e(TAG, "addStreaming fail, null transcoder");
      return;
    }
    applyPushConfig(pushTarget);
    transcoder.changeCapture(roomParams.workingMode(), roomParams.captureParam());
    Future<Integer> pusher =
        transcoder.addStreaming(roomParams.workingMode(), roomParams.streamingParam());
    futuresByKey.put(pushTarget.getKeySafely(), pusher);
    keyByFuture.put(pusher, pushTarget.getSrid());
  }

  @Override
  public synchronized void removeStreaming(String srid) {
    Transcoder transcoder = this.transcoder;
    if (transcoder == null) {
      logger.e(TAG, "removeStreaming fail, null transcoder");
      return;
    }
    if (futuresByKey.containsKey(srid)) {
      try {
        Integer pslId = futuresByKey.get(srid).get();
        Long v = lastUsageByPslId.remove(pslId);
        if (v != null) {
          accumulated4G += v;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Future<Integer> pusher = futuresByKey.remove(srid);
      keyByFuture.remove(pusher);
      transcoder.removeStreaming(pusher, 1);
    } else {
      logger.e(TAG, "removeStreaming fail, no pusher");
    }
  }

  @Override
  public synchronized void reconfigure(PushTargetSpec pushTarget) {
    this.pushTargetSpec = pushTarget;
    final Transcoder transcoder = this.transcoder;
    final Future<Integer> future = futuresByKey.get(pushTarget.getKeySafely());
    if (transcoder == null || future == null) {
      logger.e(TAG, "reconfigure error");
      return;
    }
    final boolean changed = applyPushConfig(pushTarget);
    if (changed) {
      transcoder.resetConfig(
          future, roomParams.workingMode(), roomParams.captureParam(), roomParams.streamingParam());
    }
  }

  @Override
  public synchronized void setTargetDelay(int targetDelayInMs) {
    final Transcoder transcoder = this.transcoder;
    if (null == transcoder) {
      return;
    }
    for (Future<Integer> future : futuresByKey.values()) {
      transcoder.setTargetDelay(future, targetDelayInMs);
    }
  }

  @Override
  public synchronized void stop(int closeCamera, int toBackgroundMode) {
    if (transcoder != null) {
      transcoder.stopCapture();
      transcoder.setToBackground(toBackgroundMode);
    } else {
      logger.e(TAG, "stop fail, null transcoder");
    }
  }

  @Override
  public synchronized void destroy(Action callback) {
    if (transcoder != null) {
      transcoder.destroy(callback::call);
      transcoder = null;
    } else {
      callback.call();
    }
  }

  @Override
  public void updateRoomConfig(PIiRoomConfig roomConfig) {
    if (roomConfig == null) {
      return;
    }
    this.roomConfig = roomConfig;
  }

  @Override
  public void updateCaptureParam(CaptureParam captureParam) {
    if (captureParam == null) {
      return;
    }
    com.ixnefen.transcoder.CaptureParam old = roomParams.captureParam();
    com.ixnefen.transcoder.CaptureParam newCaptureParam =
        old.toBuilder()
            .audioSampleRate(captureParam.audioSampleRate())
            .audioChannelNum(captureParam.audioChannelNum())
            .videoCaptureFps(captureParam.videoCaptureFps())
            .cameraDirection(captureParam.cameraDirection())
            .videoCaptureType(captureParam.videoCaptureType())
            .videoCaptureWidth(captureParam.videoCaptureWidth())
            .videoCaptureHeight(captureParam.videoCaptureHeight())
            .enableAudioAmplitude(captureParam.enableAudioAmplitude())
            .fixedGain(captureParam.fixedGain())
            .build();

    roomParams = roomParams.toBuilder().captureParam(newCaptureParam).build();
  }

  @Override
  public synchronized void updatePushPlayStatus(boolean playStatus) {
    if (pushPlaying == playStatus) {
      return;
    }
    pushPlaying = playStatus;
    PushTargetSpec pts = pushTargetSpec;
    if (pts != null) {
      reconfigure(pts);
    }
  }

  @Override
  public synchronized void toggleTorch(boolean enable) {
    if (transcoder != null) {
      transcoder.toggleTorch(enable);
    } else {
      logger.e(TAG, "toggleTorch fail, null transcoder");
    }
  }

  @Override
  public synchronized void switchCamera(int param) {
    if (transcoder != null) {
      transcoder.switchCamera(param);
    } else {
      logger.e(TAG, "switchCamera fail, null transcoder");
    }
  }

  @Override
  public synchronized void toggleMute(boolean mute, int param) {
    if (transcoder != null) {
      transcoder.toggleMute(mute, param);
    } else {
      logger.e(TAG, "toggleMute fail, null transcoder");
    }
  }

  @Override
  public synchronized boolean getToggleAecStatus() {
    return transcoder != null && transcoder.getToggleAecStatus();
  }

  @Override
  public synchronized boolean transcoderPresent() {
    return transcoder != null;
  }

  @Override
  public synchronized List<TranscoderStatus> getStatus() {
    final Transcoder transcoder = this.transcoder;
    if (transcoder == null) {
      PSLog.e(TAG, "getStatus but transcoder is null");
      return Collections.emptyList();
    }
    List<TranscoderStatus> ret = new ArrayList<>();
    for (Future<Integer> future : futuresByKey.values()) {
      Transcoder.Status status = transcoder.getStatus(future);
      if (status == null) {
        continue;
      }
      ret.add(
          new TranscoderStatus(
              status.dataBr,
              status.netBr,
              status.delayMs,
              status.pushStatus,
              status.measuredFrameRate,
              status.expectBr,
              status.totalSendFrames,
              status.droppedFrames,
              status.totalSentBytes,
              status.plr));
    }
    return ret;
  }

  @Override
  public void addPzbcInfo(String key, String info, int codecId) {
    boolean invalid = PIiLiveBaseJNI.checkPZBDataAvailability(info, codecId) != 0;
    PSJNILib.PZBCAddInfo(key, invalid ? "" : info);
  }

  @Override
  public synchronized int scheduleScreenshot(
      long timeInMs, String savePath, ScheduledScreenshotCallback callback) {
    Transcoder transcoder = this.transcoder;
    if (transcoder == null) {
      return -1;
    }
    return transcoder.scheduleScreenshot(
        timeInMs,
        savePath,
        new TranscoderCallbacks.ScheduledScreenshotCallback() {
          @Override
          public void onSuccess(int taskId, String info) {
            callback.onSuccess(taskId, info);
          }

          @Override
          public void onCancel(int taskId) {
            callback.onCancel(taskId);
          }

          @Override
          public void onFail(int taskId, Throwable t) {
            callback.onFail(taskId);
          }
        });
  }

  @Override
  public synchronized void cancelScheduledScreenshot(int taskId) {
    if (transcoder != null) {
      transcoder.cancelScheduledScreenshot(taskId);
    }
  }

  @Override
  public synchronized boolean hasStreaming() {
    return transcoder != null && transcoder.streamingCount() > 0;
  }

  @Override
  public synchronized boolean streaming() {
    return transcoder != null && transcoder.streaming();
  }

  @Override
  public synchronized int streamingCount() {
    return transcoder != null ? transcoder.streamingCount() : 0;
  }

  @Override
  public synchronized void sendStreamEvent(String key, List<StreamEventSpec> eventSpecs) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null && futuresByKey.containsKey(key)) {
      Future<Integer> future = futuresByKey.get(key);
      for (StreamEventSpec spec : eventSpecs) {
        logger.s(
            TAG,
            "postIAEvent@" + future + ", length " + spec.content().length() + ", content " + spec.content());
        transcoder.postIAEvent(future, 0, spec.content(), 0);
      }
    } else {
      logger.e(TAG, "sendStreamEvent fail: transcoder null or no pusher");
    }
  }

  @Override
  public synchronized List<Integer> getPslIds() {
    List<Integer> ret = new ArrayList<>();
    for (Future<Integer> future : futuresByKey.values()) {
      if (!future.isDone()) {
        continue;
      }
      try {
        Integer id = future.get();
        if (id == null) {
          continue;
        }
        ret.add(id);
      } catch (Exception ignore) {
      }
    }
    return ret;
  }

  @Override
  public boolean takeUsAct(UsAct usAct) {
    if (transcoder == null) {
      logger.e(TAG, "takeUsAct fail: transcoder null");
      return false;
    }
    switch (usAct.getAxMode()) {
      case 500:
        if (!DeviceUtil.supportAxMode(500)) {
          AndroidPSLogger.logError(TAG, "takeUsAct fail: device not support AX_A50_BASE");
          return false;
        }
        break;
      case 300:
        if (!DeviceUtil.supportAxMode(300)) {
          AndroidPSLogger.logError(TAG, "takeUsAct fail: device not support AX_ADL_BASE");
          return false;
        }
        break;
      case 100:
        break;
      default:
        AndroidPSLogger.logError(TAG, "takeUsAct fail: wrong state " + usAct.getAxMode());
        return false;
    }
    final String key = UrlUtils.normalize(usAct.key());
    for (String existingKeys : futuresByKey.keySet()) {
      if (TextUtils.equals(key, UrlUtils.normalize(existingKeys))) {
        Future<Integer> future = futuresByKey.get(existingKeys);
        logger.s(TAG, "takeUsAct " + future + " " + usAct);
        transcoder.nsTestRule(future, usAct.probe());
        transcoder.usEnablePush(future, usAct.getAxMode());
        if (usAct.action() == 1) {
          transcoder.updateStreamParam(future, 0, usAct.action_param());
        } else if (usAct.action() == 2) {
          transcoder.updateStreamParam(future, 1, "");
        }
      }
    }
    return true;
  }

  @Override
  public UsCapSpec getUsCap(String key) {
    if (transcoder == null || !futuresByKey.containsKey(key)) {
      logger.e(TAG, "takeUsAct fail: transcoder null or no pusher");
      return null;
    }
    Future<Integer> future = futuresByKey.get(key);
    logger.s(TAG, "getUsCap " + key);
    String cap = transcoder.getCap(future);
    String usPushState = transcoder.reportUsPushState(future);
    if (cap == null) {
      return null;
    }
    return UsCapSpec.create(key, cap, usPushState);
  }

  @Override
  public synchronized void reportJoinRoom(long joinTime) {
    if (transcoder != null) {
      transcoder.reportJoinRoom(joinTime);
    }
  }

  @Override
  public float getMaxZoomRatio() {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      return transcoder.getMaxZoomRatio();
    }
    logger.e(TAG, "getMaxZoomRatio fail, null transcoder");
    return -1;
  }

  @Override
  public void setZoomRatio(float zoomRatio) {
    logger.s(TAG, "setZoomRatio " + zoomRatio);
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.setZoomRatio(zoomRatio);
    } else {
      logger.e(TAG, "setZoomRatio fail, null transcoder");
    }
  }

  @Override
  public void setMcGlobalParams(String params) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.setMcGlobalParams(params);
    } else {
      logger.e(TAG, "setMcGlobalParams fail, null transcoder");
    }
  }

  @Override
  public void prepareMixer(
      int mixType,
      long seekTimeMs,
      MixMusicConfigSpec mixMusicConfig,
      MetronomeChannelConfigSpec metronomeChannelConfig,
      MixerCallback callback) {
    logger.e(TAG,
            "prepareMixer mixType:"
                + mixType
                + ", MixMusicConfigSpec "
                + mixMusicConfig
                + ", metronomeChannelConfig "
                + metronomeChannelConfig);
    if (transcoder == null) {
      logger.e(TAG, "stopMixer fail, null transcoder");
      return;
    }
    mixerCallback = callback;
    transcoder.setMixerMusicCallback(this);
    List<MixerSource> mixerSources = new ArrayList<>();
    boolean mixerMetronomeStreaming = false;
    boolean mixerMusicStreaming = false;
    boolean mixerMusicSyncFix = false;
    // types 0 and 2 use the metronome, types 1 and 3 mix music
    switch (mixType) {
      case 0:
      case 2:
        if (metronomeChannelConfig == null) {
          logger.e(TAG, "startMixer Metronome but metronomeChannelConfig is null");
          return;
        }
        // For metronome types only metronome streaming can be enabled; music streaming stays
        // false.
        mixerMetronomeStreaming = metronomeChannelConfig.streaming();
        mixerMusicSyncFix = metronomeChannelConfig.sync_fix();
        MixerSourceMetronome mixerSourceMetronome =
            createMetronomeSource(metronomeChannelConfig);
        // createMetronomeSource returns null when no sources are listed or a file read fails,
        // leaving the list empty.
        if (mixerSourceMetronome != null) {
          mixerSources.add(mixerSourceMetronome);
        }
        break;
      case 1:
      case 3:
        if (mixMusicConfig == null) {
          logger.e(TAG, "startMixer mixMusic but mixMusicConfig is null");
          return;
        }
        mixerMusicSyncFix = mixMusicConfig.music_sync_fix();
        mixerMusicStreaming = mixMusicConfig.streaming();
        // music_type 0 builds a source from the config's source field, 1 builds an online source
        // from online_url with the remix flag, and any other value adds nothing.
        switch (mixMusicConfig.music_type()) {
          case 0:
            final MixerSourceMusic mixerSourceMusic = new MixerSourceMusic(mixMusicConfig.ssrc(),
                    mixMusicConfig.volume(),
                    true,
                    mixMusicConfig.source());
            mixerSources.add(mixerSourceMusic);
            break;
          case 1:
            final MixerSourceOnlineMusic mixerSourceOnlineMusic = new MixerSourceOnlineMusic(mixMusicConfig.ssrc(),
                    mixMusicConfig.volume(), mixMusicConfig.remix(), mixMusicConfig.online_url());
            mixerSources.add(mixerSourceOnlineMusic);
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
    setMixMusicActive(true);
    transcoder.createMixer(mixerMusicSyncFix, mixerSources);
    transcoder.toggleMixerMetronomeStreaming(mixerMetronomeStreaming);
    transcoder.toggleMixerMusicStreaming(mixerMusicStreaming);
    transcoder.seekMixer(seekTimeMs);
  }

  @Override
  public void startMixer() {
    logger.e(TAG, "startMixer");
    if (transcoder != null) {
      transcoder.startMixer();
    } else {
      logger.e(TAG, "startMixer fail, null transcoder");
    }
  }

  @Override
  public void stopMixer() {
    logger.e(TAG, "stopMixer");
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.stopMixer();
      setMixMusicActive(false);
      mixerCallback = null;
    } else {
      logger.e(TAG, "stopMixer fail, null transcoder");
    }
  }

  @Override
  public void pauseMixer() {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.pauseMixer();
    } else {
      logger.e(TAG, "pauseMixer fail, null transcoder");
    }
  }

  @Override
  public void resumeMixer() {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.resumeMixer();
    } else {
      logger.e(TAG, "resumeMixer fail, null transcoder");
    }
  }

  @Override
  public void pauseMixerSsrc(int ssrc) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.pauseMixerSsrc(ssrc);
    } else {
      logger.e(TAG, "pauseMixerSsrc fail, null transcoder");
    }
  }

  @Override
  public void resumeMixerSsrc(int ssrc) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.resumeMixerSsrc(ssrc);
    } else {
      logger.e(TAG, "resumeMixerSsrc fail, null transcoder");
    }
  }

  @Override
  public void toggleMixerMusicStreaming(boolean enable) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.toggleMixerMusicStreaming(enable);
    } else {
      logger.e(TAG, "toggleMixerMusicStreaming fail, null transcoder");
    }
  }

  @Override
  public void setMicVolume(int index, int volume) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.setMicVolume(index, volume);
    } else {
      logger.e(TAG, "setMicVolume fail, null transcoder");
    }
  }

  @Override
  public void setMixerMusicVolume(int ssrc, int volume) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.setMixerMusicVolume(ssrc, volume);
    } else {
      logger.e(TAG, "setMixerMusicVolume fail, null transcoder");
    }
  }

  @Override
  public void setMixerMusicVolume(int ssrc, int volume, int targetVolume, int rampDuration) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.setMixerMusicVolume(ssrc, volume, targetVolume, rampDuration);
    } else {
      logger.e(TAG, "setMixerMusicVolume fail, null transcoder");
    }
  }

  @Override
  public void toggleMixerMetronomeStreaming(boolean enable) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.toggleMixerMetronomeStreaming(enable);
    } else {
      logger.e(TAG, "toggleMixerMetronomeStreaming fail, null transcoder");
    }
  }

  @Override
  public void setMixerMetronomeVolume(int volume) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.setMixerMetronomeVolume(volume);
    } else {
      logger.e(TAG, "setMixerMetronomeVolume fail, null transcoder");
    }
  }

  @Override
  public long getMixerMusicProgress() {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      return transcoder.getMixerMusicProgress();
    }
    logger.e(TAG, "getMixerMusicProgress fail, null transcoder");
    return -1;
  }

  @Override
  public float getMixerMusicProgressPercent() {
    if (transcoder != null) {
      long duration = transcoder.getMixerMusicLength();
      long currentTimeMs = transcoder.getMixerMusicProgress();
      if (duration > 0) {
        return currentTimeMs * 100 / duration;
      } else {
        return 0;
      }
    }
    logger.e(TAG, "getMixerMusicProgressPercent fail, null transcoder");
    return 0;
  }

  @Override
  public void toggleMixerMicEcho(boolean enable) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      transcoder.toggleMixerMicEcho(enable);
    } else {
      logger.e(TAG, "toggleMixerMicEcho fail, null transcoder");
    }
  }

  @Override
  public synchronized long get4GUsage() {
    if (transcoder == null) {
      return last4GUsage;
    }
    long rt4GUsage = collect4GUsage();
    last4GUsage = accumulated4G + rt4GUsage;
    return last4GUsage;
  }

  @Override
  public synchronized boolean enableVideoPush(boolean enable) {
    if (transcoder == null) {
      logger.e(TAG, "enableVideoPush but transcoder is null");
      return false;
    }
    if (!checkWorkingMode(enable)) {
      logger.e(TAG, "enableVideoPush but tcs mode is invalid");
      return false;
    }
    int workingMode = enable ? 1 : 8;
    roomParams = roomParams.toBuilder().workingMode(workingMode).build();
    boolean ret = false;
    for (Future<Integer> future : futuresByKey.values()) {
      transcoder.resetConfig(future, workingMode, roomParams.captureParam(), roomParams.streamingParam());
      ret = true;
    }
    return ret;
  }

  @Override
  public int getWorkingMode() {
    return roomParams.workingMode();
  }

  /**
   * Reports mixer activity to the room peer when one is attached.
   */
  private void setMixMusicActive(boolean active) {
    RoomPeer rp = roomPeer;
    if (rp != null) {
      rp.updateMixMusicStatus(active);
    }
  }

  /**
   * Returns false only for a null target and true otherwise, after replacing
   * roomParams.streamingParam with one built from the target's url and push config.
   */
  private boolean applyPushConfig(PushTargetSpec pushTarget) {
    if (pushTarget == null) {
      return false;
    }

    PushTargetConfigSpec ptcs = pushTarget.push_config();
    StreamingParam streamingParam = buildStreamingParam(ptcs, pushTarget.url());
    roomParams = roomParams.toBuilder().streamingParam(streamingParam).build();
    return true;
  }

  /**
   * Allows only the switch away from the current mode: with the initial mode 1 and the current
   * mode 1, enabling (already video) returns false and disabling returns true; any initial mode
   * other than 1 or 8 blocks both.
   */
  private boolean checkWorkingMode(boolean newWorkingMode) {
    int currWorkingMode = roomParams.workingMode();
    if (initialMode != 8 && initialMode != 1) {
      // invalid initial mode
      return false;
    }
    return (newWorkingMode && currWorkingMode == 8)
        || (!newWorkingMode && currWorkingMode == 1);
  }

  /**
   * Blocks on each pusher's Future for its psl id, asks the native layer for up to 8 interfaces,
   * and adds netSpeed / 1024 for every interface whose name contains the 4G marker, so 2048000
   * adds 2000. A non-positive count records 0 for the id, which folds any earlier reading into
   * accumulated4G; exceptions skip just that pusher.
   */
  private long collect4GUsage() {
    long sum = 0;
    for (Future<Integer> future : futuresByKey.values()) {
      try {
        Integer id = future.get();
        if (id == null) {
          continue;
        }
        long[] pathStat = new long[1];
        long[] netSpeed = new long[8];
        String[] ifNames = new String[8];
        int count = PSJNILib.getMPathStatistics2(id, pathStat, netSpeed, ifNames);
        if (count <= 0) {
          recordUsage(id, 0);
          continue;
        }
        long usage = 0;
        for (int i = 0; i < ifNames.length; i++) {
          String ifName = ifNames[i];
          if (ifName != null && ifName.contains(NET_4G)) {
            usage = netSpeed[i] / 1024;
            sum += usage;
          }
        }
        recordUsage(id, usage);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return sum;
  }

  /**
   * Loads every listed file whole into a byte array sized from the file length, converts the beats
   * to bytes, and passes the per-file lengths alongside the data; returns null for an empty source
   * list or when reading throws IOException.
   */
  private MixerSourceMetronome createMetronomeSource(MetronomeChannelConfigSpec mcs) {
    try {
      if (mcs.source().size() <= 0) {
        return null;
      }
      byte[][] sources = new byte[mcs.source().size()][];
      for (int i = 0; i < mcs.source().size(); i++) {
        File file = new File(mcs.source().get(i));
        if (!file.exists() || !file.isFile()) {
          continue;
        }
        sources[i] = new byte[(int) file.length()];
      }
      for (int i = 0; i < mcs.source().size(); i++) {
        try (FileInputStream fileInputStream = new FileInputStream(mcs.source().get(i))) {
          fileInputStream.read(sources[i], 0, sources[i].length);
        }
      }
      byte[] beats = new byte[mcs.beats().size()];
      for (int i = 0; i < mcs.beats().size(); i++) {
        // Unboxes the Integer and narrows it to a byte, so values above 127 wrap: 200 becomes -56.
        beats[i] = (byte) (int) mcs.beats().get(i);
      }
      int[] arr = new int[sources.length];
      for (int i = 0; i < sources.length; i++) {
        arr[i] = sources[i].length;
      }
      return new MixerSourceMetronome(
          mcs.ssrc(),
          mcs.volume(),
          mcs.streaming(),
          mcs.note(),
          mcs.rate(),
          mcs.beats_count(),
          beats,
          arr,
          sources);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null before initTranscoder and after destroy.
   */
  public synchronized Transcoder getTranscoder() {
    return transcoder;
  }

  /**
   * Without a push config only the url changes. Otherwise the url, delay and fps report interval
   * are replaced, and encoder parameters are replaced only when both config lists exist and match
   * the current lists in size; for example, a config with one video entry against two current
   * entries keeps the current encoder params. Entries are paired by index, null pairs are skipped,
   * and a list whose every pair was skipped leaves the current list in place.
   */
  private StreamingParam buildStreamingParam(PushTargetConfigSpec ptcs, String url) {
    if (ptcs == null) {
      return roomParams.streamingParam().toBuilder().url(url).build();
    }
    StreamingParam sp = roomParams.streamingParam();
    StreamingParam.Builder nspBuilder = sp.toBuilder().url(url)
        .delayMs(ptcs.delayMs())
        .fpsReportInterval(ptcs.fpsReportInterval());
    if (ptcs.audioEncParam() == null
        || ptcs.audioEncParam().size() != sp.audioEncParams().size()
        || ptcs.videoEncParam() == null
        || ptcs.videoEncParam().size() != sp.videoEncParams().size()) {
      // ignore encoding params
      return nspBuilder.build();
    }
    List<StreamingParam.AudioEncParam> newAudioEncParams = new ArrayList<>();
    for (int i = 0; i < ptcs.audioEncParam().size(); ++i) {
      EncParam ep = ptcs.audioEncParam().get(i);
      StreamingParam.AudioEncParam p = sp.audioEncParams().get(i);
      if (ep == null || p == null) {
        continue;
      }
      newAudioEncParams.add(
          p.toBuilder().format(ep.format()).bitrate(ep.bitrate()).build());
    }
    if (newAudioEncParams.size() > 0) {
      nspBuilder.audioEncParams(newAudioEncParams);
    }
    List<StreamingParam.VideoEncParam> newVideoEncParams = new ArrayList<>();
    for (int i = 0; i < ptcs.videoEncParam().size(); ++i) {
      EncParam ep = ptcs.videoEncParam().get(i);
      StreamingParam.VideoEncParam p = sp.videoEncParams().get(i);
      if (ep == null || p == null) {
        continue;
      }
      // Defaults assume push-and-play; when not playing, the push-only key interval and bitrate
      // mode 1 are used instead.
      int br = 2;
      float iFrameInterval = roomConfig.pushAndPlayIFrameInterval();
      if (!pushPlaying) {
        br = 1;
        iFrameInterval = roomConfig.onlyPushIFrameInterval();
      }
      newVideoEncParams.add(
          p.toBuilder()
              .format(ep.format())
              .width(ep.width())
              .height(ep.height())
              .bitrate(ep.bitrate())
              .fps(ep.fps())
              .keyIntervalSec(iFrameInterval)
              .encProfile(ep.encProfile())
              .adjustBrMinRatio(ep.adjustBrMinRatio())
              .adjustBrMaxRatio(ep.adjustBrMaxRatio())
              .adjustFpsMinRatio(ep.adjustFpsMinRatio())
              .encBitrateMode(br)
              .build());
    }
    if (newVideoEncParams.size() > 0) {
      nspBuilder.videoEncParams(newVideoEncParams);
    }
    return nspBuilder.build();
  }

  public RoomParams getRoomParams() {
    return roomParams;
  }

  @Deprecated
  public synchronized void setSinkFormat(TranscoderConfigV2.SinkFormat sinkFormat) {
    roomParams = roomParams.toBuilder().streamingParam(sinkFormat.toStreamingParam()).build();
  }

  /**
   * Copies position and size from the UserWindow tag onto the container's layout params, which
   * must be FrameLayout params for the cast; API level 17 and above sets the start margin, older
   * levels the left margin. Returns early when the tag is not a UserWindow.
   */
  private synchronized void applyWindowSize(Transcoder transcoder) {
    if (transcoder == null
        || transcoder.getViewContainer() == null
        || !(transcoder.getViewContainer().getTag() instanceof UserWindow)) {
      return;
    }
    UserWindow window = (UserWindow) transcoder.getViewContainer().getTag();
    FrameLayout.LayoutParams lp =
        (FrameLayout.LayoutParams) transcoder.getViewContainer().getLayoutParams();
    if (Build.VERSION.SDK_INT >= 17) {
      lp.setMarginStart(window.getLeft());
    } else {
      lp.leftMargin = window.getLeft();
    }
    lp.topMargin = window.getTop();
    lp.width = window.getWidth();
    lp.height = window.getHeight();
    transcoder.getViewContainer().setLayoutParams(lp);
    logger.s(TAG, "applyWindowSizeManually " + window.getWidth() + "x" + window.getHeight());
  }

  @Override
  public void onPreviewSizeChanged(int previewWidth, int previewHeight) {
    Transcoder transcoder = this.transcoder;
    if (transcoder != null) {
      applyWindowSize(transcoder);
    }
    if (roomPeer != null) {
      roomPeer.onCameraStarted();
    }
  }

  @Override
  public void onFatalError2(int errorCode) {
    errorReporter.reportError(2023, String.valueOf(errorCode));
  }

  @Override
  public void onIAEvent(String event) {
    if (peerCallback != null) {
      peerCallback.onReceiveEventFromPlayer(event);
    }
  }

  @Override
  public void onMixerMusicFinished(int ssrc) {
    roomPeer.runOnWorkerThread(() -> notifyMixerMusicFinished(ssrc));
  }

  private void notifyMixerMusicFinished(int ssrc) {
    setMixMusicActive(false);
    if (mixerCallback != null) {
      mixerCallback.onMixerMusicFinished(ssrc);
    }
  }

  @Override
  public void onMixerMusicError(int ssrc, int error) {
    roomPeer.runOnWorkerThread(() -> notifyMixerMusicError(ssrc, error));
  }

  private void notifyMixerMusicError(int ssrc, int error) {
    setMixMusicActive(false);
    if (mixerCallback != null) {
      mixerCallback.onMixerMusicError(ssrc, error);
    }
  }

  @Override
  public void onStreamingEvent(int psl, int event) {
    logger.s(TAG, "onStreamingEvent: " + psl + " " + event);
    switch (event) {
      case 2000:
        notifyPushSuccess(psl, true);
        break;
      case 2001:
        notifyPushSuccess(psl, false);
        break;
      default:
        break;
    }
  }

  /**
   * A reading smaller than the previous one is treated as a restarted counter: with 500 stored and
   * 20 read, 500 moves into accumulated4G and 20 is stored; a larger reading just replaces the
   * stored value.
   */
  private void recordUsage(int psl, long usage) {
    Long prevUsage = lastUsageByPslId.get(psl);
    if (prevUsage != null && prevUsage > usage) {
      accumulated4G += prevUsage;
    }
    lastUsageByPslId.put(psl, usage);
  }

  /**
   * Maps a psl id back to its target's srid through keyByFuture, checking only futures already
   * done, and notifies the room peer for the first match only.
   */
  public void notifyPushSuccess(int psl, boolean success) {
    logger.s(TAG, "onStreamingPushSuccess: " + psl);
    if (roomPeer != null) {
      for (Future<Integer> future : keyByFuture.keySet()) {
        if (!future.isDone()) {
          continue;
        }
        try {
          Integer id = future.get();
          if (id == null || id != psl) {
            continue;
          }
          roomPeer.onPushSuccess(keyByFuture.get(future), success);
          return;
        } catch (Exception ignore) {
        }
      }
    }
  }

  @Override
  public void onCoreSdkStatus(int type, int status, String msg) {
    roomPeer.onNetStatus(type, status, msg);
  }
}
