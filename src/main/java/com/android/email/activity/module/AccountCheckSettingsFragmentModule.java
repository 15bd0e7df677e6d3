/*
 * Asks dagger.android to build an activity-scoped injector subcomponent for
 * AccountCheckSettingsFragment, so its members can be injected.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountCheckSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AccountCheckSettingsFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract AccountCheckSettingsFragment contributeAccountCheckSettingsInjector();
}
