/*
 * Value class for twelve video encoding settings, set once by the private constructor and read
 * through the accessors StreamingParam.VideoEncParam declares. Instances come from the nested
 * Builder, which holds each property as a nullable box; build() refuses to construct until all
 * twelve are set. toBuilder copies an instance back into a Builder, so a variant can be made by
 * changing a few fields. equals, hashCode and toString cover all twelve fields in the same order.
 */
package com.ixnefen.transcoder;

/**
 * Immutable video encoding of a StreamingParam, in the form of its AutoValue siblings.
 */
final class AutoValue_StreamingParam_VideoEncParam extends StreamingParam.VideoEncParam {

  private final int dataSource;

  private final int format;

  private final int width;

  private final int height;

  private final int bitrate;

  private final int fps;

  /**
   * The only non-integer property. equals and hashCode compare its bit pattern rather than using
   * ==.
   */
  private final float keyIntervalSec;

  private final int encProfile;

  private final int encBitrateMode;

  private final int adjustBrMinRatio;

  private final int adjustBrMaxRatio;

  private final int adjustFpsMinRatio;

  /**
   * Private, so within this file only the nested Builder's build() creates instances.
   */
  private AutoValue_StreamingParam_VideoEncParam(
      int dataSource,
      int format,
      int width,
      int height,
      int bitrate,
      int fps,
      float keyIntervalSec,
      int encProfile,
      int encBitrateMode,
      int adjustBrMinRatio,
      int adjustBrMaxRatio,
      int adjustFpsMinRatio) {
    this.dataSource = dataSource;
    this.format = format;
    this.width = width;
    this.height = height;
    this.bitrate = bitrate;
    this.fps = fps;
    this.keyIntervalSec = keyIntervalSec;
    this.encProfile = encProfile;
    this.encBitrateMode = encBitrateMode;
    this.adjustBrMinRatio = adjustBrMinRatio;
    this.adjustBrMaxRatio = adjustBrMaxRatio;
    this.adjustFpsMinRatio = adjustFpsMinRatio;
  }

  @Override
  public int dataSource() {
    return dataSource;
  }

  @Override
  public int format() {
    return format;
  }

  @Override
  public int width() {
    return width;
  }

  @Override
  public int height() {
    return height;
  }

  @Override
  public int bitrate() {
    return bitrate;
  }

  @Override
  public int fps() {
    return fps;
  }

  @Override
  public float keyIntervalSec() {
    return keyIntervalSec;
  }

  @Override
  public int encProfile() {
    return encProfile;
  }

  @Override
  public int encBitrateMode() {
    return encBitrateMode;
  }

  @Override
  public int adjustBrMinRatio() {
    return adjustBrMinRatio;
  }

  @Override
  public int adjustBrMaxRatio() {
    return adjustBrMaxRatio;
  }

  @Override
  public int adjustFpsMinRatio() {
    return adjustFpsMinRatio;
  }

  /**
   * Lists every field by name in declaration order; keyIntervalSec prints as a float, for example
   * 2.0.
   */
  @Override
  public String toString() {
    return "VideoEncParam{"
        + "dataSource=" + dataSource + ", "
        + "format=" + format + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "bitrate=" + bitrate + ", "
        + "fps=" + fps + ", "
        + "keyIntervalSec=" + keyIntervalSec + ", "
        + "encProfile=" + encProfile + ", "
        + "encBitrateMode=" + encBitrateMode + ", "
        + "adjustBrMinRatio=" + adjustBrMinRatio + ", "
        + "adjustBrMaxRatio=" + adjustBrMaxRatio + ", "
        + "adjustFpsMinRatio=" + adjustFpsMinRatio
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any StreamingParam.VideoEncParam, not just this class, and reads the other side
    // through its accessors, so equality rests on the values alone.
    if (o instanceof StreamingParam.VideoEncParam) {
      StreamingParam.VideoEncParam that = (StreamingParam.VideoEncParam) o;
      // floatToIntBits makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals in step
      // with hashCode.
      return (this.dataSource == that.dataSource())
          && (this.format == that.format())
          && (this.width == that.width())
          && (this.height == that.height())
          && (this.bitrate == that.bitrate())
          && (this.fps == that.fps())
          && (Float.floatToIntBits(this.keyIntervalSec) == Float.floatToIntBits(that.keyIntervalSec()))
          && (this.encProfile == that.encProfile())
          && (this.encBitrateMode == that.encBitrateMode())
          && (this.adjustBrMinRatio == that.adjustBrMinRatio())
          && (this.adjustBrMaxRatio == that.adjustBrMaxRatio())
          && (this.adjustFpsMinRatio == that.adjustFpsMinRatio());
    }
    // Null and unrelated types end here.
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each field in turn: multiply the running value by 1000003, then XOR in the field.
    // Int overflow wraps silently, and equal objects still feed the same values in the same order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataSource;
    h$ *= 1000003;
    h$ ^= format;
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    h$ ^= bitrate;
    h$ *= 1000003;
    h$ ^= fps;
    h$ *= 1000003;
    // Uses the same bit pattern as equals, so values that are equal under equals hash alike.
    h$ ^= Float.floatToIntBits(keyIntervalSec);
    h$ *= 1000003;
    h$ ^= encProfile;
    h$ *= 1000003;
    h$ ^= encBitrateMode;
    h$ *= 1000003;
    h$ ^= adjustBrMinRatio;
    h$ *= 1000003;
    h$ ^= adjustBrMaxRatio;
    h$ *= 1000003;
    h$ ^= adjustFpsMinRatio;
    return h$;
  }

