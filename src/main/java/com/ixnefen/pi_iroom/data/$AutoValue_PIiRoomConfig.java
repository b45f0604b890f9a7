/*
 * Holds an immutable set of room settings: 19 required int and boolean values, plus four optional
 * values (three strings and a PlayerExtraOptions) that may be null. Instances are put together
 * through the nested Builder, which starts either empty or seeded from an existing config via
 * toBuilder. build() checks that every required value was set, then passes all 23 values in
 * declaration order to the AutoValue_PIiRoomConfig constructor. Accessors carry Gson key names for
 * their values, except playerExtraOptions, which has none. equals, hashCode and toString cover all
 * 23 values, so configs with the same settings compare equal and hash alike.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

 /**
  * Declared abstract, so it is never instantiated directly; build() below creates
  * AutoValue_PIiRoomConfig with the full argument list.
  */
 abstract class $AutoValue_PIiRoomConfig extends PIiRoomConfig {

  /**
   * All fields are final and are set once in the constructor, so a config never changes after
   * creation; to vary a setting, call toBuilder, change it and build a new config.
   */
  private final int sigMode;

  private final boolean pushVideo;

  private final boolean playerShowBlackWhenAudioOnly;

  private final int sdkPlayMode;

  private final int backgroundBehavior;

  private final int pushDelayThreshold;

  private final int pushFailTimeout;

  private final int pushAndPlayIFrameInterval;

  private final int onlyPushIFrameInterval;

  private final int pushAndPlayAVAudioSessionOption;

  private final int onlyPushAVAudioSessionOption;

  private final int onlyPlayAVAudioSessionOption;

  private final boolean stopPlayOnPause;

  private final boolean disableAudioManager;

  private final boolean enableDetectSpeakerAndVolume;

  private final boolean reportWarning;

  private final int aecMode;

  private final boolean enableVePlaySync;

  private final boolean debugLogging;

  @Nullable
  private final String pushUrlParamsOverride;

  @Nullable
  private final String linkUrlParamsOverride;

  @Nullable
  private final String encUrlParamsOverride;

  /**
   * Held by reference as given, so equals and hashCode below depend on PlayerExtraOptions' own
   * equals and hashCode.
   */
  @Nullable
  private final PlayerExtraOptions playerExtraOptions;

  /**
   * Stores the arguments as given, with no validation or null checks. The parameter order must
   * match the argument order in Builder.build(), because many neighbouring parameters share a type
   * (int or boolean) and a swap would still compile while mixing up settings.
   */
  $AutoValue_PIiRoomConfig(
      int sigMode,
      boolean pushVideo,
      boolean playerShowBlackWhenAudioOnly,
      int sdkPlayMode,
      int backgroundBehavior,
      int pushDelayThreshold,
      int pushFailTimeout,
      int pushAndPlayIFrameInterval,
      int onlyPushIFrameInterval,
      int pushAndPlayAVAudioSessionOption,
      int onlyPushAVAudioSessionOption,
      int onlyPlayAVAudioSessionOption,
      boolean stopPlayOnPause,
      boolean disableAudioManager,
      boolean enableDetectSpeakerAndVolume,
      boolean reportWarning,
      int aecMode,
      boolean enableVePlaySync,
      boolean debugLogging,
      @Nullable String pushUrlParamsOverride,
      @Nullable String linkUrlParamsOverride,
      @Nullable String encUrlParamsOverride,
      @Nullable PlayerExtraOptions playerExtraOptions) {
    this.sigMode = sigMode;
    this.pushVideo = pushVideo;
    this.playerShowBlackWhenAudioOnly = playerShowBlackWhenAudioOnly;
    this.sdkPlayMode = sdkPlayMode;
    this.backgroundBehavior = backgroundBehavior;
    this.pushDelayThreshold = pushDelayThreshold;
    this.pushFailTimeout = pushFailTimeout;
    this.pushAndPlayIFrameInterval = pushAndPlayIFrameInterval;
    this.onlyPushIFrameInterval = onlyPushIFrameInterval;
    this.pushAndPlayAVAudioSessionOption = pushAndPlayAVAudioSessionOption;
    this.onlyPushAVAudioSessionOption = onlyPushAVAudioSessionOption;
    this.onlyPlayAVAudioSessionOption = onlyPlayAVAudioSessionOption;
    this.stopPlayOnPause = stopPlayOnPause;
    this.disableAudioManager = disableAudioManager;
    this.enableDetectSpeakerAndVolume = enableDetectSpeakerAndVolume;
    this.reportWarning = reportWarning;
    this.aecMode = aecMode;
    this.enableVePlaySync = enableVePlaySync;
    this.debugLogging = debugLogging;
    this.pushUrlParamsOverride = pushUrlParamsOverride;
    this.linkUrlParamsOverride = linkUrlParamsOverride;
    this.encUrlParamsOverride = encUrlParamsOverride;
    this.playerExtraOptions = playerExtraOptions;
  }

  @SerializedName("sig_mode")
  @Override
  public int sigMode() {
    return sigMode;
  }

  @SerializedName("push_video")
  @Override
  public boolean pushVideo() {
    return pushVideo;
  }

  @SerializedName("player_show_black_when_audio_only")
  @Override
  public boolean playerShowBlackWhenAudioOnly() {
    return playerShowBlackWhenAudioOnly;
  }

  @SerializedName("sdk_play_mode")
  @Override
  public int sdkPlayMode() {
    return sdkPlayMode;
  }

  @SerializedName("background_behavior")
  @Override
  public int backgroundBehavior() {
    return backgroundBehavior;
  }

  @SerializedName("push_delay_threshold")
  @Override
  public int pushDelayThreshold() {
    return pushDelayThreshold;
  }

  @SerializedName("push_fail_timeout")
  @Override
  public int pushFailTimeout() {
    return pushFailTimeout;
  }

  @SerializedName("push_and_play_i_frame_interval")
  @Override
  public int pushAndPlayIFrameInterval() {
    return pushAndPlayIFrameInterval;
  }

  @SerializedName("only_push_i_frame_interval")
  @Override
  public int onlyPushIFrameInterval() {
    return onlyPushIFrameInterval;
  }

  @SerializedName("push_and_play_av_audio_session_option")
  @Override
  public int pushAndPlayAVAudioSessionOption() {
    return pushAndPlayAVAudioSessionOption;
  }

  @SerializedName("only_push_av_audio_session_option")
  @Override
  public int onlyPushAVAudioSessionOption() {
    return onlyPushAVAudioSessionOption;
  }

  @SerializedName("only_play_av_audio_session_option")
  @Override
  public int onlyPlayAVAudioSessionOption() {
    return onlyPlayAVAudioSessionOption;
  }

  @SerializedName("stop_play_on_pause")
  @Override
  public boolean stopPlayOnPause() {
    return stopPlayOnPause;
  }

  @SerializedName("disable_audio_manager")
  @Override
  public boolean disableAudioManager() {
    return disableAudioManager;
  }

  @SerializedName("enable_detect_speaker_and_volume")
  @Override
  public boolean enableDetectSpeakerAndVolume() {
    return enableDetectSpeakerAndVolume;
  }

  @SerializedName("report_warning")
  @Override
  public boolean reportWarning() {
    return reportWarning;
  }

  @SerializedName("aec_mode")
  @Override
  public int aecMode() {
    return aecMode;
  }

  @SerializedName("enable_ve_play_sync")
  @Override
  public boolean enableVePlaySync() {
    return enableVePlaySync;
  }

  @SerializedName("debug_logging")
  @Override
  public boolean debugLogging() {
    return debugLogging;
  }

  /**
   * Returns null when no override was set, so callers must check before using the value; the same
   * holds for the other two override accessors.
   */
  @SerializedName("push_url_params_override")
  @Nullable
  @Override
  public String pushUrlParamsOverride() {
    return pushUrlParamsOverride;
  }

  @SerializedName("link_url_params_override")
  @Nullable
  @Override
  public String linkUrlParamsOverride() {
    return linkUrlParamsOverride;
  }

  @SerializedName("enc_url_params_override")
  @Nullable
  @Override
  public String encUrlParamsOverride() {
    return encUrlParamsOverride;
  }

  @Nullable
  @Override
  public PlayerExtraOptions playerExtraOptions() {
    return playerExtraOptions;
  }

  /**
   * Lists every value in declaration order. Null optional values appear as the text null, and
   * playerExtraOptions is printed through its own toString.
   */
  @Override
  public String toString() {
    return "PIiRoomConfig{"
        + "sigMode=" + sigMode + ", "
        + "pushVideo=" + pushVideo + ", "
        + "playerShowBlackWhenAudioOnly=" + playerShowBlackWhenAudioOnly + ", "
        + "sdkPlayMode=" + sdkPlayMode + ", "
        + "backgroundBehavior=" + backgroundBehavior + ", "
        + "pushDelayThreshold=" + pushDelayThreshold + ", "
        + "pushFailTimeout=" + pushFailTimeout + ", "
        + "pushAndPlayIFrameInterval=" + pushAndPlayIFrameInterval + ", "
        + "onlyPushIFrameInterval=" + onlyPushIFrameInterval + ", "
        + "pushAndPlayAVAudioSessionOption=" + pushAndPlayAVAudioSessionOption + ", "
        + "onlyPushAVAudioSessionOption=" + onlyPushAVAudioSessionOption + ", "
        + "onlyPlayAVAudioSessionOption=" + onlyPlayAVAudioSessionOption + ", "
        + "stopPlayOnPause=" + stopPlayOnPause + ", "
        + "disableAudioManager=" + disableAudioManager + ", "
        + "enableDetectSpeakerAndVolume=" + enableDetectSpeakerAndVolume + ", "
        + "reportWarning=" + reportWarning + ", "
        + "aecMode=" + aecMode + ", "
        + "enableVePlaySync=" + enableVePlaySync + ", "
        + "debugLogging=" + debugLogging + ", "
        + "pushUrlParamsOverride=" + pushUrlParamsOverride + ", "
        + "linkUrlParamsOverride=" + linkUrlParamsOverride + ", "
        + "encUrlParamsOverride=" + encUrlParamsOverride + ", "
        + "playerExtraOptions=" + playerExtraOptions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity short-cut: the same object is always equal to itself, without comparing 23 values.
    if (o == this) {
      return true;
    }
    // Accepts any PIiRoomConfig, not only this class, and reads the other side through its
    // accessors, so a different subclass holding identical values is still equal.
    if (o instanceof PIiRoomConfig) {
      PIiRoomConfig that = (PIiRoomConfig) o;
      // Primitive values compare with ==. Each nullable value is equal when both sides are null,
      // or when equals on this side's value returns true; testing this side for null first avoids
      // a NullPointerException.
      return (this.sigMode == that.sigMode())
           && (this.pushVideo == that.pushVideo())
           && (this.playerShowBlackWhenAudioOnly == that.playerShowBlackWhenAudioOnly())
           && (this.sdkPlayMode == that.sdkPlayMode())
           && (this.backgroundBehavior == that.backgroundBehavior())
           && (this.pushDelayThreshold == that.pushDelayThreshold())
           && (this.pushFailTimeout == that.pushFailTimeout())
           && (this.pushAndPlayIFrameInterval == that.pushAndPlayIFrameInterval())
           && (this.onlyPushIFrameInterval == that.onlyPushIFrameInterval())
           && (this.pushAndPlayAVAudioSessionOption == that.pushAndPlayAVAudioSessionOption())
           && (this.onlyPushAVAudioSessionOption == that.onlyPushAVAudioSessionOption())
           && (this.onlyPlayAVAudioSessionOption == that.onlyPlayAVAudioSessionOption())
           && (this.stopPlayOnPause == that.stopPlayOnPause())
           && (this.disableAudioManager == that.disableAudioManager())
           && (this.enableDetectSpeakerAndVolume == that.enableDetectSpeakerAndVolume())
           && (this.reportWarning == that.reportWarning())
           && (this.aecMode == that.aecMode())
           && (this.enableVePlaySync == that.enableVePlaySync())
           && (this.debugLogging == that.debugLogging())
           && ((this.pushUrlParamsOverride == null) ? (that.pushUrlParamsOverride() == null) : this.pushUrlParamsOverride.equals(that.pushUrlParamsOverride()))
           && ((this.linkUrlParamsOverride == null) ? (that.linkUrlParamsOverride() == null) : this.linkUrlParamsOverride.equals(that.linkUrlParamsOverride()))
           && ((this.encUrlParamsOverride == null) ? (that.encUrlParamsOverride() == null) : this.encUrlParamsOverride.equals(that.encUrlParamsOverride()))
           && ((this.playerExtraOptions == null) ? (that.playerExtraOptions() == null) : this.playerExtraOptions.equals(that.playerExtraOptions()));
    }
    // Reached for null, since instanceof is false for null, and for any object that is not a
    // PIiRoomConfig.
    return false;
  }

  /**
   * Folds the values into h$ in the same order as equals: multiply by 1000003, then XOR in the
   * value's hash. Int overflow simply wraps, which is harmless for hashing. Equal configs
   * therefore always produce equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    // Worked example: starting from 1, h$ becomes 1000003 here; with sigMode 2, the XOR on the
    // next line gives 1000001 before the next multiply.
    h$ *= 1000003;
    h$ ^= sigMode;
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses,
    // so true and false change the hash differently.
    h$ ^= pushVideo ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= playerShowBlackWhenAudioOnly ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sdkPlayMode;
    h$ *= 1000003;
    h$ ^= backgroundBehavior;
    h$ *= 1000003;
    h$ ^= pushDelayThreshold;
    h$ *= 1000003;
    h$ ^= pushFailTimeout;
    h$ *= 1000003;
    h$ ^= pushAndPlayIFrameInterval;
    h$ *= 1000003;
    h$ ^= onlyPushIFrameInterval;
    h$ *= 1000003;
    h$ ^= pushAndPlayAVAudioSessionOption;
    h$ *= 1000003;
    h$ ^= onlyPushAVAudioSessionOption;
    h$ *= 1000003;
    h$ ^= onlyPlayAVAudioSessionOption;
    h$ *= 1000003;
    h$ ^= stopPlayOnPause ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= disableAudioManager ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableDetectSpeakerAndVolume ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= reportWarning ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= aecMode;
    h$ *= 1000003;
    h$ ^= enableVePlaySync ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= debugLogging ? 1231 : 1237;
    h$ *= 1000003;
    // A null optional value contributes 0, matching equals, which treats two nulls as equal.
    h$ ^= (pushUrlParamsOverride == null) ? 0 : pushUrlParamsOverride.hashCode();
    h$ *= 1000003;
    h$ ^= (linkUrlParamsOverride == null) ? 0 : linkUrlParamsOverride.hashCode();
    h$ *= 1000003;
    h$ ^= (encUrlParamsOverride == null) ? 0 : encUrlParamsOverride.hashCode();
    h$ *= 1000003;
    h$ ^= (playerExtraOptions == null) ? 0 : playerExtraOptions.hashCode();
    return h$;
  }

  /**
   * Returns a builder pre-filled with all 23 current values, so a caller can change a few settings
   * and build a new config while this one stays unchanged.
   */
  @Override
  public PIiRoomConfig.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Uses boxed Integer and Boolean fields so that null can mean "not set yet"; primitive fields
   * would default to 0 or false and hide a forgotten setter call.
   */
  static final class Builder extends PIiRoomConfig.Builder {
    private Integer sigMode;
    private Boolean pushVideo;
    private Boolean playerShowBlackWhenAudioOnly;
    private Integer sdkPlayMode;
    private Integer backgroundBehavior;
    private Integer pushDelayThreshold;
    private Integer pushFailTimeout;
    private Integer pushAndPlayIFrameInterval;
    private Integer onlyPushIFrameInterval;
    private Integer pushAndPlayAVAudioSessionOption;
    private Integer onlyPushAVAudioSessionOption;
    private Integer onlyPlayAVAudioSessionOption;
    private Boolean stopPlayOnPause;
    private Boolean disableAudioManager;
    private Boolean enableDetectSpeakerAndVolume;
    private Boolean reportWarning;
    private Integer aecMode;
    private Boolean enableVePlaySync;
    private Boolean debugLogging;
    private String pushUrlParamsOverride;
    private String linkUrlParamsOverride;
    private String encUrlParamsOverride;
    private PlayerExtraOptions playerExtraOptions;
    /**
     * Starts with every value unset; build() fails unless all 19 required values are supplied
     * through the setters.
     */
    Builder() {
    }
    /**
     * Copies every value from source, including nulls for the optional ones, so a builder made
     * this way passes build()'s checks immediately. Primitives are autoboxed into the wrapper
     * fields here.
     */
    private Builder(PIiRoomConfig source) {
      this.sigMode = source.sigMode();
      this.pushVideo = source.pushVideo();
      this.playerShowBlackWhenAudioOnly = source.playerShowBlackWhenAudioOnly();
      this.sdkPlayMode = source.sdkPlayMode();
      this.backgroundBehavior = source.backgroundBehavior();
      this.pushDelayThreshold = source.pushDelayThreshold();
      this.pushFailTimeout = source.pushFailTimeout();
      this.pushAndPlayIFrameInterval = source.pushAndPlayIFrameInterval();
      this.onlyPushIFrameInterval = source.onlyPushIFrameInterval();
      this.pushAndPlayAVAudioSessionOption = source.pushAndPlayAVAudioSessionOption();
      this.onlyPushAVAudioSessionOption = source.onlyPushAVAudioSessionOption();
      this.onlyPlayAVAudioSessionOption = source.onlyPlayAVAudioSessionOption();
      this.stopPlayOnPause = source.stopPlayOnPause();
      this.disableAudioManager = source.disableAudioManager();
      this.enableDetectSpeakerAndVolume = source.enableDetectSpeakerAndVolume();
      this.reportWarning = source.reportWarning();
      this.aecMode = source.aecMode();
      this.enableVePlaySync = source.enableVePlaySync();
      this.debugLogging = source.debugLogging();
      this.pushUrlParamsOverride = source.pushUrlParamsOverride();
      this.linkUrlParamsOverride = source.linkUrlParamsOverride();
      this.encUrlParamsOverride = source.encUrlParamsOverride();
      this.playerExtraOptions = source.playerExtraOptions();
    }
    /**
     * Each setter overwrites any earlier value, so the last call wins, and returns this builder so
     * calls can be chained.
     */
    @Override
    public PIiRoomConfig.Builder sigMode(int sigMode) {
      this.sigMode = sigMode;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder pushVideo(boolean pushVideo) {
      this.pushVideo = pushVideo;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder playerShowBlackWhenAudioOnly(boolean playerShowBlackWhenAudioOnly) {
      this.playerShowBlackWhenAudioOnly = playerShowBlackWhenAudioOnly;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder sdkPlayMode(int sdkPlayMode) {
      this.sdkPlayMode = sdkPlayMode;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder backgroundBehavior(int backgroundBehavior) {
      this.backgroundBehavior = backgroundBehavior;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder pushDelayThreshold(int pushDelayThreshold) {
      this.pushDelayThreshold = pushDelayThreshold;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder pushFailTimeout(int pushFailTimeout) {
      this.pushFailTimeout = pushFailTimeout;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder pushAndPlayIFrameInterval(int pushAndPlayIFrameInterval) {
      this.pushAndPlayIFrameInterval = pushAndPlayIFrameInterval;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder onlyPushIFrameInterval(int onlyPushIFrameInterval) {
      this.onlyPushIFrameInterval = onlyPushIFrameInterval;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder pushAndPlayAVAudioSessionOption(int pushAndPlayAVAudioSessionOption) {
      this.pushAndPlayAVAudioSessionOption = pushAndPlayAVAudioSessionOption;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder onlyPushAVAudioSessionOption(int onlyPushAVAudioSessionOption) {
      this.onlyPushAVAudioSessionOption = onlyPushAVAudioSessionOption;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder onlyPlayAVAudioSessionOption(int onlyPlayAVAudioSessionOption) {
      this.onlyPlayAVAudioSessionOption = onlyPlayAVAudioSessionOption;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder stopPlayOnPause(boolean stopPlayOnPause) {
      this.stopPlayOnPause = stopPlayOnPause;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder disableAudioManager(boolean disableAudioManager) {
      this.disableAudioManager = disableAudioManager;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder enableDetectSpeakerAndVolume(boolean enableDetectSpeakerAndVolume) {
      this.enableDetectSpeakerAndVolume = enableDetectSpeakerAndVolume;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder reportWarning(boolean reportWarning) {
      this.reportWarning = reportWarning;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder aecMode(int aecMode) {
      this.aecMode = aecMode;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder enableVePlaySync(boolean enableVePlaySync) {
      this.enableVePlaySync = enableVePlaySync;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder debugLogging(boolean debugLogging) {
      this.debugLogging = debugLogging;
      return this;
    }
    /**
     * Accepts null, so passing null clears an override set earlier or copied from a source config.
     */
    @Override
    public PIiRoomConfig.Builder pushUrlParamsOverride(@Nullable String pushUrlParamsOverride) {
      this.pushUrlParamsOverride = pushUrlParamsOverride;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder linkUrlParamsOverride(@Nullable String linkUrlParamsOverride) {
      this.linkUrlParamsOverride = linkUrlParamsOverride;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder encUrlParamsOverride(@Nullable String encUrlParamsOverride) {
      this.encUrlParamsOverride = encUrlParamsOverride;
      return this;
    }
    @Override
    public PIiRoomConfig.Builder playerExtraOptions(@Nullable PlayerExtraOptions playerExtraOptions) {
      this.playerExtraOptions = playerExtraOptions;
      return this;
    }
    /**
     * Collects the names of all unset required values before failing, so one exception reports
     * every missing setter rather than only the first.
     */
    @Override
    public PIiRoomConfig build() {
      // Each missing name is appended with a leading space; for example, if only sigMode and
      // aecMode are unset, the message reads "Missing required properties: sigMode aecMode".
      String missing = "";
      if (this.sigMode == null) {
        missing += " sigMode";
      }
      if (this.pushVideo == null) {
        missing += " pushVideo";
      }
      if (this.playerShowBlackWhenAudioOnly == null) {
        missing += " playerShowBlackWhenAudioOnly";
      }
      if (this.sdkPlayMode == null) {
        missing += " sdkPlayMode";
      }
      if (this.backgroundBehavior == null) {
        missing += " backgroundBehavior";
      }
      if (this.pushDelayThreshold == null) {
        missing += " pushDelayThreshold";
      }
      if (this.pushFailTimeout == null) {
        missing += " pushFailTimeout";
      }
      if (this.pushAndPlayIFrameInterval == null) {
        missing += " pushAndPlayIFrameInterval";
      }
      if (this.onlyPushIFrameInterval == null) {
        missing += " onlyPushIFrameInterval";
      }
      if (this.pushAndPlayAVAudioSessionOption == null) {
        missing += " pushAndPlayAVAudioSessionOption";
      }
      if (this.onlyPushAVAudioSessionOption == null) {
        missing += " onlyPushAVAudioSessionOption";
      }
      if (this.onlyPlayAVAudioSessionOption == null) {
        missing += " onlyPlayAVAudioSessionOption";
      }
      if (this.stopPlayOnPause == null) {
        missing += " stopPlayOnPause";
      }
      if (this.disableAudioManager == null) {
        missing += " disableAudioManager";
      }
      if (this.enableDetectSpeakerAndVolume == null) {
        missing += " enableDetectSpeakerAndVolume";
      }
      if (this.reportWarning == null) {
        missing += " reportWarning";
      }
      if (this.aecMode == null) {
        missing += " aecMode";
      }
      if (this.enableVePlaySync == null) {
        missing += " enableVePlaySync";
      }
      if (this.debugLogging == null) {
        missing += " debugLogging";
      }
      // An empty string here means every required value was set, since a name is appended only for
      // a null field.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Required values are unboxed into the constructor's primitive parameters. The check above
      // ensures none is null at this point; a null would otherwise throw a NullPointerException
      // during unboxing. Optional values pass through as they are, possibly null.
      return new AutoValue_PIiRoomConfig(
          this.sigMode,
          this.pushVideo,
          this.playerShowBlackWhenAudioOnly,
          this.sdkPlayMode,
          this.backgroundBehavior,
          this.pushDelayThreshold,
          this.pushFailTimeout,
          this.pushAndPlayIFrameInterval,
          this.onlyPushIFrameInterval,
          this.pushAndPlayAVAudioSessionOption,
          this.onlyPushAVAudioSessionOption,
          this.onlyPlayAVAudioSessionOption,
          this.stopPlayOnPause,
          this.disableAudioManager,
          this.enableDetectSpeakerAndVolume,
          this.reportWarning,
          this.aecMode,
          this.enableVePlaySync,
          this.debugLogging,
          this.pushUrlParamsOverride,
          this.linkUrlParamsOverride,
          this.encUrlParamsOverride,
          this.playerExtraOptions);
    }
  }

}
