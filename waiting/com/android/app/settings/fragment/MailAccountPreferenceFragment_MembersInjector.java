/*
 * Sets the three injected fields of MailAccountPreferenceFragment. The object keeps one provider
 * per dependency. injectMembers pulls an instance from each provider and passes it to a static
 * setter that assigns the fragment's package-private field. The fragment reads mPreferences while
 * binding and mAccountManager only in saveSettings.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.elrero.core.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MailAccountPreferenceFragment_MembersInjector implements MembersInjector<MailAccountPreferenceFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<UserSetStore> mUserSetStoreProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public MailAccountPreferenceFragment_MembersInjector(Provider<Preferences> mPreferencesProvider,
      Provider<UserSetStore> mUserSetStoreProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mUserSetStoreProvider = mUserSetStoreProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<MailAccountPreferenceFragment> create(
      Provider<Preferences> mPreferencesProvider, Provider<UserSetStore> mUserSetStoreProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new MailAccountPreferenceFragment_MembersInjector(mPreferencesProvider, mUserSetStoreProvider, mAccountManagerProvider);
  }

  /**
   * Each call asks every provider again, so whether instances are shared depends on the providers'
   * bindings.
   */
  @Override
  public void injectMembers(MailAccountPreferenceFragment instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMUserSetStore(instance, mUserSetStoreProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * These direct field writes depend on the fragment's fields being package-private and in this
   * same package.
   */
  public static void injectMPreferences(MailAccountPreferenceFragment instance,
      Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMUserSetStore(MailAccountPreferenceFragment instance,
      UserSetStore mUserSetStore) {
    instance.mUserSetStore = mUserSetStore;
  }

  public static void injectMAccountManager(MailAccountPreferenceFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
