package net.ixnefen.player.misc;

/**
 * Receives the decoded video (I420) of a player instead of the player's own rendering.
 */
public interface HijkVideoCallback {
    void onVideoFrame(byte[] i420, int width, int height, long ptsMs);
}
