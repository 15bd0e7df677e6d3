package com.elrero.timezones;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapUtil {
    private MapUtil() {}

    /**
     * Returns the entries of the map in the comparator's order, in a map that keeps that order.
     */
    public static <K, V> Map<K, V> sortByValue(Map<K, V> map, Comparator<Map.Entry<K, V>> comparator) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        entries.sort(comparator);
        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> e : entries) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }
}
