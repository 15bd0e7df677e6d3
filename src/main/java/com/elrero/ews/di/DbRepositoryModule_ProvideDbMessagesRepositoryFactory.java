/*
 * Supplies a DbMessagesRepository from DbRepositoryModule.provideDbMessagesRepository, given a
 * Context, a DbMailboxesRepository and the dispatcher from defaultDispatcherProvider. Resolving it
 * resolves the mailboxes provider, which in turn needs accounts and contacts repositories. get()
 * fetches all three values, and the static helper throws on a null module result.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DbRepositoryModule_ProvideDbMessagesRepositoryFactory implements Factory<DbMessagesRepository> {
  private final DbRepositoryModule module;

  private final Provider<Context> contextProvider;

  /**
   * Resolving this provider can cascade into the accounts and contacts bindings, because the
   * mailboxes repository requires both.
   */
  private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public DbRepositoryModule_ProvideDbMessagesRepositoryFactory(DbRepositoryModule module,
      Provider<Context> contextProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public DbMessagesRepository get() {
    // Each call resolves the providers in order: context, mailboxes repository, dispatcher.
    return provideDbMessagesRepository(module, contextProvider.get(), dbMailboxesRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static DbRepositoryModule_ProvideDbMessagesRepositoryFactory create(
      DbRepositoryModule module, Provider<Context> contextProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new DbRepositoryModule_ProvideDbMessagesRepositoryFactory(module, contextProvider, dbMailboxesRepositoryProvider, defaultDispatcherProvider);
  }

  public static DbMessagesRepository provideDbMessagesRepository(DbRepositoryModule instance,
      Context context, DbMailboxesRepository dbMailboxesRepository,
      CoroutineDispatcher defaultDispatcher) {
    // Arguments go to the module method unchanged and in the same order. A null return raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDbMessagesRepository(context, dbMailboxesRepository, defaultDispatcher));
  }
}
