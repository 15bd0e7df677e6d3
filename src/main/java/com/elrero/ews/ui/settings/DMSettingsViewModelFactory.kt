/*
 * Adapts ViewModelProvider.Factory to one abstract builder. create ignores modelClass and returns
 * whatever createDMSettingsViewModel builds.
 */
package com.elrero.ews.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class DMSettingsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = createDMSettingsViewModel() as T

    abstract fun createDMSettingsViewModel(): DMSettingsViewModel
}
