/*
 * Gives a BaseAccountNotificationsPreferenceFragment its AccountPreferences during Dagger member
 * injection. The static create method and the constructor store a Provider. Each injectMembers
 * call asks that Provider for a value and passes it to injectPreferences, which writes the
 * fragment's preferences field directly. That field must therefore be reachable from this package.
 */
package com.android.app.settings.fragment.notification;

import com.android.email.AccountPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAccountNotificationsPreferenceFragment_MembersInjector implements MembersInjector<BaseAccountNotificationsPreferenceFragment> {
  /**
   * Held for the injector's lifetime and queried once per injected fragment, never at
   * construction.
   */
  private final Provider<AccountPreferences> preferencesProvider;

  public BaseAccountNotificationsPreferenceFragment_MembersInjector(
      Provider<AccountPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<BaseAccountNotificationsPreferenceFragment> create(
      Provider<AccountPreferences> preferencesProvider) {
    return new BaseAccountNotificationsPreferenceFragment_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(BaseAccountNotificationsPreferenceFragment instance) {
    // Provider.get runs on every call, so whether two fragments receive the same
    // AccountPreferences depends on how that binding is scoped, not on this class.
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Injects the "preferences" field of {@link BaseAccountNotificationsPreferenceFragment}.
   */
  public static void injectPreferences(BaseAccountNotificationsPreferenceFragment instance,
      AccountPreferences preferences) {
    // Writes the field with no null check, so a null the caller passes is stored as is.
    instance.preferences = preferences;
  }
}
