/*
 * Fills DefaultContactBrowseListFragment's two injected fields. The constructor, reached directly
 * or through create, only stores one provider per field. injectMembers takes one value from each
 * provider per call and writes it into the package-visible field, the account manager first and
 * then the preferences. Each static inject method does a single write with a value the caller
 * already holds.
 */
package com.elrero.contacts.list;

import com.android.email.Preferences;
import com.elrero.core.account.AccountManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DefaultContactBrowseListFragment_MembersInjector implements MembersInjector<DefaultContactBrowseListFragment> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  public DefaultContactBrowseListFragment_MembersInjector(Provider<AccountManager> mAccountManagerProvider, Provider<Preferences> mPreferencesProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<DefaultContactBrowseListFragment> create(Provider<AccountManager> mAccountManagerProvider, Provider<Preferences> mPreferencesProvider) {
    return new DefaultContactBrowseListFragment_MembersInjector(mAccountManagerProvider, mPreferencesProvider);
  }

  @Override
  public void injectMembers(DefaultContactBrowseListFragment instance) {
    // The two writes are independent. If the first get throws, the preferences field is left
    // unset.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMAccountManager(DefaultContactBrowseListFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMPreferences(DefaultContactBrowseListFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
