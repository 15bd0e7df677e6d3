/*
 * Supplies a DMNetworkRepository by resolving a Context, a coroutine dispatcher, the DMDataSource
 * from the DMDataSource factory in this package and a DCEmailSender, then passing them to
 * EwsModule.provideDMNetworkRepository. The DMUseCase factory takes the result as its
 * Provider<DMNetworkRepository> input, linking data source, repository and use case into one
 * chain.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.elrero.ews.mail.DCEmailSender;
import com.elrero.ews.mail.network.repository.DMNetworkRepository;
import com.elrero.ews.mail.network.source.DMDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EwsModule_ProvideDMNetworkRepositoryFactory implements Factory<DMNetworkRepository> {
  private final EwsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * Resolving this provider runs the DMDataSource path with its own nine lookups, unless the
   * instance is cached before it reaches this factory.
   */
  private final Provider<DMDataSource> dmDataSourceProvider;

  private final Provider<DCEmailSender> dcEmailSenderProvider;

  public EwsModule_ProvideDMNetworkRepositoryFactory(EwsModule module,
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DMDataSource> dmDataSourceProvider, Provider<DCEmailSender> dcEmailSenderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.dmDataSourceProvider = dmDataSourceProvider;
    this.dcEmailSenderProvider = dcEmailSenderProvider;
  }

  /**
   * Each call fetches all four dependencies in argument order and calls the module again; no
   * result is kept here.
   */
  @Override
  public DMNetworkRepository get() {
    return provideDMNetworkRepository(module, contextProvider.get(), dispatcherProvider.get(), dmDataSourceProvider.get(), dcEmailSenderProvider.get());
  }

  public static EwsModule_ProvideDMNetworkRepositoryFactory create(EwsModule module,
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DMDataSource> dmDataSourceProvider, Provider<DCEmailSender> dcEmailSenderProvider) {
    return new EwsModule_ProvideDMNetworkRepositoryFactory(module, contextProvider, dispatcherProvider, dmDataSourceProvider, dcEmailSenderProvider);
  }

  /**
   * Rejects a null module result with a NullPointerException through checkNotNullFromProvides.
   */
  public static DMNetworkRepository provideDMNetworkRepository(EwsModule instance, Context context,
      CoroutineDispatcher dispatcher, DMDataSource dmDataSource, DCEmailSender dcEmailSender) {
    return Preconditions.checkNotNullFromProvides(instance.provideDMNetworkRepository(context, dispatcher, dmDataSource, dcEmailSender));
  }
}
