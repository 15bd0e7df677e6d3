/*
 * Dagger factory for the "users_keys" presenter. The constructor and create store the module plus
 * providers for the certificate manager, application context and general preferences. These are
 * resolved only inside get(), which hands them to the module's provideUsersKeystorePresenter. The
 * static provide method applies a null check to the result, so a null from the module stops
 * provision with an exception.
 */
package com.android.email.activity.security;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.core.security.CertificateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeystorePresenterModule_ProvideUsersKeystorePresenterFactory implements Factory<KeystoreContract.Presenter> {
  private final KeystorePresenterModule module;

  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Preferences> generalPreferencesProvider;

  public KeystorePresenterModule_ProvideUsersKeystorePresenterFactory(KeystorePresenterModule module,
      Provider<CertificateManager> certificateManagerProvider, Provider<Context> contextProvider,
      Provider<Preferences> generalPreferencesProvider) {
    this.module = module;
    this.certificateManagerProvider = certificateManagerProvider;
    this.contextProvider = contextProvider;
    this.generalPreferencesProvider = generalPreferencesProvider;
  }

  @Override
  public KeystoreContract.Presenter get() {
    // Every call resolves the three providers again, and the module creates a new
    // KeystorePresenter each time; no instance is kept here.
    return provideUsersKeystorePresenter(module, certificateManagerProvider.get(), contextProvider.get(), generalPreferencesProvider.get());
  }

  public static KeystorePresenterModule_ProvideUsersKeystorePresenterFactory create(KeystorePresenterModule module,
      Provider<CertificateManager> certificateManagerProvider, Provider<Context> contextProvider,
      Provider<Preferences> generalPreferencesProvider) {
    return new KeystorePresenterModule_ProvideUsersKeystorePresenterFactory(module, certificateManagerProvider, contextProvider, generalPreferencesProvider);
  }

  /**
   * Usable without a factory instance when the dependencies are already in hand; a null module
   * result is turned into an exception.
   */
  public static KeystoreContract.Presenter provideUsersKeystorePresenter(KeystorePresenterModule instance,
      CertificateManager certificateManager, Context context, Preferences generalPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideUsersKeystorePresenter(certificateManager, context, generalPreferences));
  }
}
