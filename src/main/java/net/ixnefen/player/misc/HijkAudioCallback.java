package net.ixnefen.player.misc;

/**
 * Receives the decoded audio of a player instead of the player's own audio output.
 */
public interface HijkAudioCallback {
    void onAudioFrame(byte[] pcm, int length, int sampleRate, int channels, long ptsMs);
}
