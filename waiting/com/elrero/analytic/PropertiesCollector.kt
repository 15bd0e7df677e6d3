package com.elrero.analytic

/**
 * Supplies properties sent along with every analytics event.
 */
interface PropertiesCollector {
    fun getProperties(): Map<String, Any?>
}
