package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.ExportContactsService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ExportContactsServiceModule {
  /**
   * Declares ExportContactsService's injector; the service injects itself in onCreate.
   */
  @ActivityScope
  @ContributesAndroidInjector
  abstract ExportContactsService contributeExportContactsServiceInjector();
}
