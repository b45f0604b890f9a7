/*
 * Holds an immutable set of sixteen audio and video capture settings. Gson reads each one through
 * its accessor, and @SerializedName maps that accessor to a snake_case JSON key. Values come in
 * through the constructor or through the nested Builder, whose build() refuses to finish until
 * every setting has been given and then passes all sixteen, in a fixed order, to
 * AutoValue_CaptureParam. equals and hashCode cover the same sixteen fields, so two instances with
 * equal settings act as one key in hash-based collections. toBuilder goes the other way: it seeds
 * a Builder from an existing instance so that one setting can be changed and a new instance built.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

/**
 * Abstract, so callers get instances from the Builder, which constructs the concrete subclass
 * AutoValue_CaptureParam.
 */
abstract class $AutoValue_CaptureParam extends CaptureParam {

  private final int audioSampleRate;

  private final int audioChannelNum;

  private final int videoCaptureFps;

  private final int cameraDirection;

  private final int videoCaptureType;

  private final int videoCaptureWidth;

  private final int videoCaptureHeight;

  private final boolean enableAudioAmplitude;

  /**
   * fixedGain is the only float field, and equals and hashCode compare it by its bit pattern
   * rather than with ==.
   */
  private final float fixedGain;

  private final int cameraCaptureFormat;

  private final int cameraCaptureExternalProcess;

  private final int cameraCapturePreset;

  private final int videoCallbackWidth;

  private final int videoCallbackHeight;

  private final int videoCaptureMode;

  private final int videoCaptureLpc;

  /**
   * Stores each argument as given with no range checks, so zero or negative sizes, rates or fps
   * pass through unchanged. The parameter order must match the argument order in Builder.build().
   */
  $AutoValue_CaptureParam(
      int audioSampleRate,
      int audioChannelNum,
      int videoCaptureFps,
      int cameraDirection,
      int videoCaptureType,
      int videoCaptureWidth,
      int videoCaptureHeight,
      boolean enableAudioAmplitude,
      float fixedGain,
      int cameraCaptureFormat,
      int cameraCaptureExternalProcess,
      int cameraCapturePreset,
      int videoCallbackWidth,
      int videoCallbackHeight,
      int videoCaptureMode,
      int videoCaptureLpc) {
    this.audioSampleRate = audioSampleRate;
    this.audioChannelNum = audioChannelNum;
    this.videoCaptureFps = videoCaptureFps;
    this.cameraDirection = cameraDirection;
    this.videoCaptureType = videoCaptureType;
    this.videoCaptureWidth = videoCaptureWidth;
    this.videoCaptureHeight = videoCaptureHeight;
    this.enableAudioAmplitude = enableAudioAmplitude;
    this.fixedGain = fixedGain;
    this.cameraCaptureFormat = cameraCaptureFormat;
    this.cameraCaptureExternalProcess = cameraCaptureExternalProcess;
    this.cameraCapturePreset = cameraCapturePreset;
    this.videoCallbackWidth = videoCallbackWidth;
    this.videoCallbackHeight = videoCallbackHeight;
    this.videoCaptureMode = videoCaptureMode;
    this.videoCaptureLpc = videoCaptureLpc;
  }

  /**
   * The string in the annotation, not the method name, is the JSON key Gson uses for this
   * property, so renaming the accessor leaves the wire name alone but editing the string changes
   * it.
   */
  @SerializedName(value = "audio_sample_rate")
  @Override
  public int audioSampleRate() {
    return audioSampleRate;
  }

  @SerializedName(value = "audio_channel_num")
  @Override
  public int audioChannelNum() {
    return audioChannelNum;
  }

  @SerializedName(value = "video_capture_fps")
  @Override
  public int videoCaptureFps() {
    return videoCaptureFps;
  }

  @SerializedName(value = "camera_direction")
  @Override
  public int cameraDirection() {
    return cameraDirection;
  }

  @SerializedName(value = "video_capture_type")
  @Override
  public int videoCaptureType() {
    return videoCaptureType;
  }

  @SerializedName(value = "video_capture_width")
  @Override
  public int videoCaptureWidth() {
    return videoCaptureWidth;
  }

  @SerializedName(value = "video_capture_height")
  @Override
  public int videoCaptureHeight() {
    return videoCaptureHeight;
  }

  @SerializedName(value = "enable_audio_amplitude")
  @Override
  public boolean enableAudioAmplitude() {
    return enableAudioAmplitude;
  }

  @SerializedName(value = "fixed_gain")
  @Override
  public float fixedGain() {
    return fixedGain;
  }

  @SerializedName(value = "camera_capture_format")
  @Override
  public int cameraCaptureFormat() {
    return cameraCaptureFormat;
  }

  @SerializedName(value = "camera_capture_external_process")
  @Override
  public int cameraCaptureExternalProcess() {
    return cameraCaptureExternalProcess;
  }

  @SerializedName(value = "camera_capture_preset")
  @Override
  public int cameraCapturePreset() {
    return cameraCapturePreset;
  }

  @SerializedName(value = "video_callback_width")
  @Override
  public int videoCallbackWidth() {
    return videoCallbackWidth;
  }

