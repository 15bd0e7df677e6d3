/*
 * Requests an activity-scoped dagger.android injector so EmailActivity receives member injection.
 */
package com.android.email.activity.module;

import com.android.email.activity.EmailActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class EmailActivityModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract EmailActivity contributeEmailActivityInjector();
}
