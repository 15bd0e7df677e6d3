package com.elrero.util;

/**
 * Hides personal data (names, addresses, subjects) before it reaches the logs.
 */
public final class SensitiveStringUtils {

    public static final boolean HIDE_SENSITIVE_INFORMATION = true;

    private SensitiveStringUtils() {
    }

    /**
     * A short stable hash of {@code value} that tells equal values apart in logs without showing
     * them; the value itself when sensitive data may be shown.
     */
    public static String hashOf(Object value) {
        if (value == null || !HIDE_SENSITIVE_INFORMATION) {
            return String.valueOf(value);
        }
        return "#" + Integer.toHexString(value.toString().hashCode());
    }
}
