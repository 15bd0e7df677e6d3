/*
 * Static checks of the device's API level: each returns true when it runs at least Android 13
 * (TIRAMISU) or Android 14 (UPSIDE_DOWN_CAKE).
 */
package com.elrero.core.util;

import android.os.Build;

public final class CompatUtils {

    private CompatUtils() {
    }

    public static boolean isTiramisuCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isUpsideDownCakeCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
