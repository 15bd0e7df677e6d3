/*
 * Supplies the single AccountPrivateKeys instance to the Dagger graph from its six dependencies.
 * Because the binding is a singleton, within a component the constructor runs once, and so does
 * its registration of the new object with the CertificateManager.
 */
package com.android.activation;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.google.gson.Gson;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class AccountPrivateKeysModule {

    @Provides
    @Singleton
    AccountPrivateKeys provideAccountSpecificPrivateKeysModule(
            @Named("application") Context context,
            PersistentStorage persistentStorage,
            Gson gson,
            CertificateManager certificateManager,
            AccountManager accountManager,
            AccountPreferences accountPreferences) {
        return new AccountPrivateKeys(context, persistentStorage, gson, certificateManager,
        accountManager, accountPreferences);
    }
}
