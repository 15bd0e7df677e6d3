/*
 * Sets the two injected fields of SmimeDialogFragment from Dagger providers. create wraps the
 * providers. injectMembers asks each provider for an instance and assigns it through the static
 * helpers, which write the fragment's package-private fields directly.
 */
package com.android.email.activity;

import com.android.email.AccountPreferences;
import com.elrero.core.security.CertificateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmimeDialogFragment_MembersInjector
    implements MembersInjector<SmimeDialogFragment> {
  private final Provider<AccountPreferences> mPreferencesProvider;

  private final Provider<CertificateManager> mCertificateManagerProvider;

  public SmimeDialogFragment_MembersInjector(
      Provider<AccountPreferences> mPreferencesProvider,
      Provider<CertificateManager> mCertificateManagerProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mCertificateManagerProvider = mCertificateManagerProvider;
  }

  public static MembersInjector<SmimeDialogFragment> create(
      Provider<AccountPreferences> mPreferencesProvider,
      Provider<CertificateManager> mCertificateManagerProvider) {
    return new SmimeDialogFragment_MembersInjector(mPreferencesProvider, mCertificateManagerProvider);
  }

  @Override
  public void injectMembers(SmimeDialogFragment instance) {
    // Each call fetches values from the providers again, so whether instances are shared depends
    // on how those providers are scoped.
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMCertificateManager(instance, mCertificateManagerProvider.get());
  }

  /**
   * A direct field write works here because the field is package-private and this class is in the
   * same package.
   */
  public static void injectMPreferences(SmimeDialogFragment instance,
      AccountPreferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMCertificateManager(SmimeDialogFragment instance,
      CertificateManager mCertificateManager) {
    instance.mCertificateManager = mCertificateManager;
  }

}
