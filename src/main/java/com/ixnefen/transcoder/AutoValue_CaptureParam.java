/*
 * Holds one immutable set of capture settings and the builder that assembles it. The settings
 * cover audio sample rate and channel count, video size, rate, camera direction and type, preview
 * and screen-share switches, a gain value, a projection result intent and an optional nested
 * settings object of the same type. Builder collects values in boxed fields where null means not
 * yet set. autoBuild checks every required field and only then calls the private constructor, so
 * each instance has all primitives filled. toBuilder runs the other way, copying an instance back
 * into a builder for edits, and equality, hashing and text form cover all fourteen properties.
 */
package com.ixnefen.transcoder;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Final, and its constructor is private, so instances come only from Builder.autoBuild inside this
 * class.
 */
final class AutoValue_CaptureParam extends CaptureParam {

  private final int audioSampleRate;

  private final int audioChannelNum;

  private final int videoCaptureFps;

  private final int cameraDirection;

  private final int videoCaptureType;

  private final int videoCaptureWidth;

  private final int videoCaptureHeight;

  private final boolean enableAudioAmplitude;

  private final boolean useTextureViewForPreview;

  private final boolean forceLandscape;

  /**
   * Compared and hashed by its raw bit pattern rather than by ==; see equals and hashCode.
   */
  private final float fixedGain;

  /**
   * May be null: autoBuild does not require it, and equals and hashCode treat null as its own
   * value, which adds 0 to the hash.
   */
  private final Intent mediaProjectionPermissionResultData;

  /**
   * Optional nested settings of this same type, also nullable. equals, hashCode and toString call
   * into it, so a chain of nested params is compared and printed level by level.
   */
  private final CaptureParam screenShareWithCameraPreviewParam;

  private final boolean useSurfaceTextureHelperForScreenShare;

  /**
   * Stores values without checks, because all validation happens in Builder.autoBuild, its only
   * caller; the nullability rules therefore live there.
   */
  private AutoValue_CaptureParam(
      int audioSampleRate,
      int audioChannelNum,
      int videoCaptureFps,
      int cameraDirection,
      int videoCaptureType,
      int videoCaptureWidth,
      int videoCaptureHeight,
      boolean enableAudioAmplitude,
      boolean useTextureViewForPreview,
      boolean forceLandscape,
      float fixedGain,
      @Nullable Intent mediaProjectionPermissionResultData,
      @Nullable CaptureParam screenShareWithCameraPreviewParam,
      boolean useSurfaceTextureHelperForScreenShare) {
    this.audioSampleRate = audioSampleRate;
    this.audioChannelNum = audioChannelNum;
    this.videoCaptureFps = videoCaptureFps;
    this.cameraDirection = cameraDirection;
    this.videoCaptureType = videoCaptureType;
    this.videoCaptureWidth = videoCaptureWidth;
    this.videoCaptureHeight = videoCaptureHeight;
    this.enableAudioAmplitude = enableAudioAmplitude;
    this.useTextureViewForPreview = useTextureViewForPreview;
    this.forceLandscape = forceLandscape;
    this.fixedGain = fixedGain;
    this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
    this.screenShareWithCameraPreviewParam = screenShareWithCameraPreviewParam;
    this.useSurfaceTextureHelperForScreenShare = useSurfaceTextureHelperForScreenShare;
  }

  @Override
  public int audioSampleRate() {
    return audioSampleRate;
  }

  @Override
  public int audioChannelNum() {
    return audioChannelNum;
  }

  @Override
  public int videoCaptureFps() {
    return videoCaptureFps;
  }

  @Override
  public int cameraDirection() {
    return cameraDirection;
  }

  @Override
  public int videoCaptureType() {
    return videoCaptureType;
  }

  @Override
  public int videoCaptureWidth() {
    return videoCaptureWidth;
  }

  @Override
  public int videoCaptureHeight() {
    return videoCaptureHeight;
  }

  @Override
  public boolean enableAudioAmplitude() {
    return enableAudioAmplitude;
  }

  @Override
  public boolean useTextureViewForPreview() {
    return useTextureViewForPreview;
  }

  @Override
  public boolean forceLandscape() {
    return forceLandscape;
  }

  @Override
  public float fixedGain() {
    return fixedGain;
  }

