/*
 * Dagger factory that builds a MessageFetcher: get pulls a Context, Preferences and DMUseCase from
 * their providers and hands them to the module's provideMessageFetcher, and a null result is
 * rejected.
 */
package com.android.exchange;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.ews.mail.usecase.DMUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageFetcherModule_ProvideMessageFetcherFactory
    implements Factory<MessageFetcher> {
  private final MessageFetcherModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  public MessageFetcherModule_ProvideMessageFetcherFactory(
      MessageFetcherModule module,
      Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DMUseCase> dmUseCaseProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
  }

  @Override
  public MessageFetcher get() {
    // Each call to get asks all three providers again, so whether instances are shared depends on
    // how those providers are bound.
    return provideMessageFetcher(
        module, contextProvider.get(), preferencesProvider.get(), dmUseCaseProvider.get());
  }

  /**
   * Only stores the module and providers without calling them, so nothing is built until get runs.
   */
  public static MessageFetcherModule_ProvideMessageFetcherFactory create(
      MessageFetcherModule module,
      Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<DMUseCase> dmUseCaseProvider) {
    return new MessageFetcherModule_ProvideMessageFetcherFactory(
        module, contextProvider, preferencesProvider, dmUseCaseProvider);
  }

  public static MessageFetcher provideMessageFetcher(
      MessageFetcherModule instance,
      Context context,
      Preferences preferences,
      DMUseCase dmUseCase) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null fetcher.
    return Preconditions.checkNotNullFromProvides(
        instance.provideMessageFetcher(context, preferences, dmUseCase));
  }
}
