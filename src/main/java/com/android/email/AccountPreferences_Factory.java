/*
 * A Dagger factory that builds AccountPreferences from storage and user-set-store providers. get
 * reads both providers each time it is called. The static helpers let callers create the factory
 * or an instance directly.
 */
package com.android.email;

import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountPreferences_Factory implements Factory<AccountPreferences> {
    private final Provider<PersistentStorage> persistentStorageProvider;
    private final Provider<UserSetStore> userSetStoreProvider;

    public AccountPreferences_Factory(Provider<PersistentStorage> persistentStorageProvider,
                                      Provider<UserSetStore> userSetStoreProvider) {
        this.persistentStorageProvider = persistentStorageProvider;
        this.userSetStoreProvider = userSetStoreProvider;
    }

    @Override
    public AccountPreferences get() {
        // Each call asks both providers for a value and builds a new AccountPreferences. Whether
        // that same instance is shared depends on the binding that uses this factory.
        return newInstance(persistentStorageProvider.get(), userSetStoreProvider.get());
    }

    public static AccountPreferences_Factory create(Provider<PersistentStorage> persistentStorageProvider,
                                                    Provider<UserSetStore> userSetStoreProvider) {
        return new AccountPreferences_Factory(persistentStorageProvider, userSetStoreProvider);
    }

    /**
     * Calls the injectable constructor directly, with the same argument order.
     */
    public static AccountPreferences newInstance(PersistentStorage persistentStorage, UserSetStore userSetStore) {
        return new AccountPreferences(persistentStorage, userSetStore);
    }

}
