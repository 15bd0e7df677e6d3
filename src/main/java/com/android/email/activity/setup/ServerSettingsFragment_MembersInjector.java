/*
 * Dagger members injector that sets mPreferences on ServerSettingsFragment, taking a fresh value
 * from its provider on each call.
 */
package com.android.email.activity.setup;

import com.android.email.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerSettingsFragment_MembersInjector implements MembersInjector<ServerSettingsFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  public ServerSettingsFragment_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<ServerSettingsFragment> create(Provider<Preferences> mPreferencesProvider) {
    return new ServerSettingsFragment_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(ServerSettingsFragment instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(ServerSettingsFragment instance,
      Preferences mPreferences) {
    // Direct field access, so mPreferences must stay non-private and inside this package.
    instance.mPreferences = mPreferences;
  }
}
