package com.dorbevex.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenleren.vpn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hideninja";
  public static final int VERSION_CODE = 675;
  public static final String VERSION_NAME = "6.6.11";
  // Fields from build type: release
  public static final boolean USE_CRASHLYTICS = true;
}
