/*
 * Makes Dagger generate an injector for DMSettingsDialog, scoped with ActivityScope.
 */
package com.elrero.ews.ui.settings

import com.elrero.androidcommon.di.ActivityScope
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class DMSettingsModule {

    @ActivityScope
    @ContributesAndroidInjector()
    abstract fun contributeSdmVM(): DMSettingsDialog
}
