/*
 * Describes one sink's encodings as immutable values with builders and turns them into the
 * PushConfig the native muxer reads. Every builder() of an audio, video or data encoding takes a
 * new data source id from one process-wide counter. toBuilder() keeps the id, so rebuilt encodings
 * stay tied to the same source. toPushConfig() copies each encoding into the muxer's own param
 * classes, filling the audio format from the capture and dropping video in audio-only mode.
 */
package com.ixnefen.transcoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a sink sends and where: type 0 pushes to url, type 1 records to localRecordPath. Each
 * encoding is tied to a data source id. Immutable; the implementation is AutoValue_StreamingParam.
 */
public abstract class StreamingParam {
    /**
     * The fixed id of the source shared by several SDK-captured audio encodings; allocation skips
     * it.
     */
    private static final int SHARED_AUDIO_SOURCE_ID = 30121;
    /**
     * Last id handed out. It starts at 0, so the first id is 1, and it only changes inside the
     * synchronized allocDataSourceId().
     */
    private static int sDataSourceIdSeed = 0;

    public abstract int type();

    public abstract String url();

    public abstract String localRecordPath();

    public abstract int localRecordResetSize();

    public abstract int delayMs();

    public abstract long fpsReportInterval();

    public abstract List<AudioEncParam> audioEncParams();

    public abstract List<VideoEncParam> videoEncParams();

    public abstract List<DataEncParam> dataEncParams();

    public abstract Builder toBuilder();

    /**
     * A push (type 0) with no url, no encodings and no delay target.
     */
    public static Builder builder() {
        // Encoding lists default to Collections.emptyList(), which is immutable, so encodings are
        // added by passing a new list.
        return new AutoValue_StreamingParam.Builder()
                .type(0)
                .url("")
                .localRecordPath("")
                .localRecordResetSize(0)
                .delayMs(0)
                .fpsReportInterval(0)
                .audioEncParams(Collections.emptyList())
                .videoEncParams(Collections.emptyList())
                .dataEncParams(Collections.emptyList());
    }

    public static synchronized int allocDataSourceId() {
        // Skips the shared id: from 30120 the increment gives 30121, which matches, so it
        // increments again and returns 30122. The counter has no bound and wraps to negative past
        // Integer.MAX_VALUE.
        if (++sDataSourceIdSeed == SHARED_AUDIO_SOURCE_ID) ++sDataSourceIdSeed;
        return sDataSourceIdSeed;
    }