  @SerializedName(value = "video_callback_height")
  @Override
  public int videoCallbackHeight() {
    return videoCallbackHeight;
  }

  @SerializedName(value = "video_capture_mode")
  @Override
  public int videoCaptureMode() {
    return videoCaptureMode;
  }

  @SerializedName(value = "video_capture_lpc")
  @Override
  public int videoCaptureLpc() {
    return videoCaptureLpc;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order as name=value; fixedGain prints through float string
    // conversion, so a gain of 1.5 appears as "fixedGain=1.5".
    return "CaptureParam{"
        + "audioSampleRate=" + audioSampleRate + ", "
        + "audioChannelNum=" + audioChannelNum + ", "
        + "videoCaptureFps=" + videoCaptureFps + ", "
        + "cameraDirection=" + cameraDirection + ", "
        + "videoCaptureType=" + videoCaptureType + ", "
        + "videoCaptureWidth=" + videoCaptureWidth + ", "
        + "videoCaptureHeight=" + videoCaptureHeight + ", "
        + "enableAudioAmplitude=" + enableAudioAmplitude + ", "
        + "fixedGain=" + fixedGain + ", "
        + "cameraCaptureFormat=" + cameraCaptureFormat + ", "
        + "cameraCaptureExternalProcess=" + cameraCaptureExternalProcess + ", "
        + "cameraCapturePreset=" + cameraCapturePreset + ", "
        + "videoCallbackWidth=" + videoCallbackWidth + ", "
        + "videoCallbackHeight=" + videoCallbackHeight + ", "
        + "videoCaptureMode=" + videoCaptureMode + ", "
        + "videoCaptureLpc=" + videoCaptureLpc
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CaptureParam, not only this class, and reads the other side through its
    // accessors, so a different subclass holding the same sixteen values compares equal.
    if (o instanceof CaptureParam) {
      CaptureParam that = (CaptureParam) o;
      // Comparing fixedGain by floatToIntBits makes NaN equal to NaN and 0.0f unequal to -0.0f,
      // which keeps equals consistent with hashCode below.
      return (this.audioSampleRate == that.audioSampleRate())
          && (this.audioChannelNum == that.audioChannelNum())
          && (this.videoCaptureFps == that.videoCaptureFps())
          && (this.cameraDirection == that.cameraDirection())
          && (this.videoCaptureType == that.videoCaptureType())
          && (this.videoCaptureWidth == that.videoCaptureWidth())
          && (this.videoCaptureHeight == that.videoCaptureHeight())
          && (this.enableAudioAmplitude == that.enableAudioAmplitude())
          && (Float.floatToIntBits(this.fixedGain) == Float.floatToIntBits(that.fixedGain()))
          && (this.cameraCaptureFormat == that.cameraCaptureFormat())
          && (this.cameraCaptureExternalProcess == that.cameraCaptureExternalProcess())
          && (this.cameraCapturePreset == that.cameraCapturePreset())
          && (this.videoCallbackWidth == that.videoCallbackWidth())
          && (this.videoCallbackHeight == that.videoCallbackHeight())
          && (this.videoCaptureMode == that.videoCaptureMode())
          && (this.videoCaptureLpc == that.videoCaptureLpc());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals: each step multiplies by 1000003 and then XORs
    // in one field, with int overflow wrapping silently. With audioSampleRate 16000, after the
    // first two steps h$ is 1000003 ^ 16000 = 1014979.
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
    // A boolean adds 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= enableAudioAmplitude ? 1231 : 1237;
    h$ *= 1000003;
    // Uses the raw bits of the float so that gains equal under equals also hash equally.
    h$ ^= Float.floatToIntBits(fixedGain);
    h$ *= 1000003;
    h$ ^= cameraCaptureFormat;
    h$ *= 1000003;
    h$ ^= cameraCaptureExternalProcess;
    h$ *= 1000003;
    h$ ^= cameraCapturePreset;
    h$ *= 1000003;
    h$ ^= videoCallbackWidth;
    h$ *= 1000003;
    h$ ^= videoCallbackHeight;
    h$ *= 1000003;
    h$ ^= videoCaptureMode;
    h$ *= 1000003;
    h$ ^= videoCaptureLpc;
    return h$;
  }

  @Override
  public CaptureParam.Builder toBuilder() {
    // Hands this instance to the private copy constructor so every property starts set, and
    // build() on the result succeeds without further calls.
    return new $AutoValue_CaptureParam.Builder(this);
  }

  /**
   * Collects properties one call at a time. Its boxed fields stay null until their setter runs,
   * which is how build() tells an unset property from a legitimate zero or false.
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
    private Float fixedGain;
    private Integer cameraCaptureFormat;
    private Integer cameraCaptureExternalProcess;
    private Integer cameraCapturePreset;
    private Integer videoCallbackWidth;
    private Integer videoCallbackHeight;
    private Integer videoCaptureMode;
    private Integer videoCaptureLpc;
    Builder() {
    }
    /**
     * Copies all sixteen accessor values, so a builder made from an existing instance has nothing
     * missing.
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
      this.fixedGain = source.fixedGain();
      this.cameraCaptureFormat = source.cameraCaptureFormat();
      this.cameraCaptureExternalProcess = source.cameraCaptureExternalProcess();
      this.cameraCapturePreset = source.cameraCapturePreset();
      this.videoCallbackWidth = source.videoCallbackWidth();
      this.videoCallbackHeight = source.videoCallbackHeight();
      this.videoCaptureMode = source.videoCaptureMode();
      this.videoCaptureLpc = source.videoCaptureLpc();
    }
    @Override
    public CaptureParam.Builder audioSampleRate(int audioSampleRate) {
      // Each setter returns the same builder for chaining, and calling a setter twice keeps only
      // the last value.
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
    @Override
    public CaptureParam.Builder videoCaptureHeight(int videoCaptureHeight) {
      this.videoCaptureHeight = videoCaptureHeight;
      return this;
    }
    @Override
    public CaptureParam.Builder enableAudioAmplitude(boolean enableAudioAmplitude) {
      this.enableAudioAmplitude = enableAudioAmplitude;
      return this;
    }
    @Override
    public CaptureParam.Builder fixedGain(float fixedGain) {
      this.fixedGain = fixedGain;
      return this;
    }
    @Override
    public CaptureParam.Builder cameraCaptureFormat(int cameraCaptureFormat) {
      this.cameraCaptureFormat = cameraCaptureFormat;
      return this;
    }
    @Override
    public CaptureParam.Builder cameraCaptureExternalProcess(int cameraCaptureExternalProcess) {
      this.cameraCaptureExternalProcess = cameraCaptureExternalProcess;
      return this;
    }
    @Override
    public CaptureParam.Builder cameraCapturePreset(int cameraCapturePreset) {
      this.cameraCapturePreset = cameraCapturePreset;
      return this;
    }
    @Override
    public CaptureParam.Builder videoCallbackWidth(int videoCallbackWidth) {
      this.videoCallbackWidth = videoCallbackWidth;
      return this;
    }
    @Override
    public CaptureParam.Builder videoCallbackHeight(int videoCallbackHeight) {
      this.videoCallbackHeight = videoCallbackHeight;
      return this;
    }
    @Override
    public CaptureParam.Builder videoCaptureMode(int videoCaptureMode) {
      this.videoCaptureMode = videoCaptureMode;
      return this;
    }
    @Override
    public CaptureParam.Builder videoCaptureLpc(int videoCaptureLpc) {
      this.videoCaptureLpc = videoCaptureLpc;
      return this;
    }
    @Override
    public CaptureParam build() {
      // Collects the name of each still-null property in declaration order, each prefixed by a
      // space. If only videoCaptureFps and fixedGain were never set, the exception message is
      // "Missing required properties: videoCaptureFps fixedGain".
      String missing = "";
      if (this.audioSampleRate == null) {
        missing += " audioSampleRate";
      }
      if (this.audioChannelNum == null) {
        missing += " audioChannelNum";
      }
      if (this.videoCaptureFps == null) {
        missing += " videoCaptureFps";
      }
      if (this.cameraDirection == null) {
        missing += " cameraDirection";
      }
      if (this.videoCaptureType == null) {
        missing += " videoCaptureType";
      }
      if (this.videoCaptureWidth == null) {
        missing += " videoCaptureWidth";
      }
      if (this.videoCaptureHeight == null) {
        missing += " videoCaptureHeight";
      }
      if (this.enableAudioAmplitude == null) {
        missing += " enableAudioAmplitude";
      }
      if (this.fixedGain == null) {
        missing += " fixedGain";
      }
      if (this.cameraCaptureFormat == null) {
        missing += " cameraCaptureFormat";
      }
      if (this.cameraCaptureExternalProcess == null) {
        missing += " cameraCaptureExternalProcess";
      }
      if (this.cameraCapturePreset == null) {
        missing += " cameraCapturePreset";
      }
      if (this.videoCallbackWidth == null) {
        missing += " videoCallbackWidth";
      }
      if (this.videoCallbackHeight == null) {
        missing += " videoCallbackHeight";
      }
      if (this.videoCaptureMode == null) {
        missing += " videoCaptureMode";
      }
      if (this.videoCaptureLpc == null) {
        missing += " videoCaptureLpc";
      }
      // Only an empty string means every property was set; any other content aborts before an
      // object is built.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Auto-unboxing here cannot fail, because the checks above guarantee that no field is null.
      // The argument order must stay aligned with the constructor's parameter order.
      return new AutoValue_CaptureParam(
          this.audioSampleRate,
          this.audioChannelNum,
          this.videoCaptureFps,
          this.cameraDirection,
          this.videoCaptureType,
          this.videoCaptureWidth,
          this.videoCaptureHeight,
          this.enableAudioAmplitude,
          this.fixedGain,
          this.cameraCaptureFormat,
          this.cameraCaptureExternalProcess,
          this.cameraCapturePreset,
          this.videoCallbackWidth,
          this.videoCallbackHeight,
          this.videoCaptureMode,
          this.videoCaptureLpc);
    }
  }

}
