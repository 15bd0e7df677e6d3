/*
 * Fills the fragment's presenter field from a provider. This is how the fragment's injected
 * dependency is set when AndroidSupportInjection.inject runs.
 */
package com.android.email.activity.setup.email_aliases;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailAlasesSettingFragment_MembersInjector implements MembersInjector<EmailAlasesSettingFragment> {
  private final Provider<EmailAliasesContract.Presenter> mPresenterProvider;

  public EmailAlasesSettingFragment_MembersInjector(
      Provider<EmailAliasesContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EmailAlasesSettingFragment> create(
      Provider<EmailAliasesContract.Presenter> mPresenterProvider) {
    return new EmailAlasesSettingFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EmailAlasesSettingFragment instance) {
    // Asks the provider on each call, so whether fragments share one presenter depends on the
    // provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(EmailAlasesSettingFragment instance,
      EmailAliasesContract.Presenter mPresenter) {
    // Direct assignment works because mPresenter is package-private in this same package.
    instance.mPresenter = mPresenter;
  }
}
