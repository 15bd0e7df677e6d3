package com.elrero.util;

import java.util.List;

public class ListUtils {

    private ListUtils() {
    }

    /**
     * Returns provided {@code list} if it's not empty, {@code null} otherwise.
     * <p>
     * Speaking in other words: if {@code list} is not empty than the same list will be returned;
     * {@code null} will be returned otherwise.
     * @param <T> type of an element the given list can contain
     * @param list list that will be asserted on emptiness.
     * @return {@code null} or list itself.
     */
    public static <T> List<T> asNullIfEmpty(List<T> list) {
        // The same instance is returned, not a copy. A null list throws NullPointerException.
        return list.isEmpty() ? null : list;
    }
}
