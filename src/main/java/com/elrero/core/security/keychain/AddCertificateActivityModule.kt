/*
 * Dagger module that makes Dagger generate an activity-scoped injector subcomponent for
 * AddCertificateActivity.
 */
package com.elrero.core.security.keychain

import com.elrero.androidcommon.di.ActivityScope

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class AddCertificateActivityModule {

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun contributeCalendarActivityInjector(): AddCertificateActivity
}
