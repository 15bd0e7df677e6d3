/*
 * Sets the fragment's injected presenter field: injectMembers fetches a presenter from the
 * Provider at call time and assigns it through injectMPresenter, which writes the package-private
 * field directly. The fragment triggers this from onAttach through AndroidSupportInjection, before
 * onCreate uses the presenter.
 */
package com.android.email.activity.security;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertificateDetailsFragment_MembersInjector implements MembersInjector<CertificateDetailsFragment> {
  private final Provider<CertificateDetailsContract.Presenter> mPresenterProvider;

  public CertificateDetailsFragment_MembersInjector(
      Provider<CertificateDetailsContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CertificateDetailsFragment> create(
      Provider<CertificateDetailsContract.Presenter> mPresenterProvider) {
    return new CertificateDetailsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CertificateDetailsFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(CertificateDetailsFragment instance,
      CertificateDetailsContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
