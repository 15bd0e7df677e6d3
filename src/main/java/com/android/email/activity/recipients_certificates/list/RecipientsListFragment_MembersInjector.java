/*
 * Sets the certificate-manager and account-manager fields of a RecipientsListFragment from two
 * providers, following Dagger's MembersInjector contract. injectMembers takes one instance from
 * each provider on each call and passes it to the static injectors. Those injectors assign the
 * fragment's package-visible fields directly, and they can also be called alone with ready-made
 * instances.
 */
package com.android.email.activity.recipients_certificates.list;

import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecipientsListFragment_MembersInjector implements MembersInjector<RecipientsListFragment> {
  private final Provider<CertificateManager> certificateManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public RecipientsListFragment_MembersInjector(Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.certificateManagerProvider = certificateManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<RecipientsListFragment> create(
      Provider<CertificateManager> certificateManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new RecipientsListFragment_MembersInjector(certificateManagerProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(RecipientsListFragment instance) {
    // Each call asks the providers again, so whether fragments share one manager or get fresh ones
    // depends on how the providers are scoped.
    injectCertificateManager(instance, certificateManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectCertificateManager(RecipientsListFragment instance,
      CertificateManager certificateManager) {
    instance.certificateManager = certificateManager;
  }

  public static void injectAccountManager(RecipientsListFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
