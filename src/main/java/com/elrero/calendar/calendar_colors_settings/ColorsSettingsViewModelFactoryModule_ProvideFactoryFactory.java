/*
 * Supplies a ColorsSettingsViewModelFactory by calling the module's provideFactory with a
 * coroutine dispatcher, an accounts repository and a calendars repository. The instance form keeps
 * the module and three Providers and resolves all three on each get(). The static provideFactory
 * lets callers pass already-resolved values. A null result from the module method is rejected
 * instead of being handed on.
 */
package com.elrero.calendar.calendar_colors_settings;

import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbCalendarsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ColorsSettingsViewModelFactoryModule_ProvideFactoryFactory implements Factory<ColorsSettingsViewModelFactory> {
  /**
   * The module instance is held because provideFactory is an instance method on it, and the actual
   * construction happens there.
   */
  private final ColorsSettingsViewModelFactoryModule module;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<DbAccountsRepository> accountsRepositoryProvider;

  private final Provider<DbCalendarsRepository> calendarsRepositoryProvider;

  public ColorsSettingsViewModelFactoryModule_ProvideFactoryFactory(
      ColorsSettingsViewModelFactoryModule module,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DbAccountsRepository> accountsRepositoryProvider,
      Provider<DbCalendarsRepository> calendarsRepositoryProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.accountsRepositoryProvider = accountsRepositoryProvider;
    this.calendarsRepositoryProvider = calendarsRepositoryProvider;
  }

  @Override
  public ColorsSettingsViewModelFactory get() {
    // The providers are resolved in order, dispatcher then accounts then calendars, on every call.
    // Nothing is cached, so each get() returns whatever the module builds from those values.
    return provideFactory(module, dispatcherProvider.get(), accountsRepositoryProvider.get(), calendarsRepositoryProvider.get());
  }

  public static ColorsSettingsViewModelFactoryModule_ProvideFactoryFactory create(
      ColorsSettingsViewModelFactoryModule module,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DbAccountsRepository> accountsRepositoryProvider,
      Provider<DbCalendarsRepository> calendarsRepositoryProvider) {
    return new ColorsSettingsViewModelFactoryModule_ProvideFactoryFactory(module, dispatcherProvider, accountsRepositoryProvider, calendarsRepositoryProvider);
  }

  public static ColorsSettingsViewModelFactory provideFactory(
      ColorsSettingsViewModelFactoryModule module, CoroutineDispatcher dispatcher,
      DbAccountsRepository accountsRepository, DbCalendarsRepository calendarsRepository) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null factory.
    return Preconditions.checkNotNullFromProvides(module.provideFactory(dispatcher, accountsRepository, calendarsRepository));
  }
}
