package com.ixnefen.pi_iroom.api;

/**
 * Versions of the SDK and of the native libraries it runs on; they must share one release.
 */
public interface LibraryVersionUtil {
  String getIRoomVersion();

  String getTranscoderVersion();

  String getMediaPlayerVersion();

  String getMediaCoreVersion();

  String getPslStreamingVersion();

  String getILiveBaseVersion();
}
