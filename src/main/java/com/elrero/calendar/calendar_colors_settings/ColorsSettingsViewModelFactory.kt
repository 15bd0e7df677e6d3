/*
 * Builds ColorsSettingsViewModel instances for a ViewModelProvider, passing along the dispatcher
 * and both repositories it was given.
 */
package com.elrero.calendar.calendar_colors_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbCalendarsRepository
import kotlinx.coroutines.CoroutineDispatcher

class ColorsSettingsViewModelFactory(
    private val dispatcher: CoroutineDispatcher,
    private val accountsRepository: DbAccountsRepository,
    private val calendarsRepository: DbCalendarsRepository
) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked: a ColorsSettingsViewModel is returned for any requested class,
     * cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ColorsSettingsViewModel(
            dispatcher,
            accountsRepository,
            calendarsRepository
        ) as T
    }
}
