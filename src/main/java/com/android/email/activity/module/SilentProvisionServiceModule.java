/*
 * Declares a Dagger module that has dagger.android build an ActivityScope injector for
 * SilentProvisionService instances.
 */
package com.android.email.activity.module;

import com.android.email.service.SilentProvisionService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class
SilentProvisionServiceModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract SilentProvisionService contributeSilentProvisionServiceInjector();
}
