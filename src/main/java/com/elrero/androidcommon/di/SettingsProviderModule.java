/*
 * Declares an ActivityScope AndroidInjector for StorageProvider, so Dagger Android can inject that
 * class's members.
 */
package com.elrero.androidcommon.di;

import com.elrero.androidcommon.settings.StorageProvider;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SettingsProviderModule {

    @ActivityScope
    @ContributesAndroidInjector
    abstract StorageProvider contributeSettingsProviderInjector();
}
