package com.dorrito.mrtq;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorrito.mrtq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mrtq_vivo";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
}
