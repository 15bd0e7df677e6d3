/*
 * Dagger module that generates the activity-scoped injector AndroidSupportInjection uses for
 * ColorsSettingsDialog in onAttach.
 */
package com.elrero.calendar.calendar_colors_settings

import com.elrero.androidcommon.di.ActivityScope
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ColorsSettingsDialogModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract fun contributeColorSettingsInjector(): ColorsSettingsDialog
}
