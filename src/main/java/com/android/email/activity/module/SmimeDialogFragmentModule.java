/*
 * Contributes an injector for SmimeDialogFragment, scoped with ActivityScope per instance, to the
 * component that includes this module.
 */
package com.android.email.activity.module;

import com.android.email.activity.SmimeDialogFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SmimeDialogFragmentModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract SmimeDialogFragment contributeSmimeDialogFragmentInjector();
}
