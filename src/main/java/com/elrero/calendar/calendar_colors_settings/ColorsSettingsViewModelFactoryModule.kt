/*
 * Dagger module that supplies ColorsSettingsViewModelFactory from the graph's repositories and the
 * dispatcher qualified by @IoDispatcher.
 */
package com.elrero.calendar.calendar_colors_settings

import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbCalendarsRepository
import com.elrero.core.di.IoDispatcher
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher

@Module
open class ColorsSettingsViewModelFactoryModule {
    /**
     * With no scope annotation, Dagger calls this for each injection, giving a new factory each
     * time.
     */
    @Provides
    open fun provideFactory(
        @IoDispatcher dispatcher: CoroutineDispatcher,
        accountsRepository: DbAccountsRepository,
        calendarsRepository: DbCalendarsRepository
    ): ColorsSettingsViewModelFactory {
        return ColorsSettingsViewModelFactory(dispatcher, accountsRepository, calendarsRepository)
    }
}
