package com.peltelor.huluamedia;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

/**
 * What a video file says of itself: its rotation and frame rate.
 */
public class VideoProbe {
    private static final int DEFAULT_FRAME_RATE = 30;

    /**
     * Degrees the frames must be turned clockwise to show upright: 0, 90, 180 or 270.
     */
    public int rotate;
    /**
     * Frames per second of the video track; 30 when the file doesn't say.
     */
    public int frameRate = DEFAULT_FRAME_RATE;

    /**
     * A file that can't be read gives rotate 0 and the default frame rate.
     */
    public static VideoProbe probe(String path) {
        VideoProbe probe = new VideoProbe();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation != null) {
                probe.rotate = Integer.parseInt(rotation);
            }
        } catch (RuntimeException ignore) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }

        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    probe.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    break;
                }
            }
        } catch (Exception ignore) {
        } finally {
            extractor.release();
        }
        return probe;
    }
}
