/*
 * Gives SelectAccountActivity its account manager: injectMembers reads the provider once per call
 * and assigns the package-private field. create builds the same injector as the constructor.
 */
package com.elrero.contacts.vcard;

import com.elrero.core.account.AccountManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectAccountActivity_MembersInjector implements MembersInjector<SelectAccountActivity> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public SelectAccountActivity_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<SelectAccountActivity> create(Provider<AccountManager> mAccountManagerProvider) {
    return new SelectAccountActivity_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(SelectAccountActivity instance) {
    // A new provider value is fetched on every injection, never cached here.
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMAccountManager(SelectAccountActivity instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
