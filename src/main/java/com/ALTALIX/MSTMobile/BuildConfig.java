package com.ALTALIX.MSTMobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ALTALIX.MSTMobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mstmobile";
  public static final int VERSION_CODE = 316;
  public static final String VERSION_NAME = "3.8";
}
