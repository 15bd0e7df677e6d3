package com.elrero.analytic;

import java.util.Map;

/**
 * Supplies properties sent along with every analytics event.
 */
public interface PropertiesCollector {
    Map<String, Object> getProperties();
}
