package com.ixnefen.audio_mixer;

/**
 * A local music file; streamed only once streaming is turned on.
 */
public class MixerSourceMusic extends MixerSource {
    public MixerSourceMusic(int ssrc, int volume, boolean playback, String path) {
        super(1, ssrc, volume, volume, volume, volume, true, false, playback, false, path, 0, 0);
    }
}
