/*
 * Sets the activity's injected presenter field from a provider. Each injectMembers call asks the
 * provider for a presenter, so whether instances are shared depends on the provider given to
 * create. The static injectMPresenter writes the field directly, which works only because
 * mPresenter in the activity is package-visible.
 */
package com.android.email.activity.security.classification;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailClassificationActivity_MembersInjector implements MembersInjector<EmailClassificationActivity> {
  private final Provider<EmailClassificationMarkersContract.Presenter> mPresenterProvider;

  public EmailClassificationActivity_MembersInjector(
      Provider<EmailClassificationMarkersContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EmailClassificationActivity> create(
      Provider<EmailClassificationMarkersContract.Presenter> mPresenterProvider) {
    return new EmailClassificationActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EmailClassificationActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(EmailClassificationActivity instance,
      EmailClassificationMarkersContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
