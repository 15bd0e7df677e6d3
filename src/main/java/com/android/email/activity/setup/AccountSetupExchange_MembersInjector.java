/*
 * Dagger members injector that fills the three package-visible @Inject fields of
 * AccountSetupExchange from providers. The constructor, or create, captures one provider per
 * field. injectMembers then asks each provider for a value on every call and assigns it through
 * the matching static helper. Whether a call yields a fresh or a shared instance depends on the
 * providers passed in.
 */
package com.android.email.activity.setup;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountSetupExchange_MembersInjector implements MembersInjector<AccountSetupExchange> {
  private final Provider<AccountPreferences> mAccountPreferenceProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<NotificationController> mNotificationControllerProvider;

  public AccountSetupExchange_MembersInjector(
      Provider<AccountPreferences> mAccountPreferenceProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mAccountPreferenceProvider = mAccountPreferenceProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<AccountSetupExchange> create(
      Provider<AccountPreferences> mAccountPreferenceProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    return new AccountSetupExchange_MembersInjector(mAccountPreferenceProvider, mPreferencesProvider, mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(AccountSetupExchange instance) {
    // The three fields are independent, so the order of these assignments does not matter.
    injectMAccountPreference(instance, mAccountPreferenceProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  /**
   * The static helpers can also set a single field directly. They can write the field because it
   * is package-private and this class is in the same package.
   */
  public static void injectMAccountPreference(AccountSetupExchange instance,
      AccountPreferences mAccountPreference) {
    instance.mAccountPreference = mAccountPreference;
  }

  public static void injectMPreferences(AccountSetupExchange instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMNotificationController(AccountSetupExchange instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }
}
