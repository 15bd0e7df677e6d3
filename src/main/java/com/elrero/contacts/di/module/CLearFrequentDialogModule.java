/*
 * Declares, through ContributesAndroidInjector, an ActivityScope injector subcomponent for
 * ClearFrequentsDialog; this takes effect only where a component installs the module.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.dialog.ClearFrequentsDialog;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class CLearFrequentDialogModule {


    /**
     * Subcomponent for building {@link ClearFrequentsDialog}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ClearFrequentsDialog contributeClearFrequentsDialogInjector();
}
