package com.elvetix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.elvetix.app";
  public static final String BUILD_TYPE = "release";
  public static final String RELEASE_TIME = "202101061931";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.5.0";
}
