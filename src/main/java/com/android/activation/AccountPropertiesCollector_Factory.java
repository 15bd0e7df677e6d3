/*
 * Creates AccountPropertiesCollector instances for Dagger from a context provider and an
 * AccountPreferences provider. get() reads both providers on every call and passes them to
 * newInstance, which simply calls the constructor, so each call yields a new collector. create()
 * only wraps the two providers.
 */
package com.android.activation;

import android.content.Context;

import com.android.email.AccountPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountPropertiesCollector_Factory implements Factory<AccountPropertiesCollector>{
  private final Provider<Context> contextProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  public AccountPropertiesCollector_Factory(Provider<Context> contextProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
  }

  @Override
  public AccountPropertiesCollector get() {
    return newInstance(contextProvider.get(), accountPreferencesProvider.get());
  }

  public static AccountPropertiesCollector_Factory create(Provider<Context> contextProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    return new AccountPropertiesCollector_Factory(contextProvider, accountPreferencesProvider);
  }

  /**
   * Builds a collector directly from values the caller already holds, bypassing the providers.
   */
  public static AccountPropertiesCollector newInstance(Context context,
      AccountPreferences accountPreferences) {
    return new AccountPropertiesCollector(context, accountPreferences);
  }
}
