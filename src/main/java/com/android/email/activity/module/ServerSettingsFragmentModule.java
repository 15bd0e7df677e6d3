/*
 * Contributes an injector for ServerSettingsFragment to any component that includes this module,
 * and each injected fragment gets its own scoped subcomponent.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.ServerSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ServerSettingsFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract ServerSettingsFragment contributeServerSettingsFragmentInjector();
}
