/*
 * Reports one analytics property naming the active classification scheme. An ordered chain of
 * preference and store checks picks the value, and the first match wins.
 */
package com.android.activation

import com.android.email.Preferences
import com.elrero.analytic.PropertiesCollector
import com.elrero.classification.ClassificationStore
import javax.inject.Inject

open class ClassificationPropertiesCollector @Inject constructor(
    private val preferences: Preferences,
    private val classificationStore: ClassificationStore,
) : PropertiesCollector {

    override fun getProperties() = mapOf(
        CLASSIFICATION_VERSION to getClassificationVersion()
    )

    /**
     * Order decides the label. RMS wins even when the store holds a classification. AU2018 is
     * tested before isAu, so a store where both checks pass reports AU2018, not AU2012. Generic
     * covers any classification that is neither.
     */
    private fun getClassificationVersion() = when {
        preferences.isRMSEnable() -> ClassificationVersion.RMS
        !classificationStore.hasClassification() -> ClassificationVersion.NONE
        classificationStore.isAu2018Version() -> ClassificationVersion.AU2018
        classificationStore.isAu() -> ClassificationVersion.AU2012
        else -> ClassificationVersion.GENERIC
    }

    private object ClassificationVersion {
        const val RMS = "RMS"
        const val NONE = "none"
        const val AU2018 = "AU2018"
        const val AU2012 = "AU2012"
        const val GENERIC = "Generic"
    }

    companion object {
        const val CLASSIFICATION_VERSION = "Classification version"
    }
}
