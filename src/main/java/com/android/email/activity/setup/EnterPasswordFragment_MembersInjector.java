/*
 * Fills the three injected fields of EnterPasswordFragment from providers given at construction.
 * injectMembers calls get on each provider once per injection, in the order notification
 * controller, account preferences, general preferences, and writes the package-private fields
 * directly. The static inject methods each set a single field, so a caller can assign one
 * dependency without the others.
 */
package com.android.email.activity.setup;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnterPasswordFragment_MembersInjector implements MembersInjector<EnterPasswordFragment> {
  /**
   * Providers are stored rather than values, so nothing is obtained until injectMembers runs.
   */
  private final Provider<NotificationController> mNotificationControllerProvider;

  private final Provider<AccountPreferences> mAccountPreferenceProvider;

  private final Provider<Preferences> mGeneralPreferencesProvider;

  public EnterPasswordFragment_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<AccountPreferences> mAccountPreferenceProvider,
      Provider<Preferences> mGeneralPreferencesProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
    this.mAccountPreferenceProvider = mAccountPreferenceProvider;
    this.mGeneralPreferencesProvider = mGeneralPreferencesProvider;
  }

  /**
   * Equivalent to calling the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<EnterPasswordFragment> create(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<AccountPreferences> mAccountPreferenceProvider,
      Provider<Preferences> mGeneralPreferencesProvider) {
    return new EnterPasswordFragment_MembersInjector(mNotificationControllerProvider, mAccountPreferenceProvider, mGeneralPreferencesProvider);
  }

  @Override
  public void injectMembers(EnterPasswordFragment instance) {
    // Each injection calls get again, so whether fragments share an instance depends on how the
    // provider is scoped.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
    injectMAccountPreference(instance, mAccountPreferenceProvider.get());
    injectMGeneralPreferences(instance, mGeneralPreferencesProvider.get());
  }

  public static void injectMNotificationController(EnterPasswordFragment instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }

  public static void injectMAccountPreference(EnterPasswordFragment instance,
      AccountPreferences mAccountPreference) {
    instance.mAccountPreference = mAccountPreference;
  }

  public static void injectMGeneralPreferences(EnterPasswordFragment instance,
      Preferences mGeneralPreferences) {
    instance.mGeneralPreferences = mGeneralPreferences;
  }
}
