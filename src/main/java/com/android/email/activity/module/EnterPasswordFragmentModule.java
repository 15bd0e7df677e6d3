/*
 * Requests an activity-scoped dagger.android injector so EnterPasswordFragment can have its
 * members injected.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.EnterPasswordFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class EnterPasswordFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract EnterPasswordFragment contributeEnterPasswordFragmentInjector();
}
