package com.ixnefen.audio_mixer;

/**
 * One input of the audio mixer. Types: 1 music, 2 mic, 3 metronome, 4 online music. Volumes are
 * gain factors (percent / 100), kept apart for local playback and for the stream. The native mixer
 * reads these fields on each mixing round, so changes apply at once.
 */
public class MixerSource {
    final int mType;
    final int mSsrc;
    float mPlaybackVolumeLeft;
    float mStreamingVolumeLeft;
    float mPlaybackVolumeRight;
    float mStreamingVolumeRight;
    boolean mEnabled;
    boolean mStreaming;
    boolean mPlayback;
    /** For online music: mix the decoded stream again into the push. */
    final boolean mRemix;
    /** File path or url of the source; empty for the mic. */
    final String mPath;
    final int mSampleRate;
    final int mChannelNum;

    public MixerSource(int type, int ssrc, int playbackVolumeLeft, int streamingVolumeLeft, int playbackVolumeRight,
                       int streamingVolumeRight, boolean enabled, boolean streaming, boolean playback, boolean remix,
                       String path, int sampleRate, int channelNum) {
        mType = type;
        mSsrc = ssrc;
        mPlaybackVolumeLeft = playbackVolumeLeft / 100f;
        mStreamingVolumeLeft = streamingVolumeLeft / 100f;
        mPlaybackVolumeRight = playbackVolumeRight / 100f;
        mStreamingVolumeRight = streamingVolumeRight / 100f;
        mEnabled = enabled;
        mStreaming = streaming;
        mPlayback = playback;
        mRemix = remix;
        mPath = path;
        mSampleRate = sampleRate;
        mChannelNum = channelNum;
    }

    public int getType() {
        return mType;
    }

    public int getSsrc() {
        return mSsrc;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + mType + ", ssrc=" + mSsrc + ", enabled=" + mEnabled
                + ", streaming=" + mStreaming + ", playback=" + mPlayback + ", path=" + mPath + "}";
    }
}
