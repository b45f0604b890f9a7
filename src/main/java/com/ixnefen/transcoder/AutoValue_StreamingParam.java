/*
 * Holds one immutable set of streaming settings: an int type, a url, a local recording path with a
 * reset size, a delay in milliseconds, an fps report interval and three lists of audio, video and
 * data encoder settings. The nested Builder gathers these values and rejects null strings and
 * lists at each setter. build then checks that all nine are set before calling the private
 * constructor. Because of those checks no reference field of an instance is null, which is why
 * equals and hashCode dereference them without guards. toBuilder copies an instance back into a
 * builder for changes.
 */
package com.ixnefen.transcoder;

import java.util.List;

/**
 * Final with a private constructor, so Builder.build is its only creator.
 */
final class AutoValue_StreamingParam extends StreamingParam {

  private final int type;

  private final String url;

  private final String localRecordPath;

  private final int localRecordResetSize;

  private final int delayMs;

  private final long fpsReportInterval;

  /**
   * The list is stored as received, not copied. If a caller later mutates the list it passed in,
   * this object's equals, hashCode and toString follow the change.
   */
  private final List<StreamingParam.AudioEncParam> audioEncParams;

  private final List<StreamingParam.VideoEncParam> videoEncParams;

  private final List<StreamingParam.DataEncParam> dataEncParams;

  private AutoValue_StreamingParam(
      int type,
      String url,
      String localRecordPath,
      int localRecordResetSize,
      int delayMs,
      long fpsReportInterval,
      List<StreamingParam.AudioEncParam> audioEncParams,
      List<StreamingParam.VideoEncParam> videoEncParams,
      List<StreamingParam.DataEncParam> dataEncParams) {
    this.type = type;
    this.url = url;
    this.localRecordPath = localRecordPath;
    this.localRecordResetSize = localRecordResetSize;
    this.delayMs = delayMs;
    this.fpsReportInterval = fpsReportInterval;
    this.audioEncParams = audioEncParams;
    this.videoEncParams = videoEncParams;
    this.dataEncParams = dataEncParams;
  }

