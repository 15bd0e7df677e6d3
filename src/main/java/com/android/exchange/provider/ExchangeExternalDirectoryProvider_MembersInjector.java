/*
 * A Dagger members injector that sets the Preferences field on ExchangeExternalDirectoryProvider.
 * injectMembers pulls a value from the provider for each instance and routes it through the static
 * injectMPreferences. That method assigns the package-visible field directly and can be called
 * with any instance.
 */
package com.android.exchange.provider;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExchangeExternalDirectoryProvider_MembersInjector
    implements MembersInjector<ExchangeExternalDirectoryProvider> {
  public ExchangeExternalDirectoryProvider_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<ExchangeExternalDirectoryProvider> create(
      Provider<Preferences> mPreferencesProvider) {
    return new ExchangeExternalDirectoryProvider_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(ExchangeExternalDirectoryProvider instance) {
    // The provider is asked again on each injection, so the injector does not cache the value.
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  private final Provider<Preferences> mPreferencesProvider;

  public static void injectMPreferences(
      ExchangeExternalDirectoryProvider instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
