package com.ixnefen.pi_iroom.api;

/**
 * The audio output route: speaker, earpiece or an attached headset.
 */
public interface AudioDeviceManager {
  void setSpeakerphoneOn();

  void start(Callback callback);

  /**
   * True routes to the speaker, false to the earpiece, unless a headset is attached.
   */
  void changeAudioRoute(boolean toSpeaker);

  void stop();

  void updatePushPlayStatus(boolean isPushing, boolean isPlaying);

  String getVolumeInfo();

  void fixAndroidPhoneCallToEarpiece();

  enum AudioDevice {
    NONE,
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH
  }

  interface Callback {
    void onAudioDeviceChanged(AudioDevice audioDevice);
  }
}