  @Nullable
  @Override
  public Intent mediaProjectionPermissionResultData() {
    return mediaProjectionPermissionResultData;
  }

  @Nullable
  @Override
  public CaptureParam screenShareWithCameraPreviewParam() {
    return screenShareWithCameraPreviewParam;
  }

  @Override
  public boolean useSurfaceTextureHelperForScreenShare() {
    return useSurfaceTextureHelperForScreenShare;
  }

  /**
   * Prints every property in declaration order. The intent and the nested param use their own
   * toString, and a null one prints as "null".
   */
  @Override
  public String toString() {
    return "CaptureParam{"
        + "audioSampleRate=" + audioSampleRate + ", "
        + "audioChannelNum=" + audioChannelNum + ", "
        + "videoCaptureFps=" + videoCaptureFps + ", "
        + "cameraDirection=" + cameraDirection + ", "
        + "videoCaptureType=" + videoCaptureType + ", "
        + "videoCaptureWidth=" + videoCaptureWidth + ", "
        + "videoCaptureHeight=" + videoCaptureHeight + ", "
        + "enableAudioAmplitude=" + enableAudioAmplitude + ", "
        + "useTextureViewForPreview=" + useTextureViewForPreview + ", "
        + "forceLandscape=" + forceLandscape + ", "
        + "fixedGain=" + fixedGain + ", "
        + "mediaProjectionPermissionResultData=" + mediaProjectionPermissionResultData + ", "
        + "screenShareWithCameraPreviewParam=" + screenShareWithCameraPreviewParam + ", "
        + "useSurfaceTextureHelperForScreenShare=" + useSurfaceTextureHelperForScreenShare
        + "}";
  }

