/*
 * Requests an activity-scoped dagger.android injector so EmailProvider receives member injection.
 */
package com.android.email.activity.module;

import com.android.email.provider.EmailProvider;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class EmailProviderModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract EmailProvider contributeEmailProviderInjector();
}
