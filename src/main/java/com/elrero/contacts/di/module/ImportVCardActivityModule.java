/*
 * Registers ImportVCardActivity for Dagger Android injection through an ActivityScope
 * subcomponent.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.ImportVCardActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The contribution applies only when a component includes this module.
 */
@Module
public abstract class ImportVCardActivityModule {


    /**
     * Subcomponent for building {@link ImportVCardActivity}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ImportVCardActivity contributeImportVCardActivityInjector();
}
