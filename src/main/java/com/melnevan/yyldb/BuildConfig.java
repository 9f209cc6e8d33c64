package com.melnevan.yyldb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melnevan.yyldb";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 103099;
  public static final String VERSION_NAME = "1.3.99";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "46463830353633";
}
