/*
 * Dagger factory that builds a CertificatesPresenter from two injected providers. Each get() call
 * asks both providers for fresh values and passes them to newInstance, so any reuse or scoping
 * comes from the providers, not from this class. The static create and newInstance methods let
 * component code build either the factory or a presenter directly.
 */
package com.android.email.activity.security;

import com.android.email.AccountPreferences;
import com.elrero.core.security.CertificateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CertificatesPresenter_Factory implements Factory<CertificatesPresenter> {
  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  public CertificatesPresenter_Factory(
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    this.certificateManagerProvider = certificateManagerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
  }

  @Override
  public CertificatesPresenter get() {
    // Providers are read in constructor argument order: certificate manager first, then account
    // preferences.
    return newInstance(certificateManagerProvider.get(), accountPreferencesProvider.get());
  }

  public static CertificatesPresenter_Factory create(
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider) {
    return new CertificatesPresenter_Factory(certificateManagerProvider, accountPreferencesProvider);
  }

  public static CertificatesPresenter newInstance(
      CertificateManager certificateManager, AccountPreferences accountPreferences) {
    return new CertificatesPresenter(certificateManager, accountPreferences);
  }
}
