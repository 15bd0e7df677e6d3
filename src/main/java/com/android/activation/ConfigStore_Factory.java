/*
 * Dagger factory for ConfigStore: get() takes one PersistentStorage from the held provider and
 * hands it to the ConfigStore constructor through newInstance, producing a new store on every
 * call.
 */
package com.android.activation;

import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigStore_Factory implements Factory<ConfigStore> {
  private final Provider<PersistentStorage> mPersistentStorageProvider;

  public ConfigStore_Factory(Provider<PersistentStorage> mPersistentStorageProvider) {
    this.mPersistentStorageProvider = mPersistentStorageProvider;
  }

  @Override
  public ConfigStore get() {
    return newInstance(mPersistentStorageProvider.get());
  }

  public static ConfigStore_Factory create(Provider<PersistentStorage> mPersistentStorageProvider) {
    return new ConfigStore_Factory(mPersistentStorageProvider);
  }

  // Direct construction path for callers that already hold the storage instead of a provider.
  public static ConfigStore newInstance(PersistentStorage mPersistentStorage) {
    return new ConfigStore(mPersistentStorage);
  }
}
