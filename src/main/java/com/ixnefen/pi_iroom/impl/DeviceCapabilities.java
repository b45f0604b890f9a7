/*
 * Answers whether the device may push streams and join group chat by delegating to DeviceUtil
 * checks, and in debug mode (PIiRoom.isDebug) every push and group-chat check passes.
 * checkCapability chooses the video or audio-only check from the config and reports a failure.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AecApi;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.utils.DeviceUtil;

public class DeviceCapabilities implements AecApi {

  private final Context context;
  private final Logger logger;
  private ErrorReporter reporter;

  public DeviceCapabilities(Context context, Logger logger, ErrorReporter errorReporter) {
    this.context = context;
    this.logger = logger;
    this.reporter = errorReporter;
  }

  @Override
  public boolean canModifyAudioSettings() {
    return DeviceUtil.supportModifyAudioSetting(context);
  }

  @Override
  public boolean checkCapability(
      String role, PIiRoomConfig config, PIiRoomShared.PeerCallback peerCallback) {
    boolean supportAudioGroupChat = supportsAudioGroupChat();
    boolean supportGroupChat = supportsGroupChat();

    // Video push needs supportsGroupChat, and audio-only push needs supportsAudioGroupChat. For
    // example, pushVideo false on a device with audio push and audio group chat support gives true
    // even when video group chat is unsupported.
    boolean result =
        (config.pushVideo() && supportGroupChat) || (!config.pushVideo() && supportAudioGroupChat);

    // A failed check is logged with the device id and sent to the error reporter before false is
    // returned.
    if (!result) {
      logger.e(
          "Capability",
          role + ": device not supportGroupChat " + DeviceUtil.getDeviceId() + ", early return");
      reporter.reportError(2000, "");
    }
    return result;
  }

  @Override
  public boolean supportsGroupChat() {
    // Group chat also requires stream push, so a device without push support fails here even if
    // DeviceUtil reports group chat support.
    return supportsPushStream() && (PIiRoom.isDebug() || DeviceUtil.supportGroupChat(context));
  }

  @Override
  public boolean supportsPushStream() {
    return PIiRoom.isDebug() || DeviceUtil.supportPushStream(context);
  }

  @Override
  public boolean supportsAudioGroupChat() {
    // Audio group chat likewise requires audio push to pass first.
    return supportsAudioPushStream()
        && (PIiRoom.isDebug() || DeviceUtil.supportAudioGroupChat(context));
  }

  @Override
  public boolean supportsAudioPushStream() {
    return PIiRoom.isDebug() || DeviceUtil.supportAudioPushStream(context);
  }

  @Override
  public void applyEcParams(String ecParams) {
    DeviceUtil.parseEcParams(ecParams);
  }
}
