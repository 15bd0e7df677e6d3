/*
 * Stores several key/value pairs in one string. Reading parses the string lazily on the first get
 * and caches the map; Builder edits a LinkedHashMap and serializes it back, so entries are written
 * in insertion order.
 */
package com.android.emailcommon.mail;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Several key/value strings kept in one string (a column value): entries are split by
 * DELIMITER_ELEMENT, a key from its value by DELIMITER_TAG. Neither may occur in keys or values.
 */
public class PackedString {
    private static final char DELIMITER_ELEMENT = '\1';
    private static final char DELIMITER_TAG = '\2';

    private final String mString;
    /**
     * Null until the first get; from then on the same map answers every lookup, since mString
     * never changes.
     */
    private Map<String, String> mExploded;

    public PackedString(String string) {
        mString = string;
    }

    /** The value of the key, or null. */
    public String get(String key) {
        if (mExploded == null) {
            mExploded = explode(mString);
        }
        return mExploded.get(key);
    }

    private static Map<String, String> explode(String packed) {
        Map<String, String> map = new LinkedHashMap<>();
        // A null or empty string gives an empty map, so get returns null for every key.
        if (packed == null || packed.isEmpty()) {
            return map;
        }
        for (String element : packed.split(String.valueOf(DELIMITER_ELEMENT))) {
            // The key is the text before the first tag delimiter and the value everything after
            // it. An element without the delimiter is skipped, and a repeated key keeps its last
            // value; "a\2 1\1b\2 2" gives a=" 1", b=" 2".
            int tag = element.indexOf(DELIMITER_TAG);
            if (tag >= 0) {
                map.put(element.substring(0, tag), element.substring(tag + 1));
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return mString;
    }

    public static class Builder {
        private final Map<String, String> mMap = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(String packed) {
            // Starts from the pairs already in the packed string, so put then changes or removes
            // single keys.
            mMap.putAll(explode(packed));
        }

        /** A null value removes the key. */
        public void put(String key, String value) {
            if (value == null) {
                mMap.remove(key);
            } else {
                // Putting a key that is already present replaces its value but keeps its original
                // position in the output.
                mMap.put(key, value);
            }
        }

        public String get(String key) {
            return mMap.get(key);
        }

        public PackedString build() {
            return new PackedString(toString());
        }

        @Override
        public String toString() {
            // An empty builder produces "", which reads back as an empty map.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : mMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(DELIMITER_ELEMENT);
                }
                sb.append(entry.getKey()).append(DELIMITER_TAG).append(entry.getValue());
            }
            return sb.toString();
        }
    }
}
