/*
 * Holds an immutable set of nine mixing settings, fixed once by the package-private constructor
 * and read back only through accessors. Each accessor carries a SerializedName annotation with a
 * one-letter key from a to i. The equals and hashCode methods both cover all nine fields, so equal
 * objects always produce equal hashes.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

abstract class $AutoValue_MixMusicConfigSpec extends MixMusicConfigSpec {

  private final int ssrc;
  private final long timestamp;
  private final int volume;
  private final boolean streaming;
  private final boolean remix;
  private final boolean music_sync_fix;
  private final String source;
  private final String online_url;
  private final int music_type;

  /**
   * Stores each argument exactly as given, with no checks. Only source and online_url may be null.
   */
  $AutoValue_MixMusicConfigSpec(
      int ssrc,
      long timestamp,
      int volume,
      boolean streaming,
      boolean remix,
      boolean music_sync_fix,
      @Nullable String source,
      @Nullable String online_url,
      int music_type) {
    this.ssrc = ssrc;
    this.timestamp = timestamp;
    this.volume = volume;
    this.streaming = streaming;
    this.remix = remix;
    this.music_sync_fix = music_sync_fix;
    this.source = source;
    this.online_url = online_url;
    this.music_type = music_type;
  }

  @Override
  @SerializedName("a")
  public int ssrc() {
    return ssrc;
  }

  @Override
  @SerializedName("b")
  public long pzvt() {
    return timestamp;
  }

  @Override
  @SerializedName("c")
  public int volume() {
    return volume;
  }

  @Override
  @SerializedName("d")
  public boolean streaming() {
    return streaming;
  }

  @Override
  @SerializedName("e")
  public boolean remix() {
    return remix;
  }

  @Override
  @SerializedName("f")
  public boolean music_sync_fix() {
    return music_sync_fix;
  }

  @Override
  @SerializedName("g")
  @Nullable
  public String source() {
    return source;
  }

  @Override
  @SerializedName("h")
  @Nullable
  public String online_url() {
    return online_url;
  }

  @Override
  @SerializedName("i")
  public int music_type() {
    return music_type;
  }

  @Override
  public String toString() {
    return "MixMusicConfigSpec{"
        + "ssrc=" + ssrc + ", "
        + "pzvt=" + timestamp + ", "
        + "volume=" + volume + ", "
        + "streaming=" + streaming + ", "
        + "remix=" + remix + ", "
        + "music_sync_fix=" + music_sync_fix + ", "
        + "source=" + source + ", "
        + "online_url=" + online_url + ", "
        + "music_type=" + music_type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MixMusicConfigSpec) {
      MixMusicConfigSpec that = (MixMusicConfigSpec) o;
      // Reads the other object through its accessors, so any MixMusicConfigSpec instance with the
      // same values counts as equal. A null string matches only another null.
      return (this.ssrc == that.ssrc())
          && (this.timestamp == that.pzvt())
          && (this.volume == that.volume())
          && (this.streaming == that.streaming())
          && (this.remix == that.remix())
          && (this.music_sync_fix == that.music_sync_fix())
          && ((this.source == null) ? (that.source() == null) : this.source.equals(that.source()))
          && ((this.online_url == null) ? (that.online_url() == null) : this.online_url.equals(that.online_url()))
          && (this.music_type == that.music_type());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR makes field order matter, so swapped values usually
    // hash differently. Null strings add 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ssrc;
    h$ *= 1000003;
    // Folds the 64-bit timestamp into an int by XORing its high and low halves, as Long.hashCode
    // does.
    h$ ^= (int) ((timestamp >>> 32) ^ timestamp);
    h$ *= 1000003;
    h$ ^= volume;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= streaming ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= remix ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= music_sync_fix ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (source == null) ? 0 : source.hashCode();
    h$ *= 1000003;
    h$ ^= (online_url == null) ? 0 : online_url.hashCode();
    h$ *= 1000003;
    h$ ^= music_type;
    return h$;
  }

}
