/*
 * Dagger module that supplies four BaseKeyStore singletons, told apart by @Named qualifiers. Two
 * are the platform AndroidKeyStore and AndroidCAStore. One is a KeyChainStore built from the
 * application Context, PersistentStorage and Gson. The last is a MiKeyStore that combines the
 * KeyChainStore and AndroidKeyStore instances.
 */
package com.elrero.core.security.keystore;

import android.content.Context;

import com.google.gson.Gson;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.security.keychain.KeyChainStore;
import com.elrero.logger.Logger;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class KeyStoresModule {
    private static final Logger L = Logger.create(KeyStoresModule.class);

    @Provides
    @Singleton
    @Named("AndroidKeyStore")
    public BaseKeyStore provideAndroidKeyStore() {
        try {
            final KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // The platform store is loaded with a null parameter before wrapping, because
            // KeyStoreWrapper expects a usable store.
            store.load(null);
            return new KeyStoreWrapper(store);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException ex) {
            L.d("Failed to init AndroidKeyStore", ex);
            // An initialisation failure is rethrown unchecked, so the first injection of this
            // store fails instead of yielding null.
            throw new RuntimeException(ex);
        }
    }

    @Provides
    @Singleton
    @Named("KeyChainStore")
    public BaseKeyStore provideKeyChainStore(@Named("application") Context context,
                                             PersistentStorage persistentStorage,
                                             Gson gson) {
        return new KeyChainStore(context, persistentStorage, gson);
    }

    @Provides
    @Singleton
    @Named("AndroidCAStore")
    public BaseKeyStore provideAndroidCaStore() {
        try {
            final KeyStore store = KeyStore.getInstance("AndroidCAStore");
            store.load(null);
            // Wrapped in AndroidCAStore, so every injection under this name is read-only.
            return new AndroidCAStore(store);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException ex) {
            L.d("Failed to init AndroidCAStore", ex);
            throw new RuntimeException(ex);
        }
    }

    @Provides
    @Singleton
    @Named("MiKeyStore")
    public BaseKeyStore provideMiKeyStore(@Named("AndroidKeyStore") BaseKeyStore inAndroidKeyStore,
                                          @Named("KeyChainStore") BaseKeyStore inKeyChainStore) {
        MiKeyStore miKeyStore = new MiKeyStore();
        // The KeyChainStore is added before the AndroidKeyStore. Both arguments are the singletons
        // bound under those names.
        miKeyStore.addKeyStore(inKeyChainStore);
        miKeyStore.addKeyStore(inAndroidKeyStore);
        return miKeyStore;
    }
}
