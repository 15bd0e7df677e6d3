/*
 * Fills AlertActivity's two injected fields. injectMembers asks each Provider once and hands the
 * value to the static setter for that field, which assigns it directly. The constructor and create
 * only store the providers.
 */
package com.elrero.calendar.alerts;

import com.elrero.core.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertActivity_MembersInjector implements MembersInjector<AlertActivity> {
  private final Provider<AlertHelper> mAlertHelperProvider;
  private final Provider<AccountManager> mAccountManagerProvider;

  public AlertActivity_MembersInjector(Provider<AlertHelper> mAlertHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mAlertHelperProvider = mAlertHelperProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<AlertActivity> create(Provider<AlertHelper> mAlertHelperProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new AlertActivity_MembersInjector(mAlertHelperProvider, mAccountManagerProvider);
  }

  /**
   * Must run before the activity uses mAlertHelper, and AlertActivity.onCreate injects before
   * anything else.
   */
  @Override
  public void injectMembers(AlertActivity instance) {
    injectMAlertHelper(instance, mAlertHelperProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMAlertHelper(AlertActivity instance, AlertHelper mAlertHelper) {
    instance.mAlertHelper = mAlertHelper;
  }

  public static void injectMAccountManager(AlertActivity instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
