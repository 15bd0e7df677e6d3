/*
 * Dagger factory that adapts OauthModule's provider method to the Factory interface. get pulls a
 * context and preferences from their providers on every call and hands them to the static
 * provideAuthenticationContext, which calls the module and rejects a null result.
 */
package com.android.exchange.service;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.microsoft.aad.adal.AuthenticationContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OauthModule_ProvideAuthenticationContextFactory implements Factory<AuthenticationContext> {
  private final OauthModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AccountPreferences> accountPreferencesProvider;

  public OauthModule_ProvideAuthenticationContextFactory(OauthModule module,
      Provider<Context> contextProvider, Provider<AccountPreferences> accountPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
  }

  @Override
  public AuthenticationContext get() {
    // The factory keeps no instance, so each get builds a new AuthenticationContext through the
    // module.
    return provideAuthenticationContext(module, contextProvider.get(), accountPreferencesProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same module and providers.
   */
  public static OauthModule_ProvideAuthenticationContextFactory create(OauthModule module, Provider<Context> contextProvider, Provider<AccountPreferences> accountPreferencesProvider) {
    return new OauthModule_ProvideAuthenticationContextFactory(module, contextProvider, accountPreferencesProvider);
  }

  public static AuthenticationContext provideAuthenticationContext(OauthModule instance, Context context, AccountPreferences accountPreferences) {
    // Throws if the module method returns null, since this binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticationContext(context, accountPreferences));
  }
}
