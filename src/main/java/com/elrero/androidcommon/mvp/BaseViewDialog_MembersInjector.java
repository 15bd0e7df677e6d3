/*
 * Injects the presenter field of a BaseViewDialog. injectMembers asks the provider for a presenter
 * on every call and assigns it directly to the field. injectPresenter lets a caller assign a
 * presenter it already holds.
 */
package com.elrero.androidcommon.mvp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseViewDialog_MembersInjector<T> implements MembersInjector<BaseViewDialog<T>> {
  private final Provider<T> presenterProvider;

  public BaseViewDialog_MembersInjector(Provider<T> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <T> MembersInjector<BaseViewDialog<T>> create(
      Provider<T> presenterProvider) {
    return new BaseViewDialog_MembersInjector<T>(presenterProvider);
  }

  @Override
  public void injectMembers(BaseViewDialog<T> instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static <T> void injectPresenter(BaseViewDialog<T> instance, T presenter) {
    instance.presenter = presenter;
  }
}
