/*
 * Contributes one injector for ServerSettingActivity, and each injected activity gets its own
 * ActivityScope subcomponent, so scoped bindings are not shared between activities.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.ServerSettingActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ServerSettingsActivityModule {

    @ActivityScope
    @ContributesAndroidInjector
    abstract ServerSettingActivity contributeServerSettingsActivityInjector();

}
