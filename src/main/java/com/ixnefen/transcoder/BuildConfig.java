package com.ixnefen.transcoder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixnefen.transcoder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.9.2.0-20191211-1100R";
  // Fields from build type: 
  public static final boolean TEST_ANALYSE_DELAY = false;
  public static final boolean TEST_AUDIO_CAP_STUCK = false;
  public static final boolean TEST_DUMP_YUV = false;
  public static final boolean TEST_HARDCODE_HAMPOO = false;
  public static final boolean TEST_SYSTEM_TIME_AS_STAMP = false;
  public static final boolean TEST_V4L2_PERF_NO_DECODE = false;
  public static final boolean TEST_V4L2_PERF_NO_PREVIEW = false;
}
