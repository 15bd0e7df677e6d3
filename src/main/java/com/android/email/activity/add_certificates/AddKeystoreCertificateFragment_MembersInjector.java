/*
 * Sets the certificateManager field of an AddKeystoreCertificateFragment from a Dagger Provider,
 * which injectMembers queries once per call.
 */
package com.android.email.activity.add_certificates;

import com.elrero.core.security.CertificateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddKeystoreCertificateFragment_MembersInjector implements MembersInjector<AddKeystoreCertificateFragment> {
  private final Provider<CertificateManager> certificateManagerProvider;

  public AddKeystoreCertificateFragment_MembersInjector(
      Provider<CertificateManager> certificateManagerProvider) {
    this.certificateManagerProvider = certificateManagerProvider;
  }

  public static MembersInjector<AddKeystoreCertificateFragment> create(
      Provider<CertificateManager> certificateManagerProvider) {
    return new AddKeystoreCertificateFragment_MembersInjector(certificateManagerProvider);
  }

  @Override
  public void injectMembers(AddKeystoreCertificateFragment instance) {
    // get() runs on every injection, so a fragment that is injected again receives whatever the
    // provider returns at that time.
    injectCertificateManager(instance, certificateManagerProvider.get());
  }

  public static void injectCertificateManager(AddKeystoreCertificateFragment instance,
      CertificateManager certificateManager) {
    // Assigns the field directly, so it must be visible from this package.
    instance.certificateManager = certificateManager;
  }
}
