/*
 * Asks Dagger to derive an injector subcomponent, annotated @ActivityScope, for SimImportService
 * and key its factory by that service class.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.SimImportService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SimImportServiceModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract SimImportService contributeSimImportServiceInjector();
}
