/*
 * Supplies a DbAttachmentsRepository by calling DbRepositoryModule.provideDbAttachmentsRepository
 * with a Context and the dispatcher from defaultDispatcherProvider. The constructor and create
 * only store the module and the providers. get() reads both providers and routes the values
 * through the static helper, which applies the null check.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.emailcommon.repository.DbAttachmentsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DbRepositoryModule_ProvideDbAttachmentsRepositoryFactory implements Factory<DbAttachmentsRepository> {
  private final DbRepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public DbRepositoryModule_ProvideDbAttachmentsRepositoryFactory(DbRepositoryModule module,
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  /**
   * Context is fetched before the dispatcher, matching the argument order of the module method.
   * Each call resolves both providers again.
   */
  @Override
  public DbAttachmentsRepository get() {
    return provideDbAttachmentsRepository(module, contextProvider.get(), defaultDispatcherProvider.get());
  }

  public static DbRepositoryModule_ProvideDbAttachmentsRepositoryFactory create(
      DbRepositoryModule module, Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new DbRepositoryModule_ProvideDbAttachmentsRepositoryFactory(module, contextProvider, defaultDispatcherProvider);
  }

  /**
   * Can be called directly with ready objects, bypassing the providers. A null return from the
   * module method still raises NullPointerException.
   */
  public static DbAttachmentsRepository provideDbAttachmentsRepository(DbRepositoryModule instance,
      Context context, CoroutineDispatcher defaultDispatcher) {
    return Preconditions.checkNotNullFromProvides(instance.provideDbAttachmentsRepository(context, defaultDispatcher));
  }
}
