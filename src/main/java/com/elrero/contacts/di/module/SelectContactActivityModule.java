/*
 * Asks Dagger to derive an activity-scoped injector subcomponent for SelectAccountActivity,
 * registered under that class in the injector map.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.vcard.SelectAccountActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SelectContactActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract SelectAccountActivity contributeSelectAccountActivityInjector();
}
