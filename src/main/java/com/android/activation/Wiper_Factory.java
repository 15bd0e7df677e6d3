/*
 * Builds Wiper objects from seven providers, one for each constructor argument. get() pulls a
 * fresh value from every provider on each call and passes them to newInstance, so every call
 * returns a new Wiper. create and newInstance are static entry points a component can use to build
 * the factory or the object directly.
 */
package com.android.activation;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.UserSetStore;
import com.android.email.provider.AccountReconciler;
import com.elrero.core.account.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Wiper_Factory implements Factory<Wiper> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountReconciler> accountReconcilerProvider;

  // Still resolved on every get(), although Wiper receives the AccountManager and never keeps it.
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountPrivateKeys> accountPrivateKeysProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<ConfigStore> configStoreProvider;

  private final Provider<UserSetStore> userSetStoreProvider;

  public Wiper_Factory(Provider<Context> contextProvider,
      Provider<AccountReconciler> accountReconcilerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountPrivateKeys> accountPrivateKeysProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<ConfigStore> configStoreProvider, Provider<UserSetStore> userSetStoreProvider) {
    this.contextProvider = contextProvider;
    this.accountReconcilerProvider = accountReconcilerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountPrivateKeysProvider = accountPrivateKeysProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.configStoreProvider = configStoreProvider;
    this.userSetStoreProvider = userSetStoreProvider;
  }

  @Override
  public Wiper get() {
    // Arguments are passed by position in Wiper's constructor order. A change to that parameter
    // list must be matched here, in create and in newInstance.
    return newInstance(contextProvider.get(), accountReconcilerProvider.get(), accountManagerProvider.get(), accountPrivateKeysProvider.get(), accountPreferencesProvider.get(), configStoreProvider.get(), userSetStoreProvider.get());
  }

  public static Wiper_Factory create(Provider<Context> contextProvider,
      Provider<AccountReconciler> accountReconcilerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountPrivateKeys> accountPrivateKeysProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<ConfigStore> configStoreProvider, Provider<UserSetStore> userSetStoreProvider) {
    return new Wiper_Factory(contextProvider, accountReconcilerProvider, accountManagerProvider, accountPrivateKeysProvider, accountPreferencesProvider, configStoreProvider, userSetStoreProvider);
  }

  // Builds a Wiper straight from ready values, without providers. No null checks are made on any
  // argument.
  public static Wiper newInstance(Context context, AccountReconciler accountReconciler,
      AccountManager accountManager, AccountPrivateKeys accountPrivateKeys,
      AccountPreferences accountPreferences, ConfigStore configStore, UserSetStore userSetStore) {
    return new Wiper(context, accountReconciler, accountManager, accountPrivateKeys, accountPreferences, configStore, userSetStore);
  }
}
