/*
 * Dagger factory that builds a CertificateManager from the module and eight Providers: four key
 * stores, the validator, two preference objects and CrlUtils. get resolves every provider when it
 * is called and forwards the values in constructor order to the static provideCertificateManager.
 * That method calls the module method and rejects a null result through checkNotNullFromProvides.
 * The class holds no built manager, so each get here produces a new one.
 */
package com.elrero.core.security;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.core.security.keystore.verifier.CertificateValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CertificateManagerModule_ProvideCertificateManagerFactory implements Factory<CertificateManager> {
  private final CertificateManagerModule module;
  /**
   * Four fields share the type Provider<BaseKeyStore>, so only argument position in the
   * constructor and in create keeps the MiKeyStore, AndroidKeyStore, KeyChainStore and
   * AndroidCAStore bindings apart.
   */
  private final Provider<BaseKeyStore> miKeyStoreProvider;
  private final Provider<BaseKeyStore> androidKeyStoreProvider;
  private final Provider<BaseKeyStore> keyChainStoreProvider;
  private final Provider<BaseKeyStore> androidCaStoreProvider;
  private final Provider<CertificateValidator> validatorProvider;
  /**
   * preferencesProvider yields AccountPreferences, while generalPreferencesProvider yields
   * Preferences; the field names do not follow the type names.
   */
  private final Provider<AccountPreferences> preferencesProvider;
  private final Provider<Preferences> generalPreferencesProvider;
  private final Provider<CrlUtils> crlProvider;

  public CertificateManagerModule_ProvideCertificateManagerFactory(CertificateManagerModule module, Provider<BaseKeyStore> miKeyStoreProvider, Provider<BaseKeyStore> androidKeyStoreProvider, Provider<BaseKeyStore> keyChainStoreProvider, Provider<BaseKeyStore> androidCaStoreProvider, Provider<CertificateValidator> validatorProvider, Provider<AccountPreferences> preferencesProvider, Provider<Preferences> generalPreferencesProvider, Provider<CrlUtils> crlProvider) {
    this.module = module;
    this.miKeyStoreProvider = miKeyStoreProvider;
    this.androidKeyStoreProvider = androidKeyStoreProvider;
    this.keyChainStoreProvider = keyChainStoreProvider;
    this.androidCaStoreProvider = androidCaStoreProvider;
    this.validatorProvider = validatorProvider;
    this.preferencesProvider = preferencesProvider;
    this.generalPreferencesProvider = generalPreferencesProvider;
    this.crlProvider = crlProvider;
  }

  @Override
  public CertificateManager get() {
    // Every provider's get runs on each call, so each dependency is whatever that provider returns
    // at that moment, in the order the module method expects.
    return provideCertificateManager(module, miKeyStoreProvider.get(), androidKeyStoreProvider.get(), keyChainStoreProvider.get(), androidCaStoreProvider.get(), validatorProvider.get(), preferencesProvider.get(), generalPreferencesProvider.get(), crlProvider.get());
  }

  public static CertificateManagerModule_ProvideCertificateManagerFactory create(CertificateManagerModule module, Provider<BaseKeyStore> miKeyStoreProvider, Provider<BaseKeyStore> androidKeyStoreProvider, Provider<BaseKeyStore> keyChainStoreProvider, Provider<BaseKeyStore> androidCaStoreProvider, Provider<CertificateValidator> validatorProvider, Provider<AccountPreferences> preferencesProvider, Provider<Preferences> generalPreferencesProvider, Provider<CrlUtils> crlProvider) {
    return new CertificateManagerModule_ProvideCertificateManagerFactory(module, miKeyStoreProvider, androidKeyStoreProvider, keyChainStoreProvider, androidCaStoreProvider, validatorProvider, preferencesProvider, generalPreferencesProvider, crlProvider);
  }

  /**
   * Static entry point that needs no factory instance; it passes the arguments to the module
   * unchanged and in the same order.
   */
  public static CertificateManager provideCertificateManager(CertificateManagerModule instance, BaseKeyStore miKeyStore, BaseKeyStore androidKeyStore, BaseKeyStore keyChainStore, BaseKeyStore androidSystemTrustedStore, CertificateValidator certificateValidator, AccountPreferences accountPreferences, Preferences preferences, CrlUtils crlUtils) {
    return Preconditions.checkNotNullFromProvides(instance.provideCertificateManager(miKeyStore, androidKeyStore, keyChainStore, androidSystemTrustedStore, certificateValidator, accountPreferences, preferences, crlUtils));
  }
}
