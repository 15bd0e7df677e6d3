/*
 * Requests an ActivityScope injector subcomponent for CallSubjectDialog through
 * ContributesAndroidInjector; it applies once a component lists this module.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.dialog.CallSubjectDialog;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class CallSubjectActivityModule {


    /**
     * Subcomponent for building {@link CallSubjectDialog}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract CallSubjectDialog contributeCallSubjectDialogActivityInjector();
}
