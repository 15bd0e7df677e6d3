/*
 * Assigns the three injected dependencies of a SelectionBuilder from stored providers. On every
 * call, injectMembers asks each provider for a value and writes it straight into the
 * package-private fields. It sets the accounts repository first, then the mailbox repository, then
 * the preferences. The static inject methods let each field be set on its own.
 */
package com.android.emailcommon.provider;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectionBuilder_MembersInjector implements MembersInjector<SelectionBuilder> {
  private final Provider<DbAccountsRepository> mAccountsRepositoryProvider;

  private final Provider<DbMailboxesRepository> mMailboxRepositoryProvider;

  private final Provider<Preferences> mPreferencesProvider;

  /**
   * Providers are stored rather than resolved, so values are fetched only when injectMembers runs.
   */
  public SelectionBuilder_MembersInjector(
      Provider<DbAccountsRepository> mAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> mMailboxRepositoryProvider,
      Provider<Preferences> mPreferencesProvider) {
    this.mAccountsRepositoryProvider = mAccountsRepositoryProvider;
    this.mMailboxRepositoryProvider = mMailboxRepositoryProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  /**
   * Static factory that returns the same injector the constructor builds.
   */
  public static MembersInjector<SelectionBuilder> create(
      Provider<DbAccountsRepository> mAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> mMailboxRepositoryProvider,
      Provider<Preferences> mPreferencesProvider) {
    return new SelectionBuilder_MembersInjector(
        mAccountsRepositoryProvider, mMailboxRepositoryProvider, mPreferencesProvider);
  }

  @Override
  public void injectMembers(SelectionBuilder instance) {
    // Each get call is made again on every injection, so the provider decides whether instances
    // are shared.
    injectMAccountsRepository(instance, mAccountsRepositoryProvider.get());
    injectMMailboxRepository(instance, mMailboxRepositoryProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMAccountsRepository(
      SelectionBuilder instance, DbAccountsRepository mAccountsRepository) {
    instance.mAccountsRepository = mAccountsRepository;
  }

  public static void injectMMailboxRepository(
      SelectionBuilder instance, DbMailboxesRepository mMailboxRepository) {
    instance.mMailboxRepository = mMailboxRepository;
  }

  public static void injectMPreferences(
      SelectionBuilder instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
