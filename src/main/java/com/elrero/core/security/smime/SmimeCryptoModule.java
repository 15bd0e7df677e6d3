/*
 * Binds SmimeCrypto to a singleton SmimeCryptoImpl built from the application context, the
 * keystore named MiKeyStore, the certificate manager and both preference objects. KeyStoresModule
 * is included so that the keystore can be supplied.
 */
package com.elrero.core.security.smime;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.core.security.keystore.KeyStoresModule;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module(
  includes = KeyStoresModule.class
)
public class SmimeCryptoModule {
  @Provides @Singleton
  public SmimeCrypto provideSmimeCrypto(
      @Named("application") Context context, @Named("MiKeyStore") BaseKeyStore miKeyStore,
      CertificateManager certManager, Preferences preferences, AccountPreferences accountPreferences) {
    return new SmimeCryptoImpl(context, miKeyStore, certManager, preferences, accountPreferences);
  }
}
