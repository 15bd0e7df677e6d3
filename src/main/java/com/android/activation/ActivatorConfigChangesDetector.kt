package com.android.activation

import com.android.email.Preferences
import com.elrero.androidcommon.settings.PersistentStorage

/**
 * Detects app restriction config changes against the stored configuration.
 */
internal class ActivatorConfigChangesDetector(
    private val persistentStorage: PersistentStorage,
    private val keySavedConfigs: String,
    private val preferences: Preferences,
    private val activationConfig: AutoActivationConfig,
) {

    /**
     * Detect change of boolean setting for suppress S/MIME certificate email/registered cert check
     */
    fun getSuppressSmimeCertificateEmailCheckStatus(): ChangeStatus {
        // The old value comes from preferences and the new one from the activation config.
        return detectChangeStatus(
            ifHasStoredConfig {
                preferences.shouldSuppressSmimeCertificateEmailCheck()
            },
            {
                activationConfig.generalConfig.isSmimeSuppressCertificateEmailCheck
            }
        )
    }

    /**
     * Returns null when no saved configs exist. detectChangeStatus then reports the new value as a
     * change instead of comparing it with a preference default.
     */
    private fun ifHasStoredConfig(then: () -> Boolean): (() -> Boolean)? {
        return if (persistentStorage.getString(keySavedConfigs) == null) null
        else then
    }

}
