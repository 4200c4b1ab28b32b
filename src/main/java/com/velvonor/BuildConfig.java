package com.velvonor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvonor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "v1.0.23_200409";
  public static final Integer ENVIRONMENT = 2;
  public static final boolean RELEASE = true;
  public static final String DIR_NAME = "velvonor";
}
