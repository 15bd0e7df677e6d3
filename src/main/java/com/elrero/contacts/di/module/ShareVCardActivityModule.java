/*
 * Asks Dagger for an activity-scoped injector subcomponent for ShareVCardActivity, with its
 * factory keyed by that class in the injector map.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.ShareVCardActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ShareVCardActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract ShareVCardActivity contributeShareVCardActivityModuleInjector();
}
