/*
 * Builds one analytics property map by asking seven collectors for their properties and merging
 * them into a single mutable map. The collectors are called in a fixed order on each request, so
 * the result shows their state at that moment. If two collectors report the same key, the one
 * merged later wins.
 */
package com.android.app.analytics

import com.android.activation.AccountPropertiesCollector
import com.android.activation.ClassificationPropertiesCollector
import com.android.activation.ConfigPropertiesCollector
import com.android.activation.DMPropertyCollector
import com.android.activation.DelegatedCalendarPropertiesCollector
import com.android.app.settings.SettingsPropertiesCollector
import com.elrero.analytic.PropertiesCollector
import javax.inject.Inject

/**
 * Merges the analytics properties of the app's individual collectors.
 */
class AppPropertiesCollector @Inject constructor(
    private val settingsPropertiesCollector: SettingsPropertiesCollector,
    private val configPropertiesCollector: ConfigPropertiesCollector,
    private val classificationPropertiesCollector: ClassificationPropertiesCollector,
    private val accountPropertiesCollector: AccountPropertiesCollector,
    private val delegatedCalendarPropertiesCollector: DelegatedCalendarPropertiesCollector,
    private val delegatedMailboxPropertyCollector: DMPropertyCollector,
    private val personalCalendarsCollector: PersonalCalendarsCollector
): PropertiesCollector {
    override fun getProperties(): Map<String, Any?> {
        // mutableMapOf keeps insertion order, so keys appear in the order of the collectors below.
        // A repeated key keeps its first position but takes the later value; for example, a key
        // from the settings collector that the account collector also reports ends up holding the
        // account value.
        val props = mutableMapOf<String, Any?>()
        props += settingsPropertiesCollector.getProperties()
        props += configPropertiesCollector.getProperties()
        props += classificationPropertiesCollector.getProperties()
        props += accountPropertiesCollector.getProperties()
        props += delegatedCalendarPropertiesCollector.getProperties()
        props += delegatedMailboxPropertyCollector.getProperties()
        props += personalCalendarsCollector.getProperties()

        return props
    }
}
