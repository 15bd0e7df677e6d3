/*
 * Groups two Dagger modules, so including this one brings in the bindings of both.
 */
package com.android.app

import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactoryModule
import com.elrero.ews.ui.settings.DMSettingsViewModelFactoryModule
import dagger.Module

@Module(includes = [
    DMSettingsViewModelFactoryModule::class,
    ColorsSettingsViewModelFactoryModule::class,
])
internal abstract class ViewModelFactoryModules
