/*
 * Supplies SmimeKeyChainChecker instances to Dagger. get pulls one value from each of the three
 * providers and hands them to the constructor through newInstance.
 */
package com.elrero.core.security.smime;

import com.android.email.AccountPreferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.elrero.core.security.CertificateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmimeKeyChainChecker_Factory implements Factory<SmimeKeyChainChecker> {
  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  public SmimeKeyChainChecker_Factory(Provider<CertificateManager> certificateManagerProvider,Provider<AccountPreferences> accountPreferencesProvider,Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
  this.certificateManagerProvider = certificateManagerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    
    }

  /**
   * Each call builds a new checker and reads every provider again, and nothing is cached in this
   * class.
   */
  @Override
  public SmimeKeyChainChecker get() {
    return newInstance(certificateManagerProvider.get(),accountPreferencesProvider.get(),dbAccountsRepositoryProvider.get());
  }

  /**
   * Only stores the providers; none of them is called until get.
   */
  public static SmimeKeyChainChecker_Factory create(
      Provider<CertificateManager> certificateManagerProvider,Provider<AccountPreferences> accountPreferencesProvider,Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
    return new SmimeKeyChainChecker_Factory(certificateManagerProvider,accountPreferencesProvider,dbAccountsRepositoryProvider);
  }

  /**
   * The checker's constructor is package-private, so this public static method lets code outside
   * the package build one directly.
   */
  public static SmimeKeyChainChecker newInstance(
      CertificateManager certificateManager,AccountPreferences accountPreferences,DbAccountsRepository dbAccountsRepository) {
    return new SmimeKeyChainChecker(certificateManager,accountPreferences,dbAccountsRepository);
  }
}
