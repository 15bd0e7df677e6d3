/*
 * Asks Dagger to derive an @ActivityScope injector subcomponent for VCardService and register its
 * factory under that service class.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.VCardService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class VCardServiceModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract VCardService contributeVCardServiceInjector();
}
