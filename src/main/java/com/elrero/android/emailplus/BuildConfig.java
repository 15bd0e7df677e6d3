package com.elrero.android.emailplus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elrero.android.emailplus";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.13.0.1.2";
    public static final int VERSION_CODE = 413010002;
}
