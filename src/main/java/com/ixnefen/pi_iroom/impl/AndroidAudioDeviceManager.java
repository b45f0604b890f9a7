/*
 * Adapts an AudioRouter to the AudioDeviceManager interface. Requests from the room, such as
 * speakerphone, route change and stop, are forwarded to the router. Route changes that the router
 * reports through onAudioRouteChanged are turned into AudioDevice values for the callback given to
 * start. Events outside the start–stop span are dropped, and router errors during route change and
 * stop are logged rather than thrown.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;
import android.media.AudioManager;

import com.ixnefen.pi_iroom.audio.AudioRouter;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.utils.ExceptionUtils;
import com.ixnefen.transcoder.PSLog;

import java.util.Locale;
import java.util.Set;

public class AndroidAudioDeviceManager implements AudioRouter.AudioRouteListener, AudioDeviceManager {

  private static final String TAG = "AndroidAudioDeviceManager";

  private final Context context;

  /**
   * Set by start and cleared by stop; while it is null, route events are ignored.
   */
  private AudioDeviceManager.Callback callback;

  private final AudioRouter audioRouter;

  public AndroidAudioDeviceManager(
      Context context, CallbackExecutor callbackExecutor, PIiRoomConfig config) {
    this.context = context;
    // The router is built here but gets no listener until start passes this object to it.
    audioRouter = AudioRouter.create(this.context);
  }

  @Override
  public void setSpeakerphoneOn() {
    audioRouter.resetAudioRoute(true);
  }

  @Override
  public void start(AudioDeviceManager.Callback callback) {
    this.callback = callback;
    audioRouter.start(this);
  }

  @Override
  public void changeAudioRoute(boolean toSpeaker) {
    // Any exception from the router is logged and swallowed, so the caller gets no failure signal.
    try {
      audioRouter.changeAudioRoute(toSpeaker);
    } catch (Exception e) {
      PSLog.e(TAG, "changeAudioRoute error: " + ExceptionUtils.getStackTrace(e));
    }
  }

  @Override
  public void stop() {
    // Cleared before the router stops, so any route change the router reports while stopping is
    // dropped.
    callback = null;
    try {
      audioRouter.stop();
    } catch (Exception e) {
      PSLog.e(TAG, "stop error: " + ExceptionUtils.getStackTrace(e));
    }
  }

  @Override
  public void updatePushPlayStatus(boolean isPushing, boolean isPlaying) {
  }

  @Override
  public String getVolumeInfo() {
    // Stays empty when the audio service is unavailable.
    String result = "";
    AudioManager audioManager =
        (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      int musicType = AudioManager.STREAM_MUSIC;
      int voiceCallType = AudioManager.STREAM_VOICE_CALL;
      int ringType = AudioManager.STREAM_RING;
      int musicVolume = audioManager.getStreamVolume(musicType);
      int voiceCallVolume = audioManager.getStreamVolume(voiceCallType);
      int ringVolume = audioManager.getStreamVolume(ringType);
      // Locale.ENGLISH keeps the digits ASCII whatever the device locale, giving for example
      // "musicVolume: 5, voiceCallVolume: 3, ringVolume: 7".
      result =
          String.format(
              Locale.ENGLISH,
              "musicVolume: %d, voiceCallVolume: %d, ringVolume: %d",
              musicVolume,
              voiceCallVolume,
              ringVolume);
    }
    return result;
  }

  @Override
  public void fixAndroidPhoneCallToEarpiece() {
    // Acts only when the speaker is the selected route and no external device is present; with an
    // external device attached the route is left as it is.
    if (audioRouter.getSelectedAudioRoute() == AudioRouter.AudioRoute.SPEAKER_PHONE
        && !audioRouter.hasExternalAudioDevice()) {
      audioRouter.resetAudioRoute(true);
    }
  }

  @Override
  public void onAudioRouteChanged(
      AudioRouter.AudioRoute newAudioRoute, Set<AudioRouter.AudioRoute> availableAudioRoutes) {
    if (callback == null) {
      return;
    }
    switch (newAudioRoute) {
      case SPEAKER_PHONE:
        callback.onAudioDeviceChanged(AudioDeviceManager.AudioDevice.SPEAKER_PHONE);
        break;
      case WIRED_HEADSET:
        callback.onAudioDeviceChanged(AudioDeviceManager.AudioDevice.WIRED_HEADSET);
        break;
      case EARPIECE:
        callback.onAudioDeviceChanged(AudioDeviceManager.AudioDevice.EARPIECE);
        break;
      case BLUETOOTH:
        callback.onAudioDeviceChanged(AudioDeviceManager.AudioDevice.BLUETOOTH);
        break;
      // Any router route not listed above is reported as NONE.
      default:
        callback.onAudioDeviceChanged(AudioDeviceManager.AudioDevice.NONE);
        break;
    }
  }
}
