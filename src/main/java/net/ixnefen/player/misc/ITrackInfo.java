package net.ixnefen.player.misc;

/**
 * A stream (track) of the media being played.
 */
public interface ITrackInfo {
    /** 1 video, 2 audio, 3 subtitles, 0 other. */
    int getTrackType();
}