    /**
     * Audio encodings fed from the one SDK capture must share its sample rate and channel count
     * and each have its own data source.
     */
    public static boolean validSdkCapAudioEncParams(List<com.ixnefen.transcoder.AudioEncParam> params) {
        // Null or empty counts as invalid, so a caller needs at least one encoding.
        if (params == null || params.isEmpty()) return false;
        Set<Integer> dataSources = new HashSet<>();
        // The first entry is also compared with itself, which passes and records its data source.
        com.ixnefen.transcoder.AudioEncParam first = params.get(0);
        for (com.ixnefen.transcoder.AudioEncParam p : params) {
            if (p.getASampleRate() != first.getASampleRate() || p.getAChannelNum() != first.getAChannelNum()
                    || !dataSources.add(p.getADatasource())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The config handed to the native muxer. Audio takes its sample rate and channels from the
     * capture; video is left out in audio-only modes. A legacy (API 16) codec takes YUV 4:2:0
     * semi-planar buffers, the others an input surface.
     */
    PushConfig toPushConfig(int tcsMode, boolean legacyCodec, boolean audioOnly, CaptureParam captureParam,
                            int encodeOptions) {
        List<com.ixnefen.transcoder.AudioEncParam> audio = new ArrayList<>();
        // For example, with 48 kHz mono capture every audio encoding is sent as 48000 Hz and 1
        // channel, whatever its own format or bit rate.
        for (AudioEncParam p : audioEncParams()) {
            audio.add(new com.ixnefen.transcoder.AudioEncParam(p.dataSource(), p.format(), p.bitrate(),
                    captureParam.audioSampleRate(), captureParam.audioChannelNum()));
        }
        List<com.ixnefen.transcoder.VideoEncParam> video = new ArrayList<>();
        // Audio-only leaves the video list empty, not null; the data encodings below are still
        // copied.
        if (!audioOnly) {
            int yuvFormat = legacyCodec ? 21 : 0x7F000789;
            for (VideoEncParam p : videoEncParams()) {
                // Width and height fill both size slots, and every encoding gets the same buffer
                // format picked above.
                video.add(new com.ixnefen.transcoder.VideoEncParam(p.dataSource(), p.format(), p.width(), p.height(),
                        p.width(), p.height(), p.bitrate(), p.fps(), p.keyIntervalSec(), p.encProfile(), 0,
                        p.encBitrateMode(), yuvFormat, p.adjustBrMinRatio(), p.adjustBrMaxRatio(),
                        p.adjustFpsMinRatio(), 100));
            }
        }
        List<com.ixnefen.transcoder.DataEncParam> data = new ArrayList<>();
        for (DataEncParam p : dataEncParams()) {
            data.add(new com.ixnefen.transcoder.DataEncParam(p.dataSource(), p.format(), p.width(), p.height(),
                    p.fps(), p.keyIntervalSec(), p.adjustFpsMinRatio()));
        }
        // Only type, delay, url and the three lists carry over; localRecordPath,
        // localRecordResetSize and fpsReportInterval do not reach the PushConfig.
        return new PushConfig(type(), 0, delayMs(), 0, audio, video, data, url(), "");
    }

    public abstract static class Builder {
        public abstract Builder type(int type);

        public abstract Builder url(String url);

        public abstract Builder localRecordPath(String localRecordPath);

        public abstract Builder localRecordResetSize(int localRecordResetSize);

        public abstract Builder delayMs(int delayMs);

        public abstract Builder fpsReportInterval(long fpsReportInterval);

        public abstract Builder audioEncParams(List<AudioEncParam> audioEncParams);

        public abstract Builder videoEncParams(List<VideoEncParam> videoEncParams);

        public abstract Builder dataEncParams(List<DataEncParam> dataEncParams);

        /**
         * Generated build with no cross-field checks, so a type 1 sink without a localRecordPath
         * still builds with the empty default.
         */
        public abstract StreamingParam build();
    }

    public abstract static class AudioEncParam {
        public abstract int dataSource();

        public abstract int format();

        public abstract int bitrate();

        public abstract Builder toBuilder();

        public static Builder builder() {
            // Each builder() call uses up an id, even when the caller then overrides it with
            // dataSource().
            return new AutoValue_StreamingParam_AudioEncParam.Builder().dataSource(allocDataSourceId());
        }

        public abstract static class Builder {
            public abstract Builder dataSource(int dataSource);

            public abstract Builder format(int format);

            abstract int format();

            public abstract Builder bitrate(int bitrate);

            abstract AudioEncParam autoBuild();

            /**
             * Delegates to the generated autoBuild() with no checks. format and bitrate get no
             * default from builder(), so both must be set before this call.
             */
            public AudioEncParam build() {
                return autoBuild();
            }
        }
    }

    public abstract static class VideoEncParam {
        public abstract int dataSource();

        public abstract int format();

        public abstract int width();

        public abstract int height();

        public abstract int bitrate();

        public abstract int fps();

        public abstract float keyIntervalSec();

        public abstract int encProfile();

        public abstract int encBitrateMode();

        public abstract int adjustBrMinRatio();

        public abstract int adjustBrMaxRatio();

        public abstract int adjustFpsMinRatio();

        public abstract Builder toBuilder();

        /**
         * Ratios are percents of the target; by default the rate controller may go from half to
         * the full bit rate and down to half the frame rate.
         */
        public static Builder builder() {
            // Format, size, bit rate and frame rate have no default and must be set before
            // build(). With these ratios, a bit rate of 1000 may range from 500 to 1000, and a 30
            // fps target may drop to 15 fps.
            return new AutoValue_StreamingParam_VideoEncParam.Builder()
                    .dataSource(allocDataSourceId())
                    .keyIntervalSec(2f)
                    .encProfile(1)
                    .encBitrateMode(1)
                    .adjustBrMinRatio(50)
                    .adjustBrMaxRatio(100)
                    .adjustFpsMinRatio(50);
        }

        public abstract static class Builder {
            public abstract Builder dataSource(int dataSource);

            public abstract Builder format(int format);

            public abstract Builder width(int width);

            public abstract Builder height(int height);

            public abstract Builder bitrate(int bitrate);

            public abstract Builder fps(int fps);

            public abstract Builder keyIntervalSec(float keyIntervalSec);

            public abstract Builder encProfile(int encProfile);

            public abstract Builder encBitrateMode(int encBitrateMode);

            public abstract Builder adjustBrMinRatio(int adjustBrMinRatio);

            public abstract Builder adjustBrMaxRatio(int adjustBrMaxRatio);

            public abstract Builder adjustFpsMinRatio(int adjustFpsMinRatio);

            public abstract VideoEncParam build();
        }
    }

    public abstract static class DataEncParam {
        public abstract int dataSource();

        public abstract int format();

        public abstract int width();

        public abstract int height();

        public abstract int fps();

        public abstract float keyIntervalSec();

        public abstract int adjustFpsMinRatio();

        public abstract Builder toBuilder();

        public static Builder builder() {
            // Like the audio builder, this sets only the data source; size, fps, key interval and
            // frame-rate ratio must all be given, as no default exists for them.
            return new AutoValue_StreamingParam_DataEncParam.Builder().dataSource(allocDataSourceId());
        }

        public abstract static class Builder {
            public abstract Builder dataSource(int dataSource);

            public abstract Builder format(int format);

            public abstract Builder width(int width);

            public abstract Builder height(int height);

            public abstract Builder fps(int fps);

            public abstract Builder keyIntervalSec(float keyIntervalSec);

            public abstract Builder adjustFpsMinRatio(int adjustFpsMinRatio);

            public abstract DataEncParam build();
        }
    }
}
