/*
 * Dagger factory for the KeyChainStore-named BaseKeyStore. It holds providers for the Context,
 * PersistentStorage and Gson dependencies. On each get it takes one value from each provider and
 * passes them to KeyStoresModule.provideKeyChainStore. The static method checks that the result is
 * non-null, and no instance is kept between calls.
 */
package com.elrero.core.security.keystore;

import android.content.Context;

import com.google.gson.Gson;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeyStoresModule_ProvideKeyChainStoreFactory implements Factory<BaseKeyStore> {
  private final KeyStoresModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PersistentStorage> persistentStorageProvider;

  private final Provider<Gson> gsonProvider;

  public KeyStoresModule_ProvideKeyChainStoreFactory(
      KeyStoresModule module,
      Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BaseKeyStore get() {
    // Dependencies are taken from their providers at get time rather than at construction, so each
    // call sees whatever those providers supply at that moment.
    return provideKeyChainStore(module, contextProvider.get(), persistentStorageProvider.get(), gsonProvider.get());
  }

  public static KeyStoresModule_ProvideKeyChainStoreFactory create(
      KeyStoresModule module,
      Provider<Context> contextProvider,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<Gson> gsonProvider) {
    return new KeyStoresModule_ProvideKeyChainStoreFactory(module, contextProvider, persistentStorageProvider, gsonProvider);
  }

  public static BaseKeyStore provideKeyChainStore(KeyStoresModule instance, Context context,
      PersistentStorage persistentStorage, Gson gson) {
    // Argument order follows the module method: context, persistent storage, then Gson.
    return Preconditions.checkNotNullFromProvides(instance.provideKeyChainStore(context, persistentStorage, gson));
  }
}
