/*
 * Requests an activity-scoped dagger.android injector so AccountService instances can have members
 * injected.
 */
package com.android.email.activity.module;

import com.android.email.service.AccountService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AccountServiceModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract AccountService contributeAccountServiceInjector();
}
