/*
 * Adds a contributed injector for SmimePreferenceFragment, so the including component can inject
 * that fragment's fields through a fresh scoped subcomponent each time.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.SmimePreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SmimePreferenceFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract SmimePreferenceFragment contributeSmimePreferenceFragmentInjector();
}
