/*
 * Dagger factory for the AndroidKeyStore-named BaseKeyStore. Each get calls
 * KeyStoresModule.provideAndroidKeyStore and fails if that returns null. The factory itself keeps
 * no instance between calls.
 */
package com.elrero.core.security.keystore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KeyStoresModule_ProvideAndroidKeyStoreFactory implements Factory<BaseKeyStore> {
  private final KeyStoresModule module;

  public KeyStoresModule_ProvideAndroidKeyStoreFactory(KeyStoresModule module) {
    this.module = module;
  }

  @Override
  public BaseKeyStore get() {
    return provideAndroidKeyStore(module);
  }

  public static KeyStoresModule_ProvideAndroidKeyStoreFactory create(KeyStoresModule module) {
    return new KeyStoresModule_ProvideAndroidKeyStoreFactory(module);
  }

  public static BaseKeyStore provideAndroidKeyStore(KeyStoresModule instance) {
    // Any RuntimeException from loading the platform store passes straight through this call.
    return Preconditions.checkNotNullFromProvides(instance.provideAndroidKeyStore());
  }
}
