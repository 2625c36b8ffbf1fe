/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.selrato.corp.capp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selrato.corp.capp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1628;
  public static final String VERSION_NAME = "1.6.28";
}
