/*
 * Builds one combined analytics property map by copying, in a fixed order, the properties of four
 * injected collectors into a single mutable map that is returned as the PropertiesCollector
 * result.
 */
package com.android.app

import com.android.activation.AccountPropertiesCollector
import com.android.activation.ClassificationPropertiesCollector
import com.android.activation.ConfigPropertiesCollector
import com.android.app.settings.SettingsPropertiesCollector
import com.elrero.analytic.PropertiesCollector
import javax.inject.Inject

class AppPropertiesCollector @Inject constructor(
    private val settingsPropertiesCollector: SettingsPropertiesCollector,
    private val configPropertiesCollector: ConfigPropertiesCollector,
    private val classificationPropertiesCollector: ClassificationPropertiesCollector,
    private val accountPropertiesCollector: AccountPropertiesCollector
) : PropertiesCollector {

    /**
     * A new map is built on each call. Later putAll calls overwrite earlier ones on duplicate
     * keys, so precedence runs settings < config < classification < account; a key present in both
     * the settings and account maps ends up with the account value.
     */
    override fun getProperties(): Map<String, Any> {
        val properties: MutableMap<String, Any> = mutableMapOf()
        properties.putAll(settingsPropertiesCollector.properties)
        properties.putAll(configPropertiesCollector.properties)
        properties.putAll(classificationPropertiesCollector.properties)
        properties.putAll(accountPropertiesCollector.properties)
        return properties
    }
}
