package com.android.activation;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This class is the helper class which contains util methods to parse configs
 */
class ActivationUtils {
    /**
     * Gets boolean value for given config key from given bundle.
     *
     * @param config the {@link ConfigBundle}
     * @param key key
     * @param defValue default boolean value
     * @return boolean value for given key. If key is not valid boolean then defValue will be
     * returned.
     */
    static boolean getBoolean(@NonNull ConfigBundle config, @NonNull String key, boolean defValue) {
        final Object value = config.get(key);
        return resolveBoolean(value, defValue);
    }

    /**
     * Gets boolean value for given config key from given bundle.
     *
     * @param config the {@link Bundle}
     * @param key key
     * @param defValue default boolean value
     * @return boolean value for given key. If key is not valid boolean then defValue will be
     * returned.
     */
    static boolean getBoolean(@NonNull Bundle config, @NonNull String key, boolean defValue) {
        final Object value = config.get(key);
        return resolveBoolean(value, defValue);
    }

    /**
     * Accepts a Boolean, or a string equal to "true" or "false" in any case. Anything else yields
     * defValue, including null, numbers and padded text. Example: "TRUE" gives true, while "yes"
     * and " true" give defValue.
     */
    private static boolean resolveBoolean(@Nullable Object value, boolean defValue) {
        if (value instanceof String) {
            final String strVal = (String) value;
            if (isValidBoolean(strVal)) {
                return Boolean.parseBoolean(strVal);
            }
        } else if (value instanceof Boolean) {
            return (boolean) value;
        }
        return defValue;
    }

    /**
     * Checks if given string is a valid boolean
     *
     * @param value String value to be validated
     * @return true if given string is a valid boolean else false
     */
    static boolean isValidBoolean(String value) {
        if (value == null) {
            return false;
        }
        final String lowercaseValue = value.toLowerCase();
        return "true".equals(lowercaseValue) ||
                "false".equals(lowercaseValue);
    }

    /**
     * Returns value for the config key after applying filters.
     * <p>
     * This function returns empty string for invalid value like null, empty, "null", "$null$" etc.
     */
    static String getFilteredStringWithDefaultEmpty(@Nullable String value) {
        return getFilteredString(value, "");
    }

    /**
     * Returns value for the config key after applying filters.
     * <p>
     * This function returns null for invalid value like empty, "null", "$null$" etc.
     */
    static String getFilteredStringWithDefaultNull(@Nullable String value) {
        return getFilteredString(value, null);
    }

    /**
     * Null, empty, and the case-insensitive placeholders "null", "empty" and "$null$" all map to
     * defValue; whitespace is not trimmed. Example: "NULL" gives defValue, and " " is returned
     * unchanged.
     */
    static String getFilteredString(@Nullable String value, @Nullable String defValue) {
        if (TextUtils.isEmpty(value) ||
                "null".equalsIgnoreCase(value) ||
                "empty".equalsIgnoreCase(value) ||
                "$null$".equalsIgnoreCase(value)) {
            return defValue;
        }
        return value;
    }
}
