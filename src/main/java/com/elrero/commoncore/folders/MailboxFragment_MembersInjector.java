/*
 * Fills MailboxFragment's two injected fields from providers: injectMembers asks each provider for
 * a value and writes it straight into the fragment's package-visible field. The static inject
 * methods set one field each and can be used without an instance of this class.
 */
package com.elrero.commoncore.folders;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbMailboxesRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MailboxFragment_MembersInjector implements MembersInjector<MailboxFragment> {
  private final Provider<DbMailboxesRepository> mailboxesRepositoryProvider;

  private final Provider<Preferences> mPreferencesProvider;

  public MailboxFragment_MembersInjector(Provider<DbMailboxesRepository> mailboxesRepositoryProvider,
      Provider<Preferences> mPreferencesProvider) {
    this.mailboxesRepositoryProvider = mailboxesRepositoryProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<MailboxFragment> create(
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider, Provider<Preferences> mPreferencesProvider) {
    return new MailboxFragment_MembersInjector(mailboxesRepositoryProvider, mPreferencesProvider);
  }

  /**
   * Each call asks the providers again, so whether the fragment gets a shared or a new object
   * depends on how the providers are bound.
   */
  @Override
  public void injectMembers(MailboxFragment instance) {
    injectMailboxesRepository(instance, mailboxesRepositoryProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * The annotation names the field this method writes.
   */
  @InjectedFieldSignature("com.elrero.commoncore.folders.MailboxFragment.mailboxesRepository")
  public static void injectMailboxesRepository(MailboxFragment instance, DbMailboxesRepository mailboxesRepository) {
    instance.mailboxesRepository = mailboxesRepository;
  }

  @InjectedFieldSignature("com.elrero.commoncore.folders.MailboxFragment.mPreferences")
  public static void injectMPreferences(MailboxFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
