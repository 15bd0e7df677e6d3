/*
 * Contributes an ActivityScope injector subcomponent for ExportVCardActivity through
 * ContributesAndroidInjector, once a component installs this module.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.ExportVCardActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ExportVCardModule {

    /**
     * Subcomponent for building {@link ExportVCardActivity}s
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ExportVCardActivity contributeExportVCardActivityInjector();
}
