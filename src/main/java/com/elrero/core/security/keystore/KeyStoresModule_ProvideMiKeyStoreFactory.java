/*
 * Dagger factory for the MiKeyStore-named BaseKeyStore, fed by providers for the AndroidKeyStore
 * and KeyChainStore instances. Each get builds the combined store through
 * KeyStoresModule.provideMiKeyStore, and no instance is kept here.
 */
package com.elrero.core.security.keystore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeyStoresModule_ProvideMiKeyStoreFactory implements Factory<BaseKeyStore> {
  private final KeyStoresModule module;

  private final Provider<BaseKeyStore> androidKeyStoreProvider;

  private final Provider<BaseKeyStore> keyChainStoreProvider;

  /**
   * Both providers have the type Provider<BaseKeyStore>. Swapping them would still compile, but
   * each store would reach the wrong module parameter.
   */
  public KeyStoresModule_ProvideMiKeyStoreFactory(KeyStoresModule module,
      Provider<BaseKeyStore> androidKeyStoreProvider,
      Provider<BaseKeyStore> keyChainStoreProvider) {
    this.module = module;
    this.androidKeyStoreProvider = androidKeyStoreProvider;
    this.keyChainStoreProvider = keyChainStoreProvider;
  }

  @Override
  public BaseKeyStore get() {
    // Both providers are queried on every get, and their values are passed in the module's
    // parameter order with the Android key store first. The module then adds the key chain store
    // first.
    return provideMiKeyStore(module, androidKeyStoreProvider.get(), keyChainStoreProvider.get());
  }

  public static KeyStoresModule_ProvideMiKeyStoreFactory create(KeyStoresModule module,
      Provider<BaseKeyStore> androidKeyStoreProvider,
      Provider<BaseKeyStore> keyChainStoreProvider) {
    return new KeyStoresModule_ProvideMiKeyStoreFactory(module, androidKeyStoreProvider, keyChainStoreProvider);
  }

  public static BaseKeyStore provideMiKeyStore(KeyStoresModule instance,
      BaseKeyStore androidKeyStore, BaseKeyStore keyChainStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideMiKeyStore(androidKeyStore, keyChainStore));
  }
}
