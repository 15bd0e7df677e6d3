/*
 * Supplies a DbAccountsRepository by calling DbRepositoryModule.provideDbAccountsRepository with a
 * Context and a CoroutineDispatcher taken from providers. get() pulls fresh values from both
 * providers on every call and passes them to the static helper, which rejects a null result.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.emailcommon.repository.DbAccountsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DbRepositoryModule_ProvideDbAccountsRepositoryFactory implements Factory<DbAccountsRepository> {
  private final DbRepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public DbRepositoryModule_ProvideDbAccountsRepositoryFactory(DbRepositoryModule module,
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Nothing is cached here: each get() calls the module method again. Any single-instance behavior
   * must come from scoping applied around this factory.
   */
  @Override
  public DbAccountsRepository get() {
    return provideDbAccountsRepository(module, contextProvider.get(), dispatcherProvider.get());
  }

  public static DbRepositoryModule_ProvideDbAccountsRepositoryFactory create(DbRepositoryModule module,
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new DbRepositoryModule_ProvideDbAccountsRepositoryFactory(module, contextProvider, dispatcherProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
   * null repository is never handed out.
   */
  public static DbAccountsRepository provideDbAccountsRepository(DbRepositoryModule instance,
      Context context, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(instance.provideDbAccountsRepository(context, dispatcher));
  }
}
