package com.example.isapscanner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.isapscanner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1006002;
  public static final String VERSION_NAME = "1.6.2-snapshot+39";
}
