/*
 * Dagger module whose @ContributesAndroidInjector method gives ContactsSettingsFragment its own
 * injector subcomponent, scoped @ActivityScope.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.ContactsSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class ContactsSettingsFragmentModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract ContactsSettingsFragment contributeContactsSettingsFragment();
}
