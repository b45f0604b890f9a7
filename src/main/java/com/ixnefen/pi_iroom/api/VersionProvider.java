/*
 * Maps the four version getters that LibraryVersionUtil names differently onto the platform's
 * getters.
 */
package com.ixnefen.pi_iroom.api;

/**
 * The version getters of the platform; the LibraryVersionUtil names map onto them.
 */
public interface VersionProvider extends LibraryVersionUtilApi {
  /**
   * Redeclared so that media core and transcoder versions come straight from the implementer.
   */
  String getMediaCoreVersion();

  String getTranscoderVersion();

  String getBaseVersion();

  String getReleaseVersion();

  String getDevVersion();

  String getBuildVersion();

  @Override
  default String getIRoomVersion() {
    return getReleaseVersion();
  }

  @Override
  default String getMediaPlayerVersion() {
    return getBuildVersion();
  }

  @Override
  default String getPslStreamingVersion() {
    return getTranscoderVersion();
  }

  @Override
  default String getILiveBaseVersion() {
    return getBaseVersion();
  }
}
