/*
 * Assigns the mailboxesRepository field of an EasCalendarProtocolHandlerBase. injectMembers takes
 * the value from the Provider, while the static injectMailboxesRepository takes it directly, which
 * is the path the component uses.
 */
package com.android.exchange.eas.protocolHandlers;

import com.android.emailcommon.repository.DbMailboxesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EasCalendarProtocolHandlerBase_MembersInjector implements MembersInjector<EasCalendarProtocolHandlerBase> {
  private final Provider<DbMailboxesRepository> mailboxesRepositoryProvider;

  public EasCalendarProtocolHandlerBase_MembersInjector(
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider) {
    this.mailboxesRepositoryProvider = mailboxesRepositoryProvider;
  }

  public static MembersInjector<EasCalendarProtocolHandlerBase> create(
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider) {
    return new EasCalendarProtocolHandlerBase_MembersInjector(mailboxesRepositoryProvider);
  }

  @Override
  public void injectMembers(EasCalendarProtocolHandlerBase instance) {
    // Calls get() on the provider at each injection, so the provider decides whether handlers
    // share one repository.
    injectMailboxesRepository(instance, mailboxesRepositoryProvider.get());
  }

  public static void injectMailboxesRepository(EasCalendarProtocolHandlerBase instance,
      DbMailboxesRepository mailboxesRepository) {
    // The field is written directly, so it must stay visible to this package.
    instance.mailboxesRepository = mailboxesRepository;
  }
}
