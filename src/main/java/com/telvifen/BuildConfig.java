package com.telvifen;

/**
 * These static final values are compile-time constants, so classes that use them inline the value
 * and must be recompiled after a change.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.live2d";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "1.1.2.1";
  public static final String THIRD_PARTY_APP_ID = "YOUR_APP_ID";
  public static final String THIRD_PARTY_CLIENT_KEY = "YOUR_CLIENT_KEY";
  public static final String THIRD_PARTY_SECRET_ID = "YOUR_SECRET_ID";
}
