/*
 * Fills the three injected fields of AccountSettingsActivity, which are account preferences,
 * general preferences and the notification controller, each from its own provider. injectMembers
 * fetches one value from each provider and assigns them in that fixed order through the static
 * setters. Each setter assigns its field directly and can be used alone. The activity calls for
 * this injection in onCreate before super.onCreate, so the getters it overrides return these
 * values.
 */
package com.android.email.activity.setup;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountSettingsActivity_MembersInjector implements MembersInjector<AccountSettingsActivity> {
  private final Provider<AccountPreferences> mAccountPreferenceProvider;
  private final Provider<Preferences> mPreferencesProvider;
  private final Provider<NotificationController> mNotificationControllerProvider;

  /**
   * Providers are kept as given and not queried until injectMembers runs, so building the injector
   * does no work.
   */
  public AccountSettingsActivity_MembersInjector(Provider<AccountPreferences> mAccountPreferenceProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationController> mNotificationControllerProvider) {  
    this.mAccountPreferenceProvider = mAccountPreferenceProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<AccountSettingsActivity> create(Provider<AccountPreferences> mAccountPreferenceProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<NotificationController> mNotificationControllerProvider) {  
      return new AccountSettingsActivity_MembersInjector(mAccountPreferenceProvider, mPreferencesProvider, mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(AccountSettingsActivity instance) {  
    // Each provider is called exactly once per injection; if one throws, the fields after it stay
    // unassigned.
    injectMAccountPreference(instance, mAccountPreferenceProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  /**
   * This works only because the field is package-visible and this class shares the activity's
   * package.
   */
  public static void injectMAccountPreference(AccountSettingsActivity instance, AccountPreferences mAccountPreference) {  
    instance.mAccountPreference = mAccountPreference;
  }

  public static void injectMPreferences(AccountSettingsActivity instance, Preferences mPreferences) {  
    instance.mPreferences = mPreferences;
  }

  public static void injectMNotificationController(AccountSettingsActivity instance, NotificationController mNotificationController) {  
    instance.mNotificationController = mNotificationController;
  }
}
