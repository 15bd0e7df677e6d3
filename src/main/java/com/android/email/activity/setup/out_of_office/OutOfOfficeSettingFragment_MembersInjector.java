/*
 * Fills OutOfOfficeSettingFragment's presenter field from a provider during the injection that
 * onAttach starts. The field is assigned directly, so it must stay non-private and in this
 * package.
 */
package com.android.email.activity.setup.out_of_office;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OutOfOfficeSettingFragment_MembersInjector
    implements MembersInjector<OutOfOfficeSettingFragment> {
  private final Provider<OutOfOfficeSettingsContract.Presenter> mPresenterProvider;

  public OutOfOfficeSettingFragment_MembersInjector(
      Provider<OutOfOfficeSettingsContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<OutOfOfficeSettingFragment> create(
      Provider<OutOfOfficeSettingsContract.Presenter> mPresenterProvider) {
    return new OutOfOfficeSettingFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(OutOfOfficeSettingFragment instance) {
    // Asks the provider on every injection, so each fragment instance gets whatever presenter the
    // binding supplies then.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * A static entry point that sets the field without a provider.
   */
  public static void injectMPresenter(OutOfOfficeSettingFragment instance,
      OutOfOfficeSettingsContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
