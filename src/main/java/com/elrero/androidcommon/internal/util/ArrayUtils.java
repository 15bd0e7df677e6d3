package com.elrero.androidcommon.internal.util;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Compare the first couple elements of two arrays. The parameter length tells, how many elements to compare.
     *
     * @param a        the first array to compare
     * @param b        the second array to compare
     * @param elements number of first elements from the beginning to compare
     * @return true only if first n elements are equals
     */
    public static boolean equals(byte[] a, byte[] b, int elements) {
        // The same reference, including both null, counts as equal without checking any element.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }

        // An array shorter than the requested count never matches. A count of 0 with two non-null
        // arrays returns true.
        if (a.length < elements || b.length < elements) {
            return false;
        }

        for (int i = 0; i < elements; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null value matches only a null element. A null array throws NullPointerException.
     */
    public static <T> boolean contains(T[] array, T value) {
        for (T element : array) {
            if (element == null) {
                if (value == null) {
                    return true;
                }
            } else if (value != null && element.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] array, int value) {
        for (int element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty array gives 0. An overflowing sum wraps around as long arithmetic does.
     */
    public static long total(final long[] values) {
        long total = 0;
        for (long value : values) {
            total += value;
        }
        return total;
    }

    /**
     * Always returns a new array one element longer, and a null array counts as empty. For
     * example, null plus x gives [x]. kind must be the component type.
     */
    public static <T> T[] appendElement(final Class<T> kind, final T[] array, final T element) {
        final T[] result;
        final int end;
        if (array != null) {
            end = array.length;
            result = (T[])Array.newInstance(kind, end + 1);
            System.arraycopy(array, 0, result, 0, end);
        } else {
            end = 0;
            result = (T[])Array.newInstance(kind, end + 1);
        }
        result[end] = element;
        return result;
    }

    /**
     * Returns a set of provided values.
     */
    public static Set<String> setOf(String... args) {
        HashSet<String> result = new HashSet<>();
        // Duplicates collapse and argument order is not kept.
        Collections.addAll(result, args);
        return result;
    }
}