  /**
   * Accepts any CaptureParam, not only this class, and reads the other side through its accessors,
   * so two implementations holding the same values compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CaptureParam) {
      CaptureParam that = (CaptureParam) o;
      // fixedGain is matched by floatToIntBits, so two NaN gains count as equal and equals stays
      // reflexive, while 0.0f and -0.0f count as different, which agrees with the hash. Nullable
      // references match null only to null and otherwise use their own equals.
      return (this.audioSampleRate == that.audioSampleRate())
          && (this.audioChannelNum == that.audioChannelNum())
          && (this.videoCaptureFps == that.videoCaptureFps())
          && (this.cameraDirection == that.cameraDirection())
          && (this.videoCaptureType == that.videoCaptureType())
          && (this.videoCaptureWidth == that.videoCaptureWidth())
          && (this.videoCaptureHeight == that.videoCaptureHeight())
          && (this.enableAudioAmplitude == that.enableAudioAmplitude())
          && (this.useTextureViewForPreview == that.useTextureViewForPreview())
          && (this.forceLandscape == that.forceLandscape())
          && (Float.floatToIntBits(this.fixedGain) == Float.floatToIntBits(that.fixedGain()))
          && ((this.mediaProjectionPermissionResultData == null) ? (that.mediaProjectionPermissionResultData() == null) : this.mediaProjectionPermissionResultData.equals(that.mediaProjectionPermissionResultData()))
          && ((this.screenShareWithCameraPreviewParam == null) ? (that.screenShareWithCameraPreviewParam() == null) : this.screenShareWithCameraPreviewParam.equals(that.screenShareWithCameraPreviewParam()))
          && (this.useSurfaceTextureHelperForScreenShare == that.useSurfaceTextureHelperForScreenShare());
    }
    return false;
  }

  /**
   * Starts at 1, then for each property in declaration order multiplies by 1000003 and XORs in
   * that property's hash, letting int overflow wrap. Booleans add 1231 for true and 1237 for
   * false, the values Boolean.hashCode uses, and null references add 0. In the first step with
   * audioSampleRate 48000, 1 becomes 1000003, then 1000003 ^ 48000 = 1046979.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= audioSampleRate;
    h$ *= 1000003;
    h$ ^= audioChannelNum;
    h$ *= 1000003;
    h$ ^= videoCaptureFps;
    h$ *= 1000003;
    h$ ^= cameraDirection;
    h$ *= 1000003;
    h$ ^= videoCaptureType;
    h$ *= 1000003;
    h$ ^= videoCaptureWidth;
    h$ *= 1000003;
    h$ ^= videoCaptureHeight;
    h$ *= 1000003;
    h$ ^= enableAudioAmplitude ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= useTextureViewForPreview ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= forceLandscape ? 1231 : 1237;
    h$ *= 1000003;
    // Hashing the bit pattern keeps hashCode consistent with the bit-based comparison in equals.
    h$ ^= Float.floatToIntBits(fixedGain);
    h$ *= 1000003;
    h$ ^= (mediaProjectionPermissionResultData == null) ? 0 : mediaProjectionPermissionResultData.hashCode();
    h$ *= 1000003;
    h$ ^= (screenShareWithCameraPreviewParam == null) ? 0 : screenShareWithCameraPreviewParam.hashCode();
    h$ *= 1000003;
    h$ ^= useSurfaceTextureHelperForScreenShare ? 1231 : 1237;
    return h$;
  }

  /**
   * Returns a new builder pre-filled from this instance. Editing it cannot change this object,
   * whose fields are all final.
   */
  @Override
  public CaptureParam.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Each required property is a boxed field whose null means unset, so an explicit zero or false
   * can be told apart from a value that was never given.
   */
  static final class Builder extends CaptureParam.Builder {
    private Integer audioSampleRate;
    private Integer audioChannelNum;
    private Integer videoCaptureFps;
    private Integer cameraDirection;
    private Integer videoCaptureType;
    private Integer videoCaptureWidth;
    private Integer videoCaptureHeight;
    private Boolean enableAudioAmplitude;
    private Boolean useTextureViewForPreview;
    private Boolean forceLandscape;
    private Float fixedGain;
    private Intent mediaProjectionPermissionResultData;
    private CaptureParam screenShareWithCameraPreviewParam;
    private Boolean useSurfaceTextureHelperForScreenShare;
    /**
     * Starts with every property unset, so autoBuild fails until all twelve required properties
     * are supplied.
     */
    Builder() {
    }
    /**
     * Copies through the source's accessors. The primitive results are boxed, so every required
     * field ends up set and an unchanged copy builds at once.
     */
    private Builder(CaptureParam source) {
      this.audioSampleRate = source.audioSampleRate();
      this.audioChannelNum = source.audioChannelNum();
      this.videoCaptureFps = source.videoCaptureFps();
      this.cameraDirection = source.cameraDirection();
      this.videoCaptureType = source.videoCaptureType();
      this.videoCaptureWidth = source.videoCaptureWidth();
      this.videoCaptureHeight = source.videoCaptureHeight();
      this.enableAudioAmplitude = source.enableAudioAmplitude();
      this.useTextureViewForPreview = source.useTextureViewForPreview();
      this.forceLandscape = source.forceLandscape();
      this.fixedGain = source.fixedGain();
      this.mediaProjectionPermissionResultData = source.mediaProjectionPermissionResultData();
      this.screenShareWithCameraPreviewParam = source.screenShareWithCameraPreviewParam();
      this.useSurfaceTextureHelperForScreenShare = source.useSurfaceTextureHelperForScreenShare();
    }
    @Override
    public CaptureParam.Builder audioSampleRate(int audioSampleRate) {
      this.audioSampleRate = audioSampleRate;
      return this;
    }
    @Override
    public CaptureParam.Builder audioChannelNum(int audioChannelNum) {
      this.audioChannelNum = audioChannelNum;
      return this;
    }
    @Override
    public CaptureParam.Builder videoCaptureFps(int videoCaptureFps) {
      this.videoCaptureFps = videoCaptureFps;
      return this;
    }
    @Override
    public CaptureParam.Builder cameraDirection(int cameraDirection) {
      this.cameraDirection = cameraDirection;
      return this;
    }
    @Override
    public CaptureParam.Builder videoCaptureType(int videoCaptureType) {
      this.videoCaptureType = videoCaptureType;
      return this;
    }
    @Override
    public CaptureParam.Builder videoCaptureWidth(int videoCaptureWidth) {
      this.videoCaptureWidth = videoCaptureWidth;
      return this;
    }
    /**
     * Lets code read the width before building. If the width was never set, this throws
     * IllegalStateException instead of failing with a NullPointerException from unboxing null.
     */
    @Override
    int videoCaptureWidth() {
      if (videoCaptureWidth == null) {
        throw new IllegalStateException("Property \"videoCaptureWidth\" has not been set");
      }
      return videoCaptureWidth;
    }
    @Override
    public CaptureParam.Builder videoCaptureHeight(int videoCaptureHeight) {
      this.videoCaptureHeight = videoCaptureHeight;
      return this;
    }
    /**
     * Same guard as the width getter, applied to the height.
     */
    @Override
    int videoCaptureHeight() {
      if (videoCaptureHeight == null) {
        throw new IllegalStateException("Property \"videoCaptureHeight\" has not been set");
      }
      return videoCaptureHeight;
    }
    @Override
    public CaptureParam.Builder enableAudioAmplitude(boolean enableAudioAmplitude) {
      this.enableAudioAmplitude = enableAudioAmplitude;
      return this;
    }
    @Override
    public CaptureParam.Builder useTextureViewForPreview(boolean useTextureViewForPreview) {
      this.useTextureViewForPreview = useTextureViewForPreview;
      return this;
    }
    @Override
    public CaptureParam.Builder forceLandscape(boolean forceLandscape) {
      this.forceLandscape = forceLandscape;
      return this;
    }
    @Override
    public CaptureParam.Builder fixedGain(float fixedGain) {
      this.fixedGain = fixedGain;
      return this;
    }
    /**
     * Accepts null, which also clears any earlier value; autoBuild treats this property as
     * optional.
     */
    @Override
    public CaptureParam.Builder mediaProjectionPermissionResultData(@Nullable Intent mediaProjectionPermissionResultData) {
      this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
      return this;
    }
    @Override
    public CaptureParam.Builder screenShareWithCameraPreviewParam(@Nullable CaptureParam screenShareWithCameraPreviewParam) {
      this.screenShareWithCameraPreviewParam = screenShareWithCameraPreviewParam;
      return this;
    }
    @Override
    public CaptureParam.Builder useSurfaceTextureHelperForScreenShare(boolean useSurfaceTextureHelperForScreenShare) {
      this.useSurfaceTextureHelperForScreenShare = useSurfaceTextureHelperForScreenShare;
      return this;
    }
    /**
     * Appends the name of each unset required property, each preceded by a space, then throws once
     * with the whole list, so one failed build reports every gap. With only audioChannelNum and
     * fixedGain unset, the message is "Missing required properties: audioChannelNum fixedGain".
     * The two nullable properties are not checked. On success the boxed values are unboxed into
     * the private constructor.
     */
    @Override
    CaptureParam autoBuild() {
      String missing = "";
      if (audioSampleRate == null) {
        missing += " audioSampleRate";
      }
      if (audioChannelNum == null) {
        missing += " audioChannelNum";
      }
      if (videoCaptureFps == null) {
        missing += " videoCaptureFps";
      }
      if (cameraDirection == null) {
        missing += " cameraDirection";
      }
      if (videoCaptureType == null) {
        missing += " videoCaptureType";
      }
      if (videoCaptureWidth == null) {
        missing += " videoCaptureWidth";
      }
      if (videoCaptureHeight == null) {
        missing += " videoCaptureHeight";
      }
      if (enableAudioAmplitude == null) {
        missing += " enableAudioAmplitude";
      }
      if (useTextureViewForPreview == null) {
        missing += " useTextureViewForPreview";
      }
      if (forceLandscape == null) {
        missing += " forceLandscape";
      }
      if (fixedGain == null) {
        missing += " fixedGain";
      }
      if (useSurfaceTextureHelperForScreenShare == null) {
        missing += " useSurfaceTextureHelperForScreenShare";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CaptureParam(
          this.audioSampleRate,
          this.audioChannelNum,
          this.videoCaptureFps,
          this.cameraDirection,
          this.videoCaptureType,
          this.videoCaptureWidth,
          this.videoCaptureHeight,
          this.enableAudioAmplitude,
          this.useTextureViewForPreview,
          this.forceLandscape,
          this.fixedGain,
          this.mediaProjectionPermissionResultData,
          this.screenShareWithCameraPreviewParam,
          this.useSurfaceTextureHelperForScreenShare);
    }
  }

}
