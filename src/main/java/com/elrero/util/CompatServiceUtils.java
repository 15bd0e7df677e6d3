package com.elrero.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public final class CompatServiceUtils {

    private CompatServiceUtils() {
    }

    /** Starts a service that promises to go to the foreground, as Android 8 and later require. */
    public static void startForegroundService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
