/*
 * Requests two activity-scoped dagger.android injectors, one for AccountSetupExchange and one for
 * AccountSettingsActivity.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountSettingsActivity;
import com.android.email.activity.setup.AccountSetupExchange;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AccountSetupExchangeModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract AccountSetupExchange contributeAccountSetupExchangeInjector();

    /**
     * The binding is keyed by the returned type, AccountSettingsActivity, not by the method name.
     */
    @ActivityScope
    @ContributesAndroidInjector
    abstract AccountSettingsActivity contributeServerSettingsActivityInjector();
}
