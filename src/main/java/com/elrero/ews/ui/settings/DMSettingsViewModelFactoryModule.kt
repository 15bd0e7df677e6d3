/*
 * Binds DMSettingsViewModelFactory to DMSettingsViewModelFactoryImpl, using the use case and sync
 * trigger from the graph. The binding is unscoped, so each injection gets a new factory.
 */
package com.elrero.ews.ui.settings

import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.sync.trigger.DMSyncTrigger
import dagger.Module
import dagger.Provides

@Module
open class DMSettingsViewModelFactoryModule {


    @Provides
    open fun provideFactory(
        dmUseCase: DMUseCase,
        dmSyncTrigger: DMSyncTrigger
    ): DMSettingsViewModelFactory =
        DMSettingsViewModelFactoryImpl(dmUseCase, dmSyncTrigger)
}
