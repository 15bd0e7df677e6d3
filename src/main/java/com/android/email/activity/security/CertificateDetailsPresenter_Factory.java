/*
 * Builds CertificateDetailsPresenter instances for dependency injection. get() pulls a
 * CertificateManager from the Provider on each call and passes it to the constructor, so every
 * call returns a new presenter. create() only wraps the provider, while newInstance builds a
 * presenter from a manager already in hand.
 */
package com.android.email.activity.security;

import com.elrero.core.security.CertificateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CertificateDetailsPresenter_Factory implements Factory<CertificateDetailsPresenter> {
  private final Provider<CertificateManager> certificateManagerProvider;

  public CertificateDetailsPresenter_Factory(
      Provider<CertificateManager> certificateManagerProvider) {
    this.certificateManagerProvider = certificateManagerProvider;
  }

  @Override
  public CertificateDetailsPresenter get() {
    return newInstance(certificateManagerProvider.get());
  }

  public static CertificateDetailsPresenter_Factory create(
      Provider<CertificateManager> certificateManagerProvider) {
    return new CertificateDetailsPresenter_Factory(certificateManagerProvider);
  }

  /**
   * Being in the same package lets this reach the presenter's package-private constructor.
   */
  public static CertificateDetailsPresenter newInstance(CertificateManager certificateManager) {
    return new CertificateDetailsPresenter(certificateManager);
  }
}
