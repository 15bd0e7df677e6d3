/*
 * Builds SmimeCrypto instances for the dependency graph by pulling each dependency from its
 * Provider and handing the results to the module's provideSmimeCrypto method, then rejecting a
 * null result. The static create method wraps the constructor, and the static provideSmimeCrypto
 * makes the same call on values that are already resolved.
 */
package com.elrero.core.security.smime;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.BaseKeyStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SmimeCryptoModule_ProvideSmimeCryptoFactory
    implements Factory<SmimeCrypto> {
  /**
   * Module instance whose provideSmimeCrypto method does the actual construction; get passes it
   * the five provided values in parameter order.
   */
  private final SmimeCryptoModule module;

  private final Provider<Context> contextProvider;

  /**
   * The module's matching parameter carries the name MiKeyStore, so this provider stands for that
   * named binding rather than any BaseKeyStore.
   */
  private final Provider<BaseKeyStore> miKeyStoreProvider;

  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;


  public SmimeCryptoModule_ProvideSmimeCryptoFactory(
      SmimeCryptoModule module,
      Provider<Context> contextProvider,
      Provider<BaseKeyStore> miKeyStoreProvider,
      Provider<CertificateManager> certificateManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {

    this.module = module;
    this.contextProvider = contextProvider;
    this.miKeyStoreProvider = miKeyStoreProvider;
    this.certificateManagerProvider = certificateManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
  }


  /**
   * Each call resolves all five providers afresh and calls the module again, so any
   * single-instance scoping comes from outside this method. The argument order must match the
   * module's parameter list. A null return from the module makes checkNotNullFromProvides throw
   * instead of handing null to the caller.
   */
  @Override
  public SmimeCrypto get() {
    return Preconditions.checkNotNullFromProvides(module.provideSmimeCrypto(contextProvider.get(),
                                                                            miKeyStoreProvider
                                                                                .get(),
                                                                            certificateManagerProvider
                                                                                .get(),
                                                                            preferencesProvider
                                                                                .get(),
                                                                            accountPreferencesProvider
                                                                                .get()));
  }

  /**
   * Static entry point that only forwards its arguments to the constructor; no provider is called
   * until get runs.
   */
  public static SmimeCryptoModule_ProvideSmimeCryptoFactory create(
      SmimeCryptoModule module,
      Provider<Context> contextProvider,
      Provider<BaseKeyStore> miKeyStoreProvider,
      Provider<CertificateManager> certificateManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {

    return new SmimeCryptoModule_ProvideSmimeCryptoFactory(module,
                                                           contextProvider,
                                                           miKeyStoreProvider,
                                                           certificateManagerProvider,
                                                           preferencesProvider,
                                                           accountPreferencesProvider);
  }

  /**
   * Same construction and null check as get, but for callers that already hold the dependency
   * instances rather than providers.
   */
  public static SmimeCrypto provideSmimeCrypto(
      SmimeCryptoModule instance,
      Context context,
      BaseKeyStore miKeyStore,
      CertificateManager certManager,
      Preferences preferences,
      AccountPreferences accountPreferences) {

    return Preconditions.checkNotNullFromProvides(instance.provideSmimeCrypto(context,
                                                                              miKeyStore,
                                                                              certManager,
                                                                              preferences,
                                                                              accountPreferences));
  }
}
