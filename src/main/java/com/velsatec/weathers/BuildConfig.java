package com.velsatec.weathers;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.transsion.weathers";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xos";
    public static final int VERSION_CODE = 3317;
    public static final String VERSION_NAME = "3.3.1.7";
    public static final String PACKAGE_TAG = "transsion";
}
