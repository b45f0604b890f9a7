/*
 * Stores one audio encoder setting of three ints (data source, format and bitrate) as an immutable
 * value. It is built through the nested Builder, whose boxed fields stay null until set. autoBuild
 * requires all three before calling the private constructor, and toBuilder copies an instance back
 * into a builder for edits.
 */
package com.ixnefen.transcoder;

final class AutoValue_StreamingParam_AudioEncParam extends StreamingParam.AudioEncParam {

  private final int dataSource;

  private final int format;

  private final int bitrate;

  private AutoValue_StreamingParam_AudioEncParam(
      int dataSource,
      int format,
      int bitrate) {
    this.dataSource = dataSource;
    this.format = format;
    this.bitrate = bitrate;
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
  public int bitrate() {
    return bitrate;
  }

  @Override
  public String toString() {
    return "AudioEncParam{"
        + "dataSource=" + dataSource + ", "
        + "format=" + format + ", "
        + "bitrate=" + bitrate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AudioEncParam implementation and compares the three ints through its accessors.
    if (o instanceof StreamingParam.AudioEncParam) {
      StreamingParam.AudioEncParam that = (StreamingParam.AudioEncParam) o;
      return (this.dataSource == that.dataSource())
          && (this.format == that.format())
          && (this.bitrate == that.bitrate());
    }
    return false;
  }

  /**
   * Folds the three ints in declaration order by multiplying by 1000003 and XORing each in,
   * letting int overflow wrap.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataSource;
    h$ *= 1000003;
    h$ ^= format;
    h$ *= 1000003;
    h$ ^= bitrate;
    return h$;
  }

  @Override
  public StreamingParam.AudioEncParam.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends StreamingParam.AudioEncParam.Builder {
    private Integer dataSource;
    private Integer format;
    private Integer bitrate;
    Builder() {
    }
    private Builder(StreamingParam.AudioEncParam source) {
      this.dataSource = source.dataSource();
      this.format = source.format();
      this.bitrate = source.bitrate();
    }
    @Override
    public StreamingParam.AudioEncParam.Builder dataSource(int dataSource) {
      this.dataSource = dataSource;
      return this;
    }
    @Override
    public StreamingParam.AudioEncParam.Builder format(int format) {
      this.format = format;
      return this;
    }
    /**
     * Lets the format be read before autoBuild. If it was never set, this throws
     * IllegalStateException instead of failing while unboxing null.
     */
    @Override
    int format() {
      if (format == null) {
        throw new IllegalStateException("Property \"format\" has not been set");
      }
      return format;
    }
    @Override
    public StreamingParam.AudioEncParam.Builder bitrate(int bitrate) {
      this.bitrate = bitrate;
      return this;
    }
    /**
     * Lists every unset property, so a builder missing only the bitrate throws with "Missing
     * required properties: bitrate". Otherwise it unboxes all three values into the constructor.
     */
    @Override
    StreamingParam.AudioEncParam autoBuild() {
      String missing = "";
      if (dataSource == null) {
        missing += " dataSource";
      }
      if (format == null) {
        missing += " format";
      }
      if (bitrate == null) {
        missing += " bitrate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StreamingParam_AudioEncParam(
          this.dataSource,
          this.format,
          this.bitrate);
    }
  }

}
