/*
 * Holds one metronome channel's settings: eight primitive values plus two required lists, source
 * and beats. The constructor rejects a null list, so equals and hashCode call the lists' own
 * methods without null guards. equals accepts any MetronomeChannelConfigSpec and compares every
 * property. hashCode folds the same properties in the same order, so equal specs hash alike. Each
 * accessor carries a SerializedName annotation with a single-letter value.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $AutoValue_MetronomeChannelConfigSpec extends MetronomeChannelConfigSpec {

    private final int ssrc;
    private final long pzvt;
    private final int note;
    private final int rate;
    private final int beats_count;
    private final int volume;
    private final boolean streaming;
    private final boolean sync_fix;
    /**
     * Both lists are required and stored as passed, not copied. Changes the caller makes later
     * alter this spec's equality and hash.
     */
    private final List<String> source;
    private final List<Integer> beats;

    $AutoValue_MetronomeChannelConfigSpec(
        int ssrc,
            long pzvt,
            int note,
            int rate,
            int beats_count,
            int volume,
            boolean streaming,
            boolean sync_fix,
            List<String> source,
            List<Integer> beats) {
        this.ssrc = ssrc;
        this.pzvt = pzvt;
        this.note = note;
        this.rate = rate;
        this.beats_count = beats_count;
        this.volume = volume;
        this.streaming = streaming;
        this.sync_fix = sync_fix;
        // The primitives are assigned before the lists are checked. If both lists are null, source
        // is checked first, so the message is "Null source".
        if (source == null) {
            throw new NullPointerException("Null source");
        }
        this.source = source;
        if (beats == null) {
            throw new NullPointerException("Null beats");
        }
        this.beats = beats;
    }

    @SerializedName("a")
    @Override
    public int ssrc() {
        return ssrc;
    }

    @SerializedName("b")
    @Override
    public long pzvt() {
        return pzvt;
    }

    @SerializedName("c")
    @Override
    public int note() {
        return note;
    }

    @SerializedName("d")
    @Override
    public int rate() {
        return rate;
    }

    @SerializedName("e")
    @Override
    public int beats_count() {
        return beats_count;
    }

    @SerializedName("f")
    @Override
    public int volume() {
        return volume;
    }

    @SerializedName("g")
    @Override
    public boolean streaming() {
        return streaming;
    }

    @SerializedName("h")
    @Override
    public boolean sync_fix() {
        return sync_fix;
    }

    @SerializedName("i")
    @Override
    public List<String> source() {
        return source;
    }

    @SerializedName("j")
    @Override
    public List<Integer> beats() {
        return beats;
    }

    @Override
    public String toString() {
        return "MetronomeChannelConfigSpec{"
            + "ssrc=" + ssrc + ", "
            + "pzvt=" + pzvt + ", "
            + "note=" + note + ", "
            + "rate=" + rate + ", "
            + "beats_count=" + beats_count + ", "
            + "volume=" + volume + ", "
            + "streaming=" + streaming + ", "
            + "sync_fix=" + sync_fix + ", "
            + "source=" + source + ", "
            + "beats=" + beats
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MetronomeChannelConfigSpec) {
            MetronomeChannelConfigSpec that = (MetronomeChannelConfigSpec) o;
            // pzvt is a long compared with ==. The lists are compared element by element through
            // List.equals, so order matters: for example, beats [1, 2] is not equal to [2, 1].
            return (this.ssrc == that.ssrc())
                    && (this.pzvt == that.pzvt())
                    && (this.note == that.note())
                    && (this.rate == that.rate())
                    && (this.beats_count == that.beats_count())
                    && (this.volume == that.volume())
                    && (this.streaming == that.streaming())
                    && (this.sync_fix == that.sync_fix())
                    && (this.source.equals(that.source()))
                    && (this.beats.equals(that.beats()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= ssrc;
        h$ *= 1000003;
        // Folds the 64-bit pzvt into an int by XORing its high half into its low half, the same
        // way Long.hashCode does. For example, pzvt = 4294967301 (2^32 + 5) has a high half of 1
        // and a low half of 5, giving 1 ^ 5 = 4.
        h$ ^= (int) ((pzvt >>> 32) ^ pzvt);
        h$ *= 1000003;
        h$ ^= note;
        h$ *= 1000003;
        h$ ^= rate;
        h$ *= 1000003;
        h$ ^= beats_count;
        h$ *= 1000003;
        h$ ^= volume;
        h$ *= 1000003;
        // Each boolean contributes 1231 for true and 1237 for false, the same values
        // Boolean.hashCode returns.
        h$ ^= streaming ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= sync_fix ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= source.hashCode();
        h$ *= 1000003;
        h$ ^= beats.hashCode();
        return h$;
    }

}
