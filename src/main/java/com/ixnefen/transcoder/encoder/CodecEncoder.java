package com.ixnefen.transcoder.encoder;

/**
 * A hardware video encoder as the frame consumers drive it.
 */
public interface CodecEncoder {
    /** The settings an encoder is made with; bitrate in bps, ratios in percent. */
    class Params {
        public final String mime;
        public final int width;
        public final int height;
        public final int bitrate;
        public final int fps;
        public final float keyIntervalSec;
        public final int bitrateMode;
        /** For screen content: repeat the last frame at this rate when the screen is still (0 off). */
        public final int repeatFrameFps;

        public Params(String mime, int width, int height, int bitrate, int fps, float keyIntervalSec, int bitrateMode,
                      int repeatFrameFps) {
            this.mime = mime;
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
            this.fps = fps;
            this.keyIntervalSec = keyIntervalSec;
            this.bitrateMode = bitrateMode;
            this.repeatFrameFps = repeatFrameFps;
        }

        @Override
        public String toString() {
            return "Params{" + mime + " " + width + "x" + height + ", br=" + bitrate + ", fps=" + fps + "}";
        }
    }

    /** Screen content: still frames are repeated (Params.repeatFrameFps). */
    void setScreencast(boolean screencast);

    void signalEndOfInputStream();

    void requestKeyFrame(boolean now, long timestampUs);

    void changeBitRate(int bitRateKbps);

    /** Scales the bit rate to permille of the configured one. */
    void updateRatio(int permille);

    void release();
}
