/*
 * Dagger factory that holds one provider per AppRestrictionsDelegate constructor argument. On each
 * get() it resolves all five and passes them positionally to newInstance(), which calls the
 * package-private constructor. No instance is cached here, so sharing depends on the providers'
 * own scoping.
 */
package com.android.activation;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.core.util.NotificationHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRestrictionsDelegate_Factory implements Factory<AppRestrictionsDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigStore> configStoreProvider;

  private final Provider<Wiper> wiperProvider;

  /**
   * Supplies the Preferences object that becomes the delegate's generalPreferences argument.
   */
  private final Provider<Preferences> persistentStorageProvider;

  private final Provider<NotificationHelper> channelsHelperProvider;

  public AppRestrictionsDelegate_Factory(Provider<Context> contextProvider,
      Provider<ConfigStore> configStoreProvider, Provider<Wiper> wiperProvider,
      Provider<Preferences> persistentStorageProvider,
      Provider<NotificationHelper> channelsHelperProvider) {
    this.contextProvider = contextProvider;
    this.configStoreProvider = configStoreProvider;
    this.wiperProvider = wiperProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.channelsHelperProvider = channelsHelperProvider;
  }

  @Override
  public AppRestrictionsDelegate get() {
    // Providers are called in argument order; if one throws, the rest are not called.
    return newInstance(contextProvider.get(), configStoreProvider.get(), wiperProvider.get(), persistentStorageProvider.get(), channelsHelperProvider.get());
  }

  public static AppRestrictionsDelegate_Factory create(Provider<Context> contextProvider,
      Provider<ConfigStore> configStoreProvider, Provider<Wiper> wiperProvider, Provider<Preferences> persistentStorageProvider,
      Provider<NotificationHelper> channelsHelperProvider) {
    return new AppRestrictionsDelegate_Factory(contextProvider, configStoreProvider, wiperProvider, persistentStorageProvider, channelsHelperProvider);
  }

  /**
   * Lets code outside the package reach the package-private constructor with already resolved
   * objects.
   */
  public static AppRestrictionsDelegate newInstance(Context context, ConfigStore store, Wiper wiper, Preferences generalPreferences, NotificationHelper channelsHelper) {
    return new AppRestrictionsDelegate(context, store, wiper, generalPreferences, channelsHelper);
  }
}
