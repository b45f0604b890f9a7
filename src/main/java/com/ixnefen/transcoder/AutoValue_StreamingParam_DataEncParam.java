/*
 * Stores one data-track encoder setting as an immutable value: data source, format, width, height,
 * fps, key interval in seconds and an fps adjustment ratio. The nested Builder keeps each property
 * in a boxed field that is null until set, and build requires all seven. toBuilder copies an
 * instance back into a builder. equals and hashCode cover all seven properties, with the float key
 * interval handled by its bit pattern.
 */
package com.ixnefen.transcoder;

final class AutoValue_StreamingParam_DataEncParam extends StreamingParam.DataEncParam {

  private final int dataSource;

  private final int format;

  private final int width;

  private final int height;

  private final int fps;

  /**
   * The only float property. It is compared and hashed through Float.floatToIntBits, so NaN equals
   * NaN and 0.0f differs from -0.0f.
   */
  private final float keyIntervalSec;

  private final int adjustFpsMinRatio;

  private AutoValue_StreamingParam_DataEncParam(
      int dataSource,
      int format,
      int width,
      int height,
      int fps,
      float keyIntervalSec,
      int adjustFpsMinRatio) {
    this.dataSource = dataSource;
    this.format = format;
    this.width = width;
    this.height = height;
    this.fps = fps;
    this.keyIntervalSec = keyIntervalSec;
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
  public int fps() {
    return fps;
  }

  @Override
  public float keyIntervalSec() {
    return keyIntervalSec;
  }

  @Override
  public int adjustFpsMinRatio() {
    return adjustFpsMinRatio;
  }

  @Override
  public String toString() {
    return "DataEncParam{"
        + "dataSource=" + dataSource + ", "
        + "format=" + format + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "fps=" + fps + ", "
        + "keyIntervalSec=" + keyIntervalSec + ", "
        + "adjustFpsMinRatio=" + adjustFpsMinRatio
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DataEncParam implementation and reads the other side through its accessors.
    if (o instanceof StreamingParam.DataEncParam) {
      StreamingParam.DataEncParam that = (StreamingParam.DataEncParam) o;
      return (this.dataSource == that.dataSource())
          && (this.format == that.format())
          && (this.width == that.width())
          && (this.height == that.height())
          && (this.fps == that.fps())
          && (Float.floatToIntBits(this.keyIntervalSec) == Float.floatToIntBits(that.keyIntervalSec()))
          && (this.adjustFpsMinRatio == that.adjustFpsMinRatio());
    }
    return false;
  }

  /**
   * Same multiply-by-1000003 and XOR chain, run over the seven properties in declaration order.
   * The key interval enters as its raw int bits; for example, 1.0f contributes 0x3F800000.
   */
  @Override
  public int hashCode() {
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
    h$ ^= fps;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(keyIntervalSec);
    h$ *= 1000003;
    h$ ^= adjustFpsMinRatio;
    return h$;
  }

  @Override
  public StreamingParam.DataEncParam.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends StreamingParam.DataEncParam.Builder {
    private Integer dataSource;
    private Integer format;
    private Integer width;
    private Integer height;
    private Integer fps;
    private Float keyIntervalSec;
    private Integer adjustFpsMinRatio;
    /**
     * Starts with all seven properties unset.
     */
    Builder() {
    }
    /**
     * Boxes each accessor result, so a copy of an existing value builds without any further setter
     * calls.
     */
    private Builder(StreamingParam.DataEncParam source) {
      this.dataSource = source.dataSource();
      this.format = source.format();
      this.width = source.width();
      this.height = source.height();
      this.fps = source.fps();
      this.keyIntervalSec = source.keyIntervalSec();
      this.adjustFpsMinRatio = source.adjustFpsMinRatio();
    }
    @Override
    public StreamingParam.DataEncParam.Builder dataSource(int dataSource) {
      this.dataSource = dataSource;
      return this;
    }
    @Override
    public StreamingParam.DataEncParam.Builder format(int format) {
      this.format = format;
      return this;
    }
    @Override
    public StreamingParam.DataEncParam.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public StreamingParam.DataEncParam.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public StreamingParam.DataEncParam.Builder fps(int fps) {
      this.fps = fps;
      return this;
    }
    @Override
    public StreamingParam.DataEncParam.Builder keyIntervalSec(float keyIntervalSec) {
      this.keyIntervalSec = keyIntervalSec;
      return this;
    }
    @Override
    public StreamingParam.DataEncParam.Builder adjustFpsMinRatio(int adjustFpsMinRatio) {
      this.adjustFpsMinRatio = adjustFpsMinRatio;
      return this;
    }
    /**
     * Collects each missing name after a space and throws once. For instance, with width and
     * height never set, the message reads "Missing required properties: width height". Zero values
     * such as an fps of 0 pass, since only null counts as missing.
     */
    @Override
    public StreamingParam.DataEncParam build() {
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
      if (fps == null) {
        missing += " fps";
      }
      if (keyIntervalSec == null) {
        missing += " keyIntervalSec";
      }
      if (adjustFpsMinRatio == null) {
        missing += " adjustFpsMinRatio";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StreamingParam_DataEncParam(
          this.dataSource,
          this.format,
          this.width,
          this.height,
          this.fps,
          this.keyIntervalSec,
          this.adjustFpsMinRatio);
    }
  }

}
