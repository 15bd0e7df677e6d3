/*
 * Requests an activity-scoped dagger.android injector for AccountSecurity, so its members can be
 * injected.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountSecurity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AccountSecurityModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract AccountSecurity contributeAccountSecurityInjector();
}
