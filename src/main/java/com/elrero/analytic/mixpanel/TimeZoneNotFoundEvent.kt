/*
 * Analytics event that reports an absent time zone and the zone used in its place, as one
 * formatted sentence under the TimeZone key.
 */
package com.elrero.analytic.mixpanel

import com.elrero.analytic.Event

class TimeZoneNotFoundEvent private constructor(private val description: String) : Event {

    /**
     * For example, ("Zone/A", "Zone/B") gives "TimeZone was not found Zone/A, use TimeZone
     * Zone/B".
     */
    constructor(absentZoneId: String, suggestedZoneId: String) : this(
        String.format(DESCRIPTION_FORMAT, absentZoneId, suggestedZoneId)
    )

    fun getPropertiesMap(): Map<String, Any?> {
        return mapOf(
            KEY to this.description
        )
    }

    companion object {
        const val KEY = "TimeZone"

        private const val DESCRIPTION_FORMAT = "TimeZone was not found %s, use TimeZone %s"
    }
}
