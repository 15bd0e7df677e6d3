/*
 * Sets the account manager on an AccountNavigationHeaderLayout in one of two ways: through
 * injectMembers, which asks the provider for a value on each call, or directly through the static
 * injectAccountManager.
 */
package com.elrero.widget;

import com.elrero.core.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountNavigationHeaderLayout_MembersInjector implements MembersInjector<AccountNavigationHeaderLayout> {
  private final Provider<AccountManager> accountManagerProvider;

  public AccountNavigationHeaderLayout_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<AccountNavigationHeaderLayout> create(
      Provider<AccountManager> accountManagerProvider) {
    return new AccountNavigationHeaderLayout_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(AccountNavigationHeaderLayout instance) {
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(AccountNavigationHeaderLayout instance,
      AccountManager accountManager) {
    // This is a plain field write, so the field must be visible within this package.
    instance.accountManager = accountManager;
  }
}
