/*
 * A Dagger members injector that sets the Preferences field on ExchangeDirectoryProvider.
 * injectMembers takes a value from the provider on every call and delegates to the static
 * injectMPreferences. That method can also be called directly with any instance and value.
 */
package com.android.exchange.provider;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExchangeDirectoryProvider_MembersInjector
    implements MembersInjector<ExchangeDirectoryProvider> {
  public ExchangeDirectoryProvider_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<ExchangeDirectoryProvider> create(
      Provider<Preferences> mPreferencesProvider) {
    return new ExchangeDirectoryProvider_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(ExchangeDirectoryProvider instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  private final Provider<Preferences> mPreferencesProvider;

  public static void injectMPreferences(
      ExchangeDirectoryProvider instance, Preferences mPreferences) {
    // The direct field write depends on mPreferences being visible within this package.
    instance.mPreferences = mPreferences;
  }
}
