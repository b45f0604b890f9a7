package net.ixnefen.player.misc;

/**
 * Takes decoded audio and video and drops them, for a player that is to stay silent and unseen.
 */
public class EmptyAVCallback implements HijkAudioCallback, HijkVideoCallback {
    @Override
    public void onAudioFrame(byte[] pcm, int length, int sampleRate, int channels, long ptsMs) {
    }

    @Override
    public void onVideoFrame(byte[] i420, int width, int height, long ptsMs) {
    }
}
