/*
 * Stores seven settings, copied once from a Builder in the private constructor. toBuilder() copies
 * all seven back, so a caller can change one setting and build a new instance while the original
 * stays as it was. mode() and workingMode() read the same int, as do the Builder's mode and
 * workingMode setters. defaultConfig() makes a new Transcoder.Config on each call from two of the
 * fields, whereas preferredConfig() returns whatever was set, which is null by default.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.source.ExternalVideoSource;

/**
 * What configure gives the transcoder of a peer: the working mode (tcs mode), the capture and
 * streaming parameters, and optionally a preview callback, an external video source and a frame
 * preprocessor, or a whole transcoder config preferred to the one made of these two. Immutable;
 * changes go through toBuilder().
 */
public final class RoomParams {
  private final TranscoderCallbacks.PreviewCallback previewCallback;
  private final int workingMode;
  private final CaptureParam captureParam;
  private final StreamingParam streamingParam;
  private final ExternalVideoSource externalVideoSource;
  private final FramePreprocessor preprocessor;
  private final Transcoder.Config preferredConfig;

  /**
   * Only references are taken, so objects such as the CaptureParam passed in are shared with the
   * Builder and with any later copy.
   */
  private RoomParams(Builder builder) {
    this.previewCallback = builder.previewCallback;
    this.workingMode = builder.workingMode;
    this.captureParam = builder.captureParam;
    this.streamingParam = builder.streamingParam;
    this.externalVideoSource = builder.externalVideoSource;
    this.preprocessor = builder.preprocessor;
    this.preferredConfig = builder.preferredConfig;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every field is carried over, previewCallback and preferredConfig included, so nothing is lost
   * by a round trip through toBuilder().
   */
  public Builder toBuilder() {
    return new Builder()
        .previewCallback(previewCallback)
        .workingMode(workingMode)
        .captureParam(captureParam)
        .streamingParam(streamingParam)
        .externalVideoSource(externalVideoSource)
        .preprocessor(preprocessor)
        .preferredConfig(preferredConfig);
  }

  public TranscoderCallbacks.PreviewCallback previewCallback() {
    return previewCallback;
  }

  public int workingMode() {
    return workingMode;
  }

  public int mode() {
    return workingMode();
  }

  public CaptureParam captureParam() {
    return captureParam;
  }

  public StreamingParam streamingParam() {
    return streamingParam;
  }

  public ExternalVideoSource externalVideoSource() {
    return externalVideoSource;
  }

  public FramePreprocessor preprocessor() {
    return preprocessor;
  }

  /**
   * The transcoder config made of the external video source and the preprocessor.
   */
  public Transcoder.Config defaultConfig() {
    // Built anew on each call, so two calls return distinct objects holding the same source and
    // preprocessor. Both are passed as they are, null when never set.
    return new Transcoder.Config(externalVideoSource, preprocessor);
  }

  /**
   * A transcoder config to use instead of defaultConfig(), or null.
   */
  public Transcoder.Config preferredConfig() {
    return preferredConfig;
  }

  @Override
  public String toString() {
    // previewCallback and preferredConfig are left out of the text.
    return "RoomParams{workingMode=" + workingMode + ", captureParam=" + captureParam
        + ", streamingParam=" + streamingParam + ", externalVideoSource=" + externalVideoSource
        + ", preprocessor=" + preprocessor + "}";
  }

  /**
   * Every setter returns this for chaining, and unset fields stay null, with workingMode at 0.
   * build() can be called again after more changes, and each call gives a separate RoomParams.
   */
  public static final class Builder {
    private TranscoderCallbacks.PreviewCallback previewCallback;
    private int workingMode;
    private CaptureParam captureParam;
    private StreamingParam streamingParam;
    private ExternalVideoSource externalVideoSource;
    private FramePreprocessor preprocessor;
    private Transcoder.Config preferredConfig;

    private Builder() {
    }

    public Builder previewCallback(TranscoderCallbacks.PreviewCallback previewCallback) {
      this.previewCallback = previewCallback;
      return this;
    }

    public Builder workingMode(int workingMode) {
      this.workingMode = workingMode;
      return this;
    }

    /**
     * Alias of workingMode(int); whichever of the two is called last wins.
     */
    public Builder mode(int mode) {
      return workingMode(mode);
    }

    public Builder captureParam(CaptureParam captureParam) {
      this.captureParam = captureParam;
      return this;
    }

    public Builder streamingParam(StreamingParam streamingParam) {
      this.streamingParam = streamingParam;
      return this;
    }

    public Builder externalVideoSource(ExternalVideoSource externalVideoSource) {
      this.externalVideoSource = externalVideoSource;
      return this;
    }

    public Builder preprocessor(FramePreprocessor preprocessor) {
      this.preprocessor = preprocessor;
      return this;
    }

    public Builder preferredConfig(Transcoder.Config preferredConfig) {
      this.preferredConfig = preferredConfig;
      return this;
    }

    /**
     * The Builder's state is read at this moment, so later setter calls do not reach the
     * RoomParams already built.
     */
    public RoomParams build() {
      return new RoomParams(this);
    }
  }
}
