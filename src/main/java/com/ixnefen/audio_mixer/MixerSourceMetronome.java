package com.ixnefen.audio_mixer;

/**
 * A metronome built from sound samples: note is the note value of a beat, rate the beats per
 * minute, beats the sample index to play on each of the beatsCount beats of a bar. sources holds
 * the samples (whole files), sourceSizes their byte lengths.
 */
public class MixerSourceMetronome extends MixerSource {
    final int mNote;
    final int mRate;
    final int mBeatsCount;
    final byte[] mBeats;
    final int[] mSourceSizes;
    final byte[][] mSources;

    public MixerSourceMetronome(int ssrc, int volume, boolean streaming, int note, int rate, int beatsCount,
                                byte[] beats, int[] sourceSizes, byte[][] sources) {
        super(3, ssrc, volume, volume, volume, volume, true, streaming, true, false, "", 0, 0);
        mNote = note;
        mRate = rate;
        mBeatsCount = beatsCount;
        mBeats = beats;
        mSourceSizes = sourceSizes;
        mSources = sources;
    }
}
