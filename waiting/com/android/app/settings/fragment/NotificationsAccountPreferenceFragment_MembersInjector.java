/*
 * Sets the one injected field of NotificationsAccountPreferenceFragment: injectMembers takes an
 * AccountPreferences from the stored provider, and the static injectPreferences assigns it to the
 * fragment's package-private preferences field.
 */
package com.android.app.settings.fragment;

import com.android.email.AccountPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsAccountPreferenceFragment_MembersInjector implements MembersInjector<NotificationsAccountPreferenceFragment> {
  private final Provider<AccountPreferences> preferencesProvider;

  public NotificationsAccountPreferenceFragment_MembersInjector(
      Provider<AccountPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<NotificationsAccountPreferenceFragment> create(
      Provider<AccountPreferences> preferencesProvider) {
    return new NotificationsAccountPreferenceFragment_MembersInjector(preferencesProvider);
  }

  /**
   * The provider is asked on every injection, so each fragment gets whatever instance its binding
   * yields.
   */
  @Override
  public void injectMembers(NotificationsAccountPreferenceFragment instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(NotificationsAccountPreferenceFragment instance,
      AccountPreferences preferences) {
    instance.preferences = preferences;
  }
}
