/*
 * Copies a Preferences instance from a Dagger provider into the fragment's package-private
 * mPreferences field. injectMembers asks the provider for one value per call and passes it to the
 * static injectMPreferences, which a caller that already holds an instance can also use directly.
 */
package com.android.app.settings.fragment;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationGeneralPreferenceFragment_MembersInjector implements MembersInjector<NotificationGeneralPreferenceFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  public NotificationGeneralPreferenceFragment_MembersInjector(
      Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<NotificationGeneralPreferenceFragment> create(
      Provider<Preferences> mPreferencesProvider) {
    return new NotificationGeneralPreferenceFragment_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(NotificationGeneralPreferenceFragment instance) {
    // The provider is asked again on each call, so whether the fragments share one instance
    // depends on the provider's scope.
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(NotificationGeneralPreferenceFragment instance,
      Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
