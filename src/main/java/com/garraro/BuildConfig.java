package com.garraro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ro.appy.kondica";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kondica";
  public static final int VERSION_CODE = 370;
  public static final String VERSION_NAME = "1.6.4";
}
