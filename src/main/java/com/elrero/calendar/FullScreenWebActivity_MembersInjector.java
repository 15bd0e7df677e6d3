/*
 * Fills the accountManager field of FullScreenWebActivity from a Provider, calling get() once per
 * injectMembers. The static injectAccountManager sets the field on its own.
 */
package com.elrero.calendar;

import com.elrero.core.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullScreenWebActivity_MembersInjector implements MembersInjector<FullScreenWebActivity> {
  private final Provider<AccountManager> accountManagerProvider;

  /**
   * The provider is kept and only queried when injectMembers runs.
   */
  public FullScreenWebActivity_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<FullScreenWebActivity> create(Provider<AccountManager> accountManagerProvider) {
    return new FullScreenWebActivity_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(FullScreenWebActivity instance) {
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(FullScreenWebActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
