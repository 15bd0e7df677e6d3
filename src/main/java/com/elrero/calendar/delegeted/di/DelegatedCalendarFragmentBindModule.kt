/*
 * Dagger module that generates Android injectors for the add-calendar activity and the settings
 * dialog, each with its own activity-scoped subcomponent. It also binds two interfaces to concrete
 * classes: the settings contract presenter and the delegated account manager, which is served by
 * the calendar accounts manager.
 */
package com.elrero.calendar.delegeted.di

import com.elrero.androidcommon.di.ActivityScope
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarActivity
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarContract
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarDialog
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarPresenter
import com.elrero.calendar.delegeted.usecase.DelegatedCalendarAccountsManager
import com.elrero.ews.usecase.DelegatedAccountManager

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class DelegatedCalendarFragmentBindModule {

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun contributeAddDelegatedCalendarActivity(): AddDelegatedCalendarActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun contributeSettingsDelegatedCalendarDialog(): SettingsDelegatedCalendarDialog

    @Binds
    abstract fun bindSettingsDelegatedCalendarPresenter(data: SettingsDelegatedCalendarPresenter): SettingsDelegatedCalendarContract.Presenter

    @Binds
    abstract fun bindDelegatedAccountManager(data: DelegatedCalendarAccountsManager): DelegatedAccountManager
}
