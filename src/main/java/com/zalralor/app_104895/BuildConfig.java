package com.zalralor.app_104895;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalralor.app_104895";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 60012;
  public static final String VERSION_NAME = "2.1.2";
}
