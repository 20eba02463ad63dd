package com.teltera.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teltera.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tuicool";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "3.2.8";
}
