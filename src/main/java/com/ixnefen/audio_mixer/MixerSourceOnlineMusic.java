package com.ixnefen.audio_mixer;

/**
 * Music played from a url; streamed only once streaming is turned on.
 */
public class MixerSourceOnlineMusic extends MixerSource {
    public MixerSourceOnlineMusic(int ssrc, int volume, boolean remix, String url) {
        super(4, ssrc, volume, volume, volume, volume, true, false, true, remix, url, 0, 0);
    }
}
