package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.data.PlayTargetSpec;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.data.UsCapSpec;
import com.ixnefen.pi_iroom.utils.Action;

import java.util.List;

/**
 * The player of one remote stream (a play target).
 */
public interface Player {
  /**
   * The url of the current play_stream_mode.
   */
  String getCurrentUrl();

  /**
   * The pzb data of the current play_stream_mode (in mode 5 the LAN host).
   */
  String getCurrentPzbData();

  void startPlay();

  /**
   * Restarts playback, first switching to newUrl when changeUrl is true.
   */
  void restartPlayer(boolean changeUrl, String newUrl);

  void resume(int reason);

  void pause();

  void reconnect(boolean restart);

  void retryNoWait();

  /**
   * Stops and releases the player, then calls action.
   */
  void stopPlay(Action action);

  void setAudioMute(boolean mute);

  long getExtraTs();

  boolean startRecordWithTs(String path, long startTs, int recordMode);

  boolean startRecord(String path);

  void stopRecord();

  void updatePlayTarget(PlayTargetSpec playTarget, boolean oneVe, boolean setView,
      boolean onlyUpdateVeName, int pzbFailReason);

  int scheduleScreenshot(long timeMs, String path, ScheduledScreenshotCallback callback);

  void cancelScheduledScreenshot(int id);

  void takeUsAct(UsAct usAct);

  UsCapSpec getUsCap();

  int sendEventToPusher(String event);

  int getArrcTarget();

  void setArrcTargets(int axMode, List<Integer> arrcTargets);

  int getStreamState();

  int getPzvtDelay();

  /**
   * Kilobytes received over the cellular path.
   */
  long getMpathUsage();

  void setVolume(float value);

  void setVolume(float left, float right);

  void detectPlayerVolume(boolean on, short ms, float threshold);

  /**
   * Events of a player, reported with the play target they belong to.
   */
  interface PlayerListener {
    void onReceiveAudioSuccess(PlayTargetSpec playTarget);

    void onReceiveVideoSuccess(PlayTargetSpec playTarget);

    void onReceiveEventFromPusher(PlayTargetSpec playTarget, String event);

    void onReReceiveSuccess();

    void onPlayerRestart();

    void onIJKNeedRetry(int errorCode);

    void onViewChanged(PlayTargetSpec playTarget, String newVeName);

    void onChangeVeName(String rid, String uid, String oldVeName, String newVeName);

    void onVeChangeResult(int result);

    void onCoreStatusResult(PlayTargetSpec playTarget, int type, String result);

    void onPusherDelay(PlayTargetSpec playTarget, int delay);

    void onPlayerVolumeChange(PlayTargetSpec playTarget, int volume);
  }
}
