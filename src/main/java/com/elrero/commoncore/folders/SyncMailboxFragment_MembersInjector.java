/*
 * Sets the repository and preferences fields of a SyncMailboxFragment from two providers.
 * injectMembers fetches one value from each provider, repository first, and assigns them through
 * the static per-field methods, which write the fragment's fields directly.
 */
package com.elrero.commoncore.folders;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbMailboxesRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SyncMailboxFragment_MembersInjector implements MembersInjector<SyncMailboxFragment> {
  private final Provider<DbMailboxesRepository> mailboxesRepositoryProvider;

  private final Provider<Preferences> mPreferencesProvider;

  /**
   * Providers are stored, not resolved, so no value is fetched until injectMembers runs.
   */
  public SyncMailboxFragment_MembersInjector(Provider<DbMailboxesRepository> mailboxesRepositoryProvider,
      Provider<Preferences> mPreferencesProvider) {
    this.mailboxesRepositoryProvider = mailboxesRepositoryProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<SyncMailboxFragment> create(
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider, Provider<Preferences> mPreferencesProvider) {
    return new SyncMailboxFragment_MembersInjector(mailboxesRepositoryProvider, mPreferencesProvider);
  }

  /**
   * Values are fetched at call time, so a provider bound per instance gives each fragment its own
   * object.
   */
  @Override
  public void injectMembers(SyncMailboxFragment instance) {
    injectMailboxesRepository(instance, mailboxesRepositoryProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * The annotation records the fully qualified field this method assigns.
   */
  @InjectedFieldSignature("com.elrero.commoncore.folders.SyncMailboxFragment.mailboxesRepository")
  public static void injectMailboxesRepository(SyncMailboxFragment instance, DbMailboxesRepository mailboxesRepository) {
    instance.mailboxesRepository = mailboxesRepository;
  }

  @InjectedFieldSignature("com.elrero.commoncore.folders.SyncMailboxFragment.mPreferences")
  public static void injectMPreferences(SyncMailboxFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
