/*
 * Injects both of CertificatesDialog's presenter fields, each from its own Provider. injectMembers
 * first fills the base dialog's presenter through BaseViewDialog_MembersInjector.injectPresenter,
 * then sets the dialog's own injectedPresenter. Both values are fetched at injection time, so
 * whether they are the same instance depends on how the two providers are bound.
 */
package com.android.email.activity.security;

import com.elrero.androidcommon.mvp.BaseViewDialog_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CertificatesDialog_MembersInjector implements MembersInjector<CertificatesDialog> {
  private final Provider<CertificatesContract.Presenter> presenterProvider;

  private final Provider<CertificatesContract.Presenter> injectedPresenterProvider;

  public CertificatesDialog_MembersInjector(
      Provider<CertificatesContract.Presenter> presenterProvider,
      Provider<CertificatesContract.Presenter> injectedPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.injectedPresenterProvider = injectedPresenterProvider;
  }

  public static MembersInjector<CertificatesDialog> create(
      Provider<CertificatesContract.Presenter> presenterProvider,
      Provider<CertificatesContract.Presenter> injectedPresenterProvider) {
    return new CertificatesDialog_MembersInjector(presenterProvider, injectedPresenterProvider);
  }

  @Override
  public void injectMembers(CertificatesDialog instance) {
    // The base-class field is filled first, then the subclass field, matching the class hierarchy.
    BaseViewDialog_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectInjectedPresenter(instance, injectedPresenterProvider.get());
  }

  public static void injectInjectedPresenter(CertificatesDialog instance,
      CertificatesContract.Presenter injectedPresenter) {
    // Writes the field directly, which needs it to be visible within this package.
    instance.injectedPresenter = injectedPresenter;
  }
}
