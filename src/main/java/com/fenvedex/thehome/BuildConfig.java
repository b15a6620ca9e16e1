package com.fenvedex.thehome;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenvedex.thehome";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.3.19";
  public static final int VERSION_CODE = 103;
}
