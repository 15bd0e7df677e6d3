/*
 * Dagger module that builds the CertificateManager and pulls in SmimeCryptoModule and
 * CertificateValidatorModule through includes. Its four key store parameters share the
 * BaseKeyStore type, so only their @Named qualifiers decide which binding fills each one.
 */
package com.elrero.core.security;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.core.security.keystore.verifier.CertificateValidator;
import com.elrero.core.security.keystore.verifier.CertificateValidatorModule;
import com.elrero.core.security.smime.SmimeCryptoModule;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module(includes = {
    SmimeCryptoModule.class,
    CertificateValidatorModule.class
})
public class CertificateManagerModule {
  // Arguments are forwarded in constructor order; because all four stores are BaseKeyStore,
  // swapping two of them would still compile.
  @Singleton
  @Provides
  public CertificateManager provideCertificateManager(@Named("MiKeyStore") BaseKeyStore miKeyStore,
      @Named("AndroidKeyStore") BaseKeyStore androidKeyStore,
      @Named("KeyChainStore") BaseKeyStore keyChainStore,
      @Named("AndroidCAStore") BaseKeyStore androidSystemTrustedStore,
      CertificateValidator certificateValidator, AccountPreferences accountPreferences,
      Preferences preferences, CrlUtils crlUtils) {
    return new CertificateManager(miKeyStore, androidKeyStore, keyChainStore,
        androidSystemTrustedStore, certificateValidator, accountPreferences, preferences, crlUtils);
  }
}
