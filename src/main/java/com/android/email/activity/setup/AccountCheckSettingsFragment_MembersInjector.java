/*
 * injectMembers takes one Preferences from the provider on each call and writes it into the
 * fragment's package-private field through the public static injectMPreferences, which callers can
 * also use with a value of their own.
 */
package com.android.email.activity.setup;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Fills AccountCheckSettingsFragment's mPreferences by direct assignment. */
public final class AccountCheckSettingsFragment_MembersInjector
        implements MembersInjector<AccountCheckSettingsFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  public AccountCheckSettingsFragment_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  @Override
  public void injectMembers(AccountCheckSettingsFragment instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(AccountCheckSettingsFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
