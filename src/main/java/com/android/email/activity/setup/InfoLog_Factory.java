/*
 * Dagger factory that builds InfoLog from three providers: an application Context, Preferences and
 * a ConfigStore.
 */
package com.android.email.activity.setup;

import android.content.Context;

import com.android.activation.ConfigStore;
import com.android.email.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InfoLog_Factory implements Factory<InfoLog> {
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<ConfigStore> configStoreProvider;

  public InfoLog_Factory(
      Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ConfigStore> configStoreProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public InfoLog get() {
    // Each get() builds a new InfoLog and takes a fresh value from each provider, so scoping
    // depends only on those providers.
    return newInstance(contextProvider.get(), preferencesProvider.get(), configStoreProvider.get());
  }

  public static InfoLog_Factory create(
      Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ConfigStore> configStoreProvider) {
    return new InfoLog_Factory(contextProvider, preferencesProvider, configStoreProvider);
  }

  /**
   * Passes the arguments straight to the constructor in the same order.
   */
  public static InfoLog newInstance(
      Context aContext, Preferences aPreferences, ConfigStore aConfigStore) {
    return new InfoLog(aContext, aPreferences, aConfigStore);
  }
}
