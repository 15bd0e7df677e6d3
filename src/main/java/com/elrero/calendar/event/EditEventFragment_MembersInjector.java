/*
 * Sets the five injected fields of EditEventFragment from their providers. injectMembers does one
 * get per provider for each fragment, and each static inject method writes one field directly, so
 * those fields cannot be private.
 */
package com.elrero.calendar.event;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditEventFragment_MembersInjector implements MembersInjector<EditEventFragment> {
  private final Provider<AccountManager> mAccountManagerProvider;
  private final Provider<AccountPreferences> mAccountPreferencesProvider;
  private final Provider<EditEventHelper> mHelperProvider;
  private final Provider<Preferences> mPreferencesProvider;
  private final Provider<ClassificationStore> mStoreProvider;

  /**
   * Holds the providers only; nothing is fetched until injectMembers runs.
   */
  public EditEventFragment_MembersInjector(Provider<AccountManager> mAccountManagerProvider, Provider<AccountPreferences> mAccountPreferencesProvider, Provider<EditEventHelper> mHelperProvider, Provider<Preferences> mPreferencesProvider, Provider<ClassificationStore> mStoreProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mAccountPreferencesProvider = mAccountPreferencesProvider;
    this.mHelperProvider = mHelperProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mStoreProvider = mStoreProvider;
  }

  /**
   * Same as the constructor; the argument order must match the fields each provider feeds.
   */
  public static MembersInjector<EditEventFragment> create(Provider<AccountManager> mAccountManagerProvider, Provider<AccountPreferences> mAccountPreferencesProvider, Provider<EditEventHelper> mHelperProvider, Provider<Preferences> mPreferencesProvider, Provider<ClassificationStore> mStoreProvider) {
    return new EditEventFragment_MembersInjector(mAccountManagerProvider, mAccountPreferencesProvider, mHelperProvider, mPreferencesProvider, mStoreProvider);
  }

  @Override
  public void injectMembers(EditEventFragment instance) {
    // Fields are set in declaration order; EditEventFragment.onAttach starts this before
    // super.onAttach.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
    injectMHelper(instance, mHelperProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMStore(instance, mStoreProvider.get());
  }

  /**
   * Each static setter writes one field and can be called alone to set just that field.
   */
  public static void injectMAccountManager(EditEventFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMAccountPreferences(EditEventFragment instance, AccountPreferences mAccountPreferences) {
    instance.mAccountPreferences = mAccountPreferences;
  }

  public static void injectMHelper(EditEventFragment instance, EditEventHelper mHelper) {
    instance.mHelper = mHelper;
  }

  public static void injectMPreferences(EditEventFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMStore(EditEventFragment instance, ClassificationStore mStore) {
    instance.mStore = mStore;
  }
}
