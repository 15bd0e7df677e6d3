/*
 * Injects the "my_keys" presenter into MyKeystoreFragment's package-visible field. injectMembers
 * fetches one presenter from the provider per call and passes it to the static injectMPresenter. A
 * component that already holds a presenter can call injectMPresenter directly. It writes the field
 * without any checks, so a second injection replaces the earlier presenter.
 */
package com.android.email.activity.security;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class MyKeystoreFragment_MembersInjector implements MembersInjector<MyKeystoreFragment> {
  private final Provider<KeystoreContract.Presenter> mPresenterProvider;

  public MyKeystoreFragment_MembersInjector(Provider<KeystoreContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MyKeystoreFragment> create(Provider<KeystoreContract.Presenter> mPresenterProvider) {
    return new MyKeystoreFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MyKeystoreFragment instance) {
    // The provider is queried on every injection, so whether two fragments share a presenter
    // depends on how that provider was scoped.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  @Named("my_keys")
  public static void injectMPresenter(MyKeystoreFragment instance,
      KeystoreContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
