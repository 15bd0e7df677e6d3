/*
 * Supplies ConfigPropertiesCollector instances to Dagger. Each get() pulls a Context and a
 * ConfigStore from the two stored providers and passes them, in that order, to the collector's
 * constructor, so every call builds a fresh collector.
 */
package com.android.activation;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigPropertiesCollector_Factory implements Factory<ConfigPropertiesCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigStore> configStoreProvider;

  public ConfigPropertiesCollector_Factory(Provider<Context> contextProvider,
      Provider<ConfigStore> configStoreProvider) {
    this.contextProvider = contextProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public ConfigPropertiesCollector get() {
    // The providers are read at call time, so whatever scope they carry decides whether collectors
    // share dependencies.
    return newInstance(contextProvider.get(), configStoreProvider.get());
  }

  public static ConfigPropertiesCollector_Factory create(Provider<Context> contextProvider,
      Provider<ConfigStore> configStoreProvider) {
    return new ConfigPropertiesCollector_Factory(contextProvider, configStoreProvider);
  }

  public static ConfigPropertiesCollector newInstance(Context context,
      ConfigStore configStore) {
    return new ConfigPropertiesCollector(context, configStore);
  }
}
