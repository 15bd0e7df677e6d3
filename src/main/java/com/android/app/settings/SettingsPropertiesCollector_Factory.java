/*
 * Builds a SettingsPropertiesCollector for Dagger from providers of the application Context,
 * AccountPreferences, Preferences and AccountManager. The providers are stored at construction.
 * Each get call resolves all four once, in that order, and passes them to newInstance, which only
 * calls the collector's constructor. Because of that constructor, each collector made this way
 * reads the calendar preferences and creates a contacts preferences object at build time.
 */
package com.android.app.settings;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.core.account.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPropertiesCollector_Factory implements Factory<SettingsPropertiesCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public SettingsPropertiesCollector_Factory(Provider<Context> contextProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<Preferences> preferencesProvider, Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.preferencesProvider = preferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public SettingsPropertiesCollector get() {
    // The argument order must match newInstance: context, account preferences, preferences, then
    // account manager.
    return newInstance(contextProvider.get(), accountPreferencesProvider.get(), preferencesProvider.get(), accountManagerProvider.get());
  }

  public static SettingsPropertiesCollector_Factory create(Provider<Context> contextProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<Preferences> preferencesProvider, Provider<AccountManager> accountManagerProvider) {
    // Same result as the public constructor; nothing is resolved until get.
    return new SettingsPropertiesCollector_Factory(contextProvider, accountPreferencesProvider, preferencesProvider, accountManagerProvider);
  }

  public static SettingsPropertiesCollector newInstance(Context context,
      AccountPreferences accountPreferences, Preferences preferences,
      AccountManager accountManager) {
    // Direct construction for callers that already hold the four dependencies.
    return new SettingsPropertiesCollector(context, accountPreferences, preferences, accountManager);
  }
}
