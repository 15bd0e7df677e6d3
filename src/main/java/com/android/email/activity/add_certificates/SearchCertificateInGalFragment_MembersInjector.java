/*
 * Sets three fields of a SearchCertificateInGalFragment from Dagger Providers: the certificate
 * manager, the account manager and the preferences. create and the constructor only store the
 * providers. injectMembers pulls one value from each provider and passes it to the matching static
 * setter, and each setter may also be called alone.
 */
package com.android.email.activity.add_certificates;

import com.android.email.Preferences;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchCertificateInGalFragment_MembersInjector implements MembersInjector<SearchCertificateInGalFragment> {
  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  /**
   * create forwards its providers in this parameter order; the three types all differ, so a
   * mismatch fails to compile.
   */
  public SearchCertificateInGalFragment_MembersInjector(
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Preferences> preferencesProvider) {
    this.certificateManagerProvider = certificateManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<SearchCertificateInGalFragment> create(
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Preferences> preferencesProvider) {
    return new SearchCertificateInGalFragment_MembersInjector(certificateManagerProvider, accountManagerProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(SearchCertificateInGalFragment instance) {
    // Fields are filled in this fixed order, and a get() that throws leaves the fields after it
    // unset.
    injectCertificateManager(instance, certificateManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectCertificateManager(SearchCertificateInGalFragment instance,
      CertificateManager certificateManager) {
    // Direct field write: the fragment's fields must be visible from this package, and a null
    // value is stored as given.
    instance.certificateManager = certificateManager;
  }

  public static void injectAccountManager(SearchCertificateInGalFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferences(SearchCertificateInGalFragment instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }
}
