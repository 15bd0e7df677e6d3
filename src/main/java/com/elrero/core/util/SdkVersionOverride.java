/*
 * Reports the device's API level: getSdkVersion returns Build.VERSION.SDK_INT whatever argument it
 * gets.
 */
package com.elrero.core.util;

import android.os.Build;

public class SdkVersionOverride {
    private final static boolean ALLOW_OVERRIDE_VERSION = false;

    private SdkVersionOverride() {
        // empty, prevent object creation
    }

    public static int getSdkVersion(int sdkIntVersion) {
        return Build.VERSION.SDK_INT;
    }
}
