/*
 * Dagger factory for the AndroidCAStore-named BaseKeyStore. Each get calls
 * KeyStoresModule.provideAndroidCaStore and fails if that returns null. The factory itself keeps
 * no instance between calls.
 */
package com.elrero.core.security.keystore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KeyStoresModule_ProvideAndroidCaStoreFactory implements Factory<BaseKeyStore> {
  private final KeyStoresModule module;

  public KeyStoresModule_ProvideAndroidCaStoreFactory(KeyStoresModule module) {
    this.module = module;
  }

  @Override
  public BaseKeyStore get() {
    return provideAndroidCaStore(module);
  }

  public static KeyStoresModule_ProvideAndroidCaStoreFactory create(KeyStoresModule module) {
    return new KeyStoresModule_ProvideAndroidCaStoreFactory(module);
  }

  public static BaseKeyStore provideAndroidCaStore(KeyStoresModule instance) {
    // The static form lets callers get the store from a module instance without creating a
    // factory.
    return Preconditions.checkNotNullFromProvides(instance.provideAndroidCaStore());
  }
}
