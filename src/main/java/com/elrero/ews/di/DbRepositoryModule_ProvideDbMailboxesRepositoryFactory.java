/*
 * Supplies a DbMailboxesRepository by passing a Context, a DbAccountsRepository, a
 * DbContactsRepository and a CoroutineDispatcher to
 * DbRepositoryModule.provideDbMailboxesRepository. It depends on the other repository bindings.
 * Asking this factory for a repository also asks the accounts and contacts providers, and the
 * contacts binding needs an accounts repository of its own. Each get() resolves all four
 * providers, and the static helper null-checks the result.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DbRepositoryModule_ProvideDbMailboxesRepositoryFactory implements Factory<DbMailboxesRepository> {
  private final DbRepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  /**
   * Getting a contacts repository from this provider also requires resolving an accounts
   * repository through the contacts binding.
   */
  private final Provider<DbContactsRepository> dbContactsRepositoryProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public DbRepositoryModule_ProvideDbMailboxesRepositoryFactory(DbRepositoryModule module,
      Provider<Context> contextProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbContactsRepository> dbContactsRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.dbContactsRepositoryProvider = dbContactsRepositoryProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DbMailboxesRepository get() {
    // All four providers are called on every get(), in argument order. With unscoped upstream
    // bindings, each call also builds fresh accounts and contacts repositories.
    return provideDbMailboxesRepository(module, contextProvider.get(), dbAccountsRepositoryProvider.get(), dbContactsRepositoryProvider.get(), dispatcherProvider.get());
  }

  public static DbRepositoryModule_ProvideDbMailboxesRepositoryFactory create(
      DbRepositoryModule module, Provider<Context> contextProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbContactsRepository> dbContactsRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new DbRepositoryModule_ProvideDbMailboxesRepositoryFactory(module, contextProvider, dbAccountsRepositoryProvider, dbContactsRepositoryProvider, dispatcherProvider);
  }

  public static DbMailboxesRepository provideDbMailboxesRepository(DbRepositoryModule instance,
      Context context, DbAccountsRepository dbAccountsRepository,
      DbContactsRepository dbContactsRepository, CoroutineDispatcher dispatcher) {
    // Usable without providers when the caller already holds all four objects. A null result still
    // fails with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDbMailboxesRepository(context, dbAccountsRepository, dbContactsRepository, dispatcher));
  }
}
