package com.jallevio.hshz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jallevio.hshz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 2210;
  public static final String VERSION_NAME = "2.2.10";
  public static final boolean ENABLE_DEBUG = false;
  public static final String channel = "xiaomi";
}
