/*
 * Builds AccountPrivateKeys for Dagger by delegating to AccountPrivateKeysModule. The constructor
 * and create() only store the module and the six providers, so no dependency is resolved until
 * get() runs. Each get() pulls a value from every provider and hands them, with the module, to the
 * static provide method. That method calls the module method and rejects a null result. This class
 * keeps no instance, so each get() call produces a new AccountPrivateKeys.
 */
package com.android.activation;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.google.gson.Gson;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountPrivateKeysModule_ProvideAccountSpecificPrivateKeysModuleFactory implements Factory<AccountPrivateKeys>{
  private final AccountPrivateKeysModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PersistentStorage> storageProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  public AccountPrivateKeysModule_ProvideAccountSpecificPrivateKeysModuleFactory(
      AccountPrivateKeysModule module, Provider<Context> contextProvider,
      Provider<PersistentStorage> storageProvider, Provider<Gson> gsonProvider,
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
    this.gsonProvider = gsonProvider;
    this.certificateManagerProvider = certificateManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
  }

  @Override
  public AccountPrivateKeys get() {
    // Provider values must be passed in the module method's parameter order: context, storage,
    // Gson, certificate manager, account manager, then preferences.
    return provideAccountSpecificPrivateKeysModule(module, contextProvider.get(), storageProvider.get(), gsonProvider.get(), certificateManagerProvider.get(), accountManagerProvider.get(), accountPreferencesProvider.get());
  }

  /**
   * Static entry point used in place of the constructor; it takes the same seven arguments and
   * stores them unchanged.
   */
  public static AccountPrivateKeysModule_ProvideAccountSpecificPrivateKeysModuleFactory create(
      AccountPrivateKeysModule module, Provider<Context> contextProvider,
      Provider<PersistentStorage> storageProvider, Provider<Gson> gsonProvider,
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    return new AccountPrivateKeysModule_ProvideAccountSpecificPrivateKeysModuleFactory(module, contextProvider, storageProvider, gsonProvider, certificateManagerProvider, accountManagerProvider, accountPreferencesProvider);
  }

  /**
   * Lets callers with values already in hand build the object through the module without going
   * through providers.
   */
  public static AccountPrivateKeys provideAccountSpecificPrivateKeysModule(
      AccountPrivateKeysModule instance, Context context, PersistentStorage persistentStorage,
      Gson gson, CertificateManager certificateManager, AccountManager accountManager,
      AccountPreferences accountPreferences) {
    // checkNotNullFromProvides throws if the module method returns null, so a non-nullable
    // provided AccountPrivateKeys can never be injected as null.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountSpecificPrivateKeysModule(context, persistentStorage, gson, certificateManager, accountManager, accountPreferences));
  }
}
