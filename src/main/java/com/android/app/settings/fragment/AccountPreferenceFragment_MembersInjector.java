/*
 * Dagger members injector that fills AccountPreferenceFragment's mPreferences field from a
 * provider. injectMembers asks the provider on every call and hands the value to the static
 * setter. That setter writes the field directly, so the field must not be private.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountPreferenceFragment_MembersInjector implements MembersInjector<AccountPreferenceFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  public AccountPreferenceFragment_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<AccountPreferenceFragment> create(
      Provider<Preferences> mPreferencesProvider) {
    return new AccountPreferenceFragment_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(AccountPreferenceFragment instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(AccountPreferenceFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
