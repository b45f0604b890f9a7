/*
 * Immutable music-mixing settings that take their audio either from a source string or from an
 * online_url. The create factories fill source and the createOnlineMusic factories fill
 * online_url, each leaving the other null and setting music_type to match. The overloads that take
 * no pzvt use 0. setPzvt and setSource build new instances instead of mutating this one.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

@AutoValue
public abstract class MixMusicConfigSpec {

    public static TypeAdapter<MixMusicConfigSpec> typeAdapter(Gson gson) {
        return new AutoValue_MixMusicConfigSpec.GsonTypeAdapter(gson);
    }

    @ObjectiveCName("createMixMusicConfigWithSsrc:withVolume:withStreaming:withRemix:withSyncFix:withSource:")
    public static MixMusicConfigSpec create(int ssrc, int volume, boolean streaming, boolean remix, boolean music_sync_fix,
                                            String source) {
        // Example: create(1, 80, true, false, false, "x") yields pzvt 0, source "x", online_url
        // null and music_type 0.
        return new AutoValue_MixMusicConfigSpec(ssrc, 0L, volume, streaming, remix, music_sync_fix, source, null, 0);
    }

    @ObjectiveCName("createOnlineMusicWithSsrc:withVolume:withStreaming:withRemix:withSyncFix:withOnlineUrl:")
    public static MixMusicConfigSpec createOnlineMusic(int ssrc, int volume, boolean streaming, boolean remix, boolean music_sync_fix,
                                                       String online_url) {
        // source is left null and music_type is 1, marking online_url as where the audio comes
        // from.
        return new AutoValue_MixMusicConfigSpec(ssrc, 0L, volume, streaming, remix, music_sync_fix, null, online_url, 1);
    }

    @ObjectiveCName("createMixMusicConfigWithSsrc:withPzvt:withVolume:withStreaming:withRemix:withSyncFix:withSource:")
    public static MixMusicConfigSpec create(int ssrc, long pzvt, int volume, boolean streaming, boolean remix, boolean music_sync_fix,
                                            String source) {
        return new AutoValue_MixMusicConfigSpec(ssrc, pzvt, volume, streaming, remix, music_sync_fix, source, null, 0);
    }

    @ObjectiveCName("createOnlineMusicWithSsrc:withPzvt:withVolume:withStreaming:withRemix:withSyncFix:withOnlineUrl:")
    public static MixMusicConfigSpec createOnlineMusic(int ssrc, long pzvt, int volume, boolean streaming, boolean remix, boolean music_sync_fix,
                                                       String online_url) {
        return new AutoValue_MixMusicConfigSpec(ssrc, pzvt, volume, streaming, remix, music_sync_fix, null, online_url, 1);
    }

    /**
     * Returns a new instance with pzvt replaced and every other field kept. This object is immutable and
     * keeps its old value, so callers must use the returned one.
     */
    public MixMusicConfigSpec setPzvt(long pzvt) {
        // Passes online_url and music_type through unchanged, so an online entry stays online
        // after its pzvt changes.
        return new AutoValue_MixMusicConfigSpec(ssrc(), pzvt, volume(), streaming(),
                remix(), music_sync_fix(), source(), online_url(), music_type());
    }

    /**
     * Goes through create, which forces online_url to null and music_type to 0, so calling this on
     * an online entry turns it into a source entry and drops its address.
     */
    public MixMusicConfigSpec setSource(String source) {
        return MixMusicConfigSpec.create(ssrc(), pzvt(), volume(), streaming(), remix(),
                music_sync_fix(), source);
    }

    @SerializedName("a")
    public abstract int ssrc();

    @SerializedName("b")
    public abstract long pzvt();

    @SerializedName("c")
    public abstract int volume();

    @SerializedName("d")
    public abstract boolean streaming();

    @SerializedName("e")
    public abstract boolean remix();

    @SerializedName("f")
    public abstract boolean music_sync_fix();

    /**
     * Null for instances built by createOnlineMusic.
     */
    @SerializedName("g")
    @Nullable
    public abstract String source();

    /**
     * Null for instances built by the create factories and for any result of setSource.
     */
    @SerializedName("h")
    @Nullable
    public abstract String online_url();

    /** 0 when the music comes from source, 1 when it comes from online_url. */
    @SerializedName("i")
    public abstract int music_type();

}
