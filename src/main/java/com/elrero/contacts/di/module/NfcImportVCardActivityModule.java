/*
 * Asks Dagger to derive an activity-scoped injector subcomponent for NfcImportVCardActivity and
 * register its factory under that class.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.NfcImportVCardActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class NfcImportVCardActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract NfcImportVCardActivity contributeNfcImportVCardActivityInjector();
}
