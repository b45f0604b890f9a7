package com.ixnefen.audio_mixer;

/**
 * Told when a music source of the mixer ends or fails.
 */
public interface MixerMusicCallback {
    void onMixerMusicFinished(int ssrc);

    void onMixerMusicError(int ssrc, int error);
}
