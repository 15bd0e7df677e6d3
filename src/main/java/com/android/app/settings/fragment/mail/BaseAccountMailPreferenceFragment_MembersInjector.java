/*
 * Dagger members injector for BaseAccountMailPreferenceFragment. It holds one provider per
 * injected field, and injectMembers takes an instance from each provider and assigns it straight
 * to the matching package-private field of the fragment. The static inject methods each perform
 * one such assignment, so any field can also be set on its own.
 */
package com.android.app.settings.fragment.mail;

import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.elrero.core.account.AccountManager;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAccountMailPreferenceFragment_MembersInjector implements MembersInjector<BaseAccountMailPreferenceFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<UserSetStore> mUserSetStoreProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<DMUseCase> mDMUseCaseProvider;

  private final Provider<DMSyncTrigger> mDMSyncTriggerProvider;

  /**
   * Stores the providers without calling them; instances are fetched only when injectMembers runs.
   */
  public BaseAccountMailPreferenceFragment_MembersInjector(
      Provider<Preferences> mPreferencesProvider, Provider<UserSetStore> mUserSetStoreProvider,
      Provider<AccountManager> mAccountManagerProvider, Provider<DMUseCase> mDMUseCaseProvider,
      Provider<DMSyncTrigger> mDMSyncTriggerProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mUserSetStoreProvider = mUserSetStoreProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mDMUseCaseProvider = mDMUseCaseProvider;
    this.mDMSyncTriggerProvider = mDMSyncTriggerProvider;
  }

  public static MembersInjector<BaseAccountMailPreferenceFragment> create(
      Provider<Preferences> mPreferencesProvider, Provider<UserSetStore> mUserSetStoreProvider,
      Provider<AccountManager> mAccountManagerProvider, Provider<DMUseCase> mDMUseCaseProvider,
      Provider<DMSyncTrigger> mDMSyncTriggerProvider) {
    return new BaseAccountMailPreferenceFragment_MembersInjector(mPreferencesProvider, mUserSetStoreProvider, mAccountManagerProvider, mDMUseCaseProvider, mDMSyncTriggerProvider);
  }

  /**
   * Calls each provider's get once per injection, in the order Preferences, UserSetStore,
   * AccountManager, DMUseCase, DMSyncTrigger, so a fragment injected twice gets whatever each
   * provider returns on the second call.
   */
  @Override
  public void injectMembers(BaseAccountMailPreferenceFragment instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMUserSetStore(instance, mUserSetStoreProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMDMUseCase(instance, mDMUseCaseProvider.get());
    injectMDMSyncTrigger(instance, mDMSyncTriggerProvider.get());
  }

  /**
   * Writes the field directly, which works because the fragment's injected fields are
   * package-private and this class is in the same package.
   */
  public static void injectMPreferences(BaseAccountMailPreferenceFragment instance,
      Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMUserSetStore(BaseAccountMailPreferenceFragment instance,
      UserSetStore mUserSetStore) {
    instance.mUserSetStore = mUserSetStore;
  }

  public static void injectMAccountManager(BaseAccountMailPreferenceFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMDMUseCase(BaseAccountMailPreferenceFragment instance,
      DMUseCase mDMUseCase) {
    instance.mDMUseCase = mDMUseCase;
  }

  public static void injectMDMSyncTrigger(BaseAccountMailPreferenceFragment instance,
      DMSyncTrigger mDMSyncTrigger) {
    instance.mDMSyncTrigger = mDMSyncTrigger;
  }
}
