/*
 * Exposes the Preferences method as a Dagger Factory. Each get() resolves the context, persistent
 * storage and user-set store from their providers, then passes them to the module. Nothing is
 * cached here, so the single shared Preferences relies on the scope applied around this factory.
 */
package com.android.module;

import android.content.Context;
import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.elrero.androidcommon.settings.PersistentStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesModule_ProvidePreferencesFactory implements Factory<Preferences> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;
  private final Provider<PersistentStorage> persistentStorageProvider;
  private final Provider<UserSetStore> userSetStoreProvider;

  public PreferencesModule_ProvidePreferencesFactory(PreferencesModule module, Provider<Context> contextProvider, Provider<PersistentStorage> persistentStorageProvider, Provider<UserSetStore> userSetStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.userSetStoreProvider = userSetStoreProvider;
  }

  @Override
  public Preferences get() {
    // The three providers are resolved on every call, even though the scoped binding normally
    // reaches this method only once.
    return providePreferences(module, contextProvider.get(), persistentStorageProvider.get(), userSetStoreProvider.get());
  }

  public static PreferencesModule_ProvidePreferencesFactory create(PreferencesModule module, Provider<Context> contextProvider, Provider<PersistentStorage> persistentStorageProvider, Provider<UserSetStore> userSetStoreProvider) {
    return new PreferencesModule_ProvidePreferencesFactory(module, contextProvider, persistentStorageProvider, userSetStoreProvider);
  }

  /**
   * Static entry for the component; a null Preferences from the module fails immediately with an
   * exception.
   */
  public static Preferences providePreferences(PreferencesModule instance, Context context, PersistentStorage persistentStorage, UserSetStore userSetStore) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferences(context, persistentStorage, userSetStore));
  }
}