  @Override
  public StreamingParam.VideoEncParam.Builder toBuilder() {
    // The Builder gets its own copy of the values; changing it leaves this instance as it is.
    return new Builder(this);
  }

  /**
   * Properties are boxed so null can mean not yet set; a primitive 0 could not be told apart from
   * a real 0.
   */
  static final class Builder extends StreamingParam.VideoEncParam.Builder {
    private Integer dataSource;
    private Integer format;
    private Integer width;
    private Integer height;
    private Integer bitrate;
    private Integer fps;
    private Float keyIntervalSec;
    private Integer encProfile;
    private Integer encBitrateMode;
    private Integer adjustBrMinRatio;
    private Integer adjustBrMaxRatio;
    private Integer adjustFpsMinRatio;
    /**
     * Starts with every property unset, so build() fails until all twelve setters have been
     * called.
     */
    Builder() {
    }
    /**
     * Starts from a full copy, so build() succeeds with no further calls.
     */
    private Builder(StreamingParam.VideoEncParam source) {
      this.dataSource = source.dataSource();
      this.format = source.format();
      this.width = source.width();
      this.height = source.height();
      this.bitrate = source.bitrate();
      this.fps = source.fps();
      this.keyIntervalSec = source.keyIntervalSec();
      this.encProfile = source.encProfile();
      this.encBitrateMode = source.encBitrateMode();
      this.adjustBrMinRatio = source.adjustBrMinRatio();
      this.adjustBrMaxRatio = source.adjustBrMaxRatio();
      this.adjustFpsMinRatio = source.adjustFpsMinRatio();
    }
    /**
     * Each setter stores its value, autoboxed, and returns this so calls chain. Calling a setter
     * twice keeps the last value.
     */
    @Override
    public StreamingParam.VideoEncParam.Builder dataSource(int dataSource) {
      this.dataSource = dataSource;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder format(int format) {
      this.format = format;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder bitrate(int bitrate) {
      this.bitrate = bitrate;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder fps(int fps) {
      this.fps = fps;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder keyIntervalSec(float keyIntervalSec) {
      this.keyIntervalSec = keyIntervalSec;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder encProfile(int encProfile) {
      this.encProfile = encProfile;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder encBitrateMode(int encBitrateMode) {
      this.encBitrateMode = encBitrateMode;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder adjustBrMinRatio(int adjustBrMinRatio) {
      this.adjustBrMinRatio = adjustBrMinRatio;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder adjustBrMaxRatio(int adjustBrMaxRatio) {
      this.adjustBrMaxRatio = adjustBrMaxRatio;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam.Builder adjustFpsMinRatio(int adjustFpsMinRatio) {
      this.adjustFpsMinRatio = adjustFpsMinRatio;
      return this;
    }
    @Override
    public StreamingParam.VideoEncParam build() {
      // Collects the names of all unset properties before failing, so one exception reports every
      // gap. Example: with only width and height set, it lists dataSource, format, bitrate, fps,
      // keyIntervalSec, encProfile, encBitrateMode and the three adjust ratios.
      String missing = "";
      if (dataSource == null) {
        missing += " dataSource";
      }
      if (format == null) {
        missing += " format";
      }
      if (width == null) {
        missing += " width";
      }
      if (height == null) {
        missing += " height";
      }
      if (bitrate == null) {
        missing += " bitrate";
      }
      if (fps == null) {
        missing += " fps";
      }
      if (keyIntervalSec == null) {
        missing += " keyIntervalSec";
      }
      if (encProfile == null) {
        missing += " encProfile";
      }
      if (encBitrateMode == null) {
        missing += " encBitrateMode";
      }
      if (adjustBrMinRatio == null) {
        missing += " adjustBrMinRatio";
      }
      if (adjustBrMaxRatio == null) {
        missing += " adjustBrMaxRatio";
      }
      if (adjustFpsMinRatio == null) {
        missing += " adjustFpsMinRatio";
      }
      if (!missing.isEmpty()) {
        // Each name is added with a leading space, so the message reads "Missing required
        // properties: width fps" when only those two are unset.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values are unboxed here; the checks above guarantee none is null.
      return new AutoValue_StreamingParam_VideoEncParam(
          this.dataSource,
          this.format,
          this.width,
          this.height,
          this.bitrate,
          this.fps,
          this.keyIntervalSec,
          this.encProfile,
          this.encBitrateMode,
          this.adjustBrMinRatio,
          this.adjustBrMaxRatio,
          this.adjustFpsMinRatio);
    }
  }
}
