package com.elrero.androidcommon.utils;

import android.net.Uri;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The query parameter as a boolean: "false" and "0" are false, any other value true. */
    public static boolean readBooleanQueryParameter(Uri uri, String name, boolean defaultValue) {
        String value = uri.getQueryParameter(name);
        if (value == null) {
            return defaultValue;
        }
        return !"false".equalsIgnoreCase(value) && !"0".equals(value);
    }
}
