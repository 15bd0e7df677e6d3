/*
 * Fills CertificateAuthoritiesFragment's presenter field from a Provider under Dagger's
 * MembersInjector contract. injectMembers takes one presenter from the provider on each call. It
 * assigns that presenter through the static injectMPresenter, which can also be called alone. Its
 * @Named qualifier matches the fragment field's, so the presenter bound as certificate_authorities
 * is the one used.
 */
package com.android.email.activity.security;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class CertificateAuthoritiesFragment_MembersInjector implements MembersInjector<CertificateAuthoritiesFragment> {
  private final Provider<KeystoreContract.Presenter> mPresenterProvider;

  public CertificateAuthoritiesFragment_MembersInjector(
      Provider<KeystoreContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CertificateAuthoritiesFragment> create(
      Provider<KeystoreContract.Presenter> mPresenterProvider) {
    return new CertificateAuthoritiesFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CertificateAuthoritiesFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  @Named("certificate_authorities")
  public static void injectMPresenter(CertificateAuthoritiesFragment instance,
      KeystoreContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
