/*
 * Sets AboutFragment's account preferences field from a provider: injectMembers fetches one value,
 * and the static method assigns it to the fragment directly.
 */
package com.elrero.commoncore.settings;

import com.android.email.AccountPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutFragment_MembersInjector implements MembersInjector<AboutFragment> {
  private final Provider<AccountPreferences> mAccountPreferencesProvider;

  public AboutFragment_MembersInjector(Provider<AccountPreferences> mAccountPreferencesProvider) {
    this.mAccountPreferencesProvider = mAccountPreferencesProvider;
  }

  public static MembersInjector<AboutFragment> create(
      Provider<AccountPreferences> mAccountPreferencesProvider) {
    return new AboutFragment_MembersInjector(mAccountPreferencesProvider);
  }

  @Override
  public void injectMembers(AboutFragment instance) {
    // A fresh get on each call; whether that yields a shared object depends on the provider's
    // binding.
    injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
  }

  public static void injectMAccountPreferences(AboutFragment instance,
      AccountPreferences mAccountPreferences) {
    instance.mAccountPreferences = mAccountPreferences;
  }
}
