/*
 * Fills the two injected fields of a PeopleActivity. injectMembers takes one value from each
 * provider and passes it to a static setter that writes the field directly. The static setters can
 * also be called on their own to set a single field without going through the providers.
 */
package com.elrero.contacts.activities;

import com.elrero.core.account.AccountManager;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class PeopleActivity_MembersInjector implements MembersInjector<PeopleActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public PeopleActivity_MembersInjector(Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider, Provider<AccountManager> mAccountManagerProvider) {
    this.mFragmentInjectorProvider = mFragmentInjectorProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<PeopleActivity> create(Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider, Provider<AccountManager> mAccountManagerProvider) {
    return new PeopleActivity_MembersInjector(mFragmentInjectorProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(PeopleActivity instance) {
    // Each get() returns whatever the provider's binding yields, a new or a shared object. The
    // fragment injector is written before the account manager.
    injectMFragmentInjector(instance, mFragmentInjectorProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static void injectMFragmentInjector(PeopleActivity instance, DispatchingAndroidInjector<Object> mFragmentInjector) {
    // This is a plain field assignment, so the field must be at least package-visible in
    // PeopleActivity for this class to compile.
    instance.mFragmentInjector = mFragmentInjector;
  }

  public static void injectMAccountManager(PeopleActivity instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
