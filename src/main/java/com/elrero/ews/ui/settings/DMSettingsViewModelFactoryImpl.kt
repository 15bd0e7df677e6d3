/*
 * Builds a new DMSettingsViewModelImpl on each call, passing it the use case and sync trigger it
 * holds.
 */
package com.elrero.ews.ui.settings

import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.sync.trigger.DMSyncTrigger

class DMSettingsViewModelFactoryImpl(
    private val dmUseCase: DMUseCase,
    private val dmSyncTrigger: DMSyncTrigger
) : DMSettingsViewModelFactory() {
    override fun createDMSettingsViewModel(): DMSettingsViewModelImpl =
        DMSettingsViewModelImpl(dmUseCase, dmSyncTrigger)
}