  @Override
  public int type() {
    return type;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public String localRecordPath() {
    return localRecordPath;
  }

  @Override
  public int localRecordResetSize() {
    return localRecordResetSize;
  }

  @Override
  public int delayMs() {
    return delayMs;
  }

  @Override
  public long fpsReportInterval() {
    return fpsReportInterval;
  }

  @Override
  public List<StreamingParam.AudioEncParam> audioEncParams() {
    return audioEncParams;
  }

  @Override
  public List<StreamingParam.VideoEncParam> videoEncParams() {
    return videoEncParams;
  }

  @Override
  public List<StreamingParam.DataEncParam> dataEncParams() {
    return dataEncParams;
  }

  @Override
  public String toString() {
    return "StreamingParam{"
        + "type=" + type + ", "
        + "url=" + url + ", "
        + "localRecordPath=" + localRecordPath + ", "
        + "localRecordResetSize=" + localRecordResetSize + ", "
        + "delayMs=" + delayMs + ", "
        + "fpsReportInterval=" + fpsReportInterval + ", "
        + "audioEncParams=" + audioEncParams + ", "
        + "videoEncParams=" + videoEncParams + ", "
        + "dataEncParams=" + dataEncParams
        + "}";
  }

  /**
   * Matches any StreamingParam through its accessors. The lists compare with List.equals, so both
   * order and element equality matter: [a, b] and [b, a] differ.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StreamingParam) {
      StreamingParam that = (StreamingParam) o;
      return (this.type == that.type())
          && (this.url.equals(that.url()))
          && (this.localRecordPath.equals(that.localRecordPath()))
          && (this.localRecordResetSize == that.localRecordResetSize())
          && (this.delayMs == that.delayMs())
          && (this.fpsReportInterval == that.fpsReportInterval())
          && (this.audioEncParams.equals(that.audioEncParams()))
          && (this.videoEncParams.equals(that.videoEncParams()))
          && (this.dataEncParams.equals(that.dataEncParams()));
    }
    return false;
  }

  /**
   * Same multiply-by-1000003-then-XOR chain as the other param types, run over the nine properties
   * in declaration order.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type;
    h$ *= 1000003;
    h$ ^= url.hashCode();
    h$ *= 1000003;
    h$ ^= localRecordPath.hashCode();
    h$ *= 1000003;
    h$ ^= localRecordResetSize;
    h$ *= 1000003;
    h$ ^= delayMs;
    h$ *= 1000003;
    // Folds the long to an int by XORing its high and low halves, which gives the same result as
    // Long.hashCode. For example, 5 gives 5, while 1L << 32 gives 1.
    h$ ^= (int) ((fpsReportInterval >>> 32) ^ fpsReportInterval);
    h$ *= 1000003;
    h$ ^= audioEncParams.hashCode();
    h$ *= 1000003;
    h$ ^= videoEncParams.hashCode();
    h$ *= 1000003;
    h$ ^= dataEncParams.hashCode();
    return h$;
  }

  @Override
  public StreamingParam.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends StreamingParam.Builder {
    private Integer type;
    private String url;
    private String localRecordPath;
    private Integer localRecordResetSize;
    private Integer delayMs;
    private Long fpsReportInterval;
    private List<StreamingParam.AudioEncParam> audioEncParams;
    private List<StreamingParam.VideoEncParam> videoEncParams;
    private List<StreamingParam.DataEncParam> dataEncParams;
    /**
     * All nine fields start unset.
     */
    Builder() {
    }
    /**
     * Copies every property and boxes the primitives, so the result passes build unchanged. The
     * lists are shared with the source.
     */
    private Builder(StreamingParam source) {
      this.type = source.type();
      this.url = source.url();
      this.localRecordPath = source.localRecordPath();
      this.localRecordResetSize = source.localRecordResetSize();
      this.delayMs = source.delayMs();
      this.fpsReportInterval = source.fpsReportInterval();
      this.audioEncParams = source.audioEncParams();
      this.videoEncParams = source.videoEncParams();
      this.dataEncParams = source.dataEncParams();
    }
    @Override
    public StreamingParam.Builder type(int type) {
      this.type = type;
      return this;
    }
    /**
     * Rejects null at once with a NullPointerException naming the property, so a bad url shows up
     * at the call that passed it rather than later in build.
     */
    @Override
    public StreamingParam.Builder url(String url) {
      if (url == null) {
        throw new NullPointerException("Null url");
      }
      this.url = url;
      return this;
    }
    @Override
    public StreamingParam.Builder localRecordPath(String localRecordPath) {
      if (localRecordPath == null) {
        throw new NullPointerException("Null localRecordPath");
      }
      this.localRecordPath = localRecordPath;
      return this;
    }
    @Override
    public StreamingParam.Builder localRecordResetSize(int localRecordResetSize) {
      this.localRecordResetSize = localRecordResetSize;
      return this;
    }
    @Override
    public StreamingParam.Builder delayMs(int delayMs) {
      this.delayMs = delayMs;
      return this;
    }
    @Override
    public StreamingParam.Builder fpsReportInterval(long fpsReportInterval) {
      this.fpsReportInterval = fpsReportInterval;
      return this;
    }
    /**
     * Same null check as url. An empty list is accepted.
     */
    @Override
    public StreamingParam.Builder audioEncParams(List<StreamingParam.AudioEncParam> audioEncParams) {
      if (audioEncParams == null) {
        throw new NullPointerException("Null audioEncParams");
      }
      this.audioEncParams = audioEncParams;
      return this;
    }
    @Override
    public StreamingParam.Builder videoEncParams(List<StreamingParam.VideoEncParam> videoEncParams) {
      if (videoEncParams == null) {
        throw new NullPointerException("Null videoEncParams");
      }
      this.videoEncParams = videoEncParams;
      return this;
    }
    @Override
    public StreamingParam.Builder dataEncParams(List<StreamingParam.DataEncParam> dataEncParams) {
      if (dataEncParams == null) {
        throw new NullPointerException("Null dataEncParams");
      }
      this.dataEncParams = dataEncParams;
      return this;
    }
    /**
     * Reports every unset property in one IllegalStateException; for example, "Missing required
     * properties: url delayMs" when only those two are absent. The setters already refuse null
     * references, so here null only means the setter was never called.
     */
    @Override
    public StreamingParam build() {
      String missing = "";
      if (type == null) {
        missing += " type";
      }
      if (url == null) {
        missing += " url";
      }
      if (localRecordPath == null) {
        missing += " localRecordPath";
      }
      if (localRecordResetSize == null) {
        missing += " localRecordResetSize";
      }
      if (delayMs == null) {
        missing += " delayMs";
      }
      if (fpsReportInterval == null) {
        missing += " fpsReportInterval";
      }
      if (audioEncParams == null) {
        missing += " audioEncParams";
      }
      if (videoEncParams == null) {
        missing += " videoEncParams";
      }
      if (dataEncParams == null) {
        missing += " dataEncParams";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StreamingParam(
          this.type,
          this.url,
          this.localRecordPath,
          this.localRecordResetSize,
          this.delayMs,
          this.fpsReportInterval,
          this.audioEncParams,
          this.videoEncParams,
          this.dataEncParams);
    }
  }

}
