/*
 * Builds EmailAliasesPresenter for Dagger. get() takes an AccountPreferences from the provider on
 * each call and hands it to the package-visible injected constructor through newInstance.
 */
package com.android.email.activity.setup.email_aliases;

import com.android.email.AccountPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmailAliasesPresenter_Factory implements Factory<EmailAliasesPresenter> {
  private final Provider<AccountPreferences> preferencesProvider;

  public EmailAliasesPresenter_Factory(Provider<AccountPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public EmailAliasesPresenter get() {
    // Each call creates a new presenter, so no instance is shared between callers.
    return newInstance(preferencesProvider.get());
  }

  /**
   * Wraps the provider.
   */
  public static EmailAliasesPresenter_Factory create(
      Provider<AccountPreferences> preferencesProvider) {
    return new EmailAliasesPresenter_Factory(preferencesProvider);
  }

  public static EmailAliasesPresenter newInstance(AccountPreferences preferences) {
    return new EmailAliasesPresenter(preferences);
  }
}
