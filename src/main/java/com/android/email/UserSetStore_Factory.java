/*
 * Builds UserSetStore instances for Dagger. get asks the stored provider for a PersistentStorage
 * and passes it to newInstance, which calls the constructor directly. The factory keeps no
 * instance of its own, so each get call builds a new UserSetStore.
 */
package com.android.email;

import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSetStore_Factory implements Factory<UserSetStore> {
    private final Provider<PersistentStorage> persistentStoreProvider;

    public UserSetStore_Factory(Provider<PersistentStorage> provider) {
        this.persistentStoreProvider = provider;
    }

    @Override
    public UserSetStore get() {
        return newInstance(this.persistentStoreProvider.get());
    }

    public static UserSetStore_Factory create(Provider<PersistentStorage> provider) {
        return new UserSetStore_Factory(provider);
    }

    public static UserSetStore newInstance(PersistentStorage persistentStore) {
        return new UserSetStore(persistentStore);
    }
}
