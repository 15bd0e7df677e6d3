/*
 * Sets the AccountManager field of a ShowOrCreateActivity from its provider. injectMembers fetches
 * one value and passes it to the static setter, which writes the field directly.
 */
package com.elrero.contacts.activities;

import com.elrero.core.account.AccountManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ShowOrCreateActivity_MembersInjector implements MembersInjector<ShowOrCreateActivity> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public ShowOrCreateActivity_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<ShowOrCreateActivity> create(Provider<AccountManager> mAccountManagerProvider) {
    return new ShowOrCreateActivity_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(ShowOrCreateActivity instance) {
    // This must run before onCreate reads mAccountManager. The activity ensures that by injecting
    // first.
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMAccountManager(ShowOrCreateActivity instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
