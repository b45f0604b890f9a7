/*
 * Immutable metronome channel settings written to JSON under the single-letter keys "a" to "j".
 * The two factories differ only in whether pzvt is given or fixed at 0. setPzvt and setSource
 * rebuild a full copy through the pzvt-taking factory with one field replaced, so the original is
 * never changed.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.List;

@AutoValue
public abstract class MetronomeChannelConfigSpec {

    public static TypeAdapter<MetronomeChannelConfigSpec> typeAdapter(Gson gson) {
        return new AutoValue_MetronomeChannelConfigSpec.GsonTypeAdapter(gson);
    }
    /**
     * pzvt is fixed at 0; the generated constructor rejects a null source or beats list because
     * neither is marked nullable.
     */
    @ObjectiveCName("createMetronomeChannelConfigWithSsrc:withNote:withRate:withBeatsCount:withVolume:withStreaming:withSyncFix:withSource:withBeats:")
    public static MetronomeChannelConfigSpec create(int ssrc, int note, int rate, int beatsCount, int volume, boolean streaming,
                                                    boolean syncFix, List<String> source, List<Integer> beats) {
        return new AutoValue_MetronomeChannelConfigSpec(ssrc, 0L, note, rate, beatsCount, volume, streaming, syncFix, source, beats);
    }

    @ObjectiveCName("createMetronomeChannelConfigWithSsrc:withPzvt:withNote:withRate:withBeatsCount:withVolume:withStreaming:withSyncFix:withSource:withBeats:")
    public static MetronomeChannelConfigSpec create(int ssrc, long pzvt, int note, int rate, int beatsCount, int volume, boolean streaming,
                                                    boolean syncFix, List<String> source, List<Integer> beats) {
        return new AutoValue_MetronomeChannelConfigSpec(ssrc, pzvt, note, rate, beatsCount, volume, streaming, syncFix, source, beats);
    }

    /**
     * Returns a new instance, so callers must keep the result; this object still holds its old
     * pzvt.
     */
    public MetronomeChannelConfigSpec setPzvt(long pzvt) {
        return MetronomeChannelConfigSpec.create(ssrc(), pzvt, note(), rate(), beats_count(), volume(), streaming(),
                sync_fix(), source(), beats());
    }

    /**
     * Only the source list is replaced; every other field, pzvt included, is copied from this
     * instance, and a null list is still rejected.
     */
    public MetronomeChannelConfigSpec setSource(List<String> source) {
        return MetronomeChannelConfigSpec.create(ssrc(), pzvt(), note(), rate(), beats_count(), volume(), streaming(),
                sync_fix(), source, beats());
    }

    @SerializedName("a")
    public abstract int ssrc();

    /**
     * Serialized under key "b"; it is 0 whenever the instance came from the factory that takes no
     * pzvt.
     */
    @SerializedName("b")
    public abstract long pzvt();

    @SerializedName("c")
    public abstract int note();

    @SerializedName("d")
    public abstract int rate();

    @SerializedName("e")
    public abstract int beats_count();

    @SerializedName("f")
    public abstract int volume();

    @SerializedName("g")
    public abstract boolean streaming();

    @SerializedName("h")
    public abstract boolean sync_fix();

    @SerializedName("i")
    public abstract List<String> source();

    @SerializedName("j")
    public abstract List<Integer> beats();



}
