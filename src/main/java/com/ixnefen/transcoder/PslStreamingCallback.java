/*
 * Relays events from native code to a single Java callback held in a static volatile field.
 * register() sets or replaces that callback and unregister() clears it. onPslEvent() forwards each
 * event with its string and bytes wrapped in Params, or drops the event when no callback is set.
 * Cmd models a controller command, and its nested VEConfig and AEConfig can also be built from the
 * first video or audio encoding of a PushConfig for a recording sink, each with a newly allocated
 * encoder id.
 */
package com.ixnefen.transcoder;

import java.util.List;

/**
 * Events of the native PSL streaming controller. Native code calls onPslEvent; the one registered
 * callback (the transcoder core) receives them.
 */
public class PslStreamingCallback {
    public interface Callback {
        void onPslEvent(int sinkId, int eventId, int stat, Params params);
    }

    /**
     * Volatile so a callback set on one thread is seen by the native calling thread without a
     * lock; a second register() replaces the first.
     */
    private static volatile Callback sCallback;

    public static void register(Callback callback) {
        sCallback = callback;
    }

    public static void unregister() {
        sCallback = null;
    }

    /** Called by native code. */
    public static void onPslEvent(int sinkId, int eventId, int stat, String str, byte[] bytes) {
        // Read once into a local so an unregister() between the null check and the call cannot
        // turn it into a call on null.
        Callback callback = sCallback;
        // A new Params is made per event, and the byte array is kept as passed, not copied.
        if (callback != null) callback.onPslEvent(sinkId, eventId, stat, new Params(str, bytes));
    }

    public static class Params {
        private final String str;
        private final byte[] bytes;

        public Params(String str, byte[] bytes) {
            this.str = str;
            this.bytes = bytes;
        }

        public String getStr() {
            return str;
        }

        public byte[] getBytes() {
            return bytes;
        }

        @Override
        public String toString() {
            // Prints the byte count rather than the content, and leaves that part out when bytes
            // is null.
            return "Params{" + str + (bytes != null ? ", " + bytes.length + " bytes" : "") + "}";
        }
    }

    /**
     * A controller command (JSON): cmd names the action, eid the encoder, VE/AE the encoder
     * config and VE_P/AE_P the sink ids a new encoder feeds.
     */
    public static class Cmd {
        private String cmd;
        private int eid;
        private VEConfig VE;
        private List<Integer> VE_P;
        private AEConfig AE;
        private List<Integer> AE_P;

        public String getCmd() {
            return cmd;
        }

        public int getEid() {
            return eid;
        }

        public VEConfig getVE() {
            return VE;
        }

        public List<Integer> getVE_P() {
            return VE_P;
        }

        public AEConfig getAE() {
            return AE;
        }

        public List<Integer> getAE_P() {
            return AE_P;
        }

        @Override
        public String toString() {
            return "Cmd{" + cmd + ", eid=" + eid + ", VE=" + VE + ", VE_P=" + VE_P + ", AE=" + AE + ", AE_P=" + AE_P + "}";
        }

        /** Config of a video encoder. */
        public static class VEConfig {
            private int eid;
            private int datasource;
            private int format;
            private int width;
            private int height;
            private int bitrate;
            private int fps;
            private float keyinterval;
            private int bitratemode;

            /** The encoder of a recording sink, from its first video encoding. */
            public static VEConfig fromPushConfig4Rec(PushConfig config) {
                VEConfig ve = new VEConfig();
                // Takes index 0 only, so the config needs at least one video encoding: get(0) on
                // an empty list throws, and any later encodings are ignored.
                VideoEncParam p = config.getVideoParam().get(0);
                // Each call allocates a fresh id, so two calls on the same config give two
                // encoders with different ids.
                ve.eid = com.ixnefen.transcoder.encoder.MediaEncoder.allocId();
                ve.datasource = p.getVDatasource();
                ve.format = p.getVFormat();
                ve.width = p.getVWidth();
                ve.height = p.getVHeight();
                ve.bitrate = p.getVBitrate();
                ve.fps = p.getVFps();
                ve.keyinterval = p.getVKeyintervalSec();
                ve.bitratemode = p.getVEncBitrateMode();
                return ve;
            }

            public int getEid() {
                return eid;
            }

            public int getDatasource() {
                return datasource;
            }

            /**
             * The only setter of VEConfig; it lets a caller point the encoder at another data
             * source after it is built.
             */
            public void setDatasource(int datasource) {
                this.datasource = datasource;
            }

            public int getFormat() {
                return format;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public int getBitrate() {
                return bitrate;
            }

            public int getFps() {
                return fps;
            }

            public float getKeyinterval() {
                return keyinterval;
            }

            public int getBitratemode() {
                return bitratemode;
            }

            @Override
            public String toString() {
                // Leaves out format, key interval and bit rate mode.
                return "VE{eid=" + eid + ", ds=" + datasource + ", " + width + "x" + height + ", br=" + bitrate
                        + ", fps=" + fps + "}";
            }
        }

        /** Config of an audio encoder. */
        public static class AEConfig {
            private int eid;
            private int datasource;
            private int format;
            private int bitrate;
            private int samplerate;
            private int channels;

            /** The encoder of a recording sink, from its first audio encoding. */
            public static AEConfig fromPushConfig4Rec(PushConfig config) {
                AEConfig ae = new AEConfig();
                // As for video, only the first audio encoding is read, and the list must not be
                // empty.
                AudioEncParam p = config.getAudioParam().get(0);
                ae.eid = com.ixnefen.transcoder.encoder.MediaEncoder.allocId();
                ae.datasource = p.getADatasource();
                ae.format = p.getAFormat();
                ae.bitrate = p.getABitrate();
                // Sample rate and channels come from the PushConfig, which toPushConfig fills from
                // the capture params.
                ae.samplerate = p.getASampleRate();
                ae.channels = p.getAChannelNum();
                return ae;
            }

            public int getEid() {
                return eid;
            }

            public int getDatasource() {
                return datasource;
            }

            public void setDatasource(int datasource) {
                this.datasource = datasource;
            }

            public int getFormat() {
                return format;
            }

            public int getBitrate() {
                return bitrate;
            }

            public int getSamplerate() {
                return samplerate;
            }

            public int getChannels() {
                return channels;
            }

            @Override
            public String toString() {
                // Leaves out sample rate and channels.
                return "AE{eid=" + eid + ", ds=" + datasource + ", format=" + format + ", br=" + bitrate + "}";
            }
        }
    }
}
