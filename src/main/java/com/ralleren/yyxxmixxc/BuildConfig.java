package com.ralleren.yyxxmixxc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralleren.yyxxmixxc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyxxmixxc64";
  public static final int VERSION_CODE = 161;
  public static final String VERSION_NAME = "1.6.1";
}
