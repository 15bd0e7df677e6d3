/*
 * Declares a Dagger module whose single abstract, ActivityScope method asks dagger.android to
 * build an injector subcomponent for ExportContactsService.
 */
package com.elrero.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.ExportContactsService;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class ExportContactsServiceModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract ExportContactsService contributeExportContactsService();
}
