/*
 * Adds the count of stored delegated calendars to the analytics properties, under one fixed key,
 * but only when preferences report that calendar delegation is supported; otherwise it adds no
 * properties.
 */
package com.android.activation

import android.content.Context

import com.android.email.Preferences
import com.elrero.analytic.PropertiesCollector
import com.elrero.ews.repository.model.DelegatedCalendar

import javax.inject.Inject
import javax.inject.Named

open class DelegatedCalendarPropertiesCollector @Inject constructor(
    private val preferences: Preferences,
    @Named("application") private val context: Context
) : PropertiesCollector {
    companion object {
        private const val PROP_CALENDAR_COUNT = "Delegated/Shared calendar count"
    }

    override fun getProperties(): Map<String, Any> {
        if (!preferences.supportCalendarDelegation()) {
            return emptyMap()
        }

        // Restores every delegated calendar only to count them.
        return mapOf(PROP_CALENDAR_COUNT to DelegatedCalendar.restoreAllDelegatedCalendars(context).size)
    }
}
