/*
 * Supplies a DCDataSource by passing eight dependencies to EwsModule.provideDCDataSource: the
 * application Context, account and app preferences, an AccountManager, a LifecycleHandler, a
 * notification controller, a DelegationCalendarDbRepository and an EwsEventMapper. The constructor
 * and create only keep the module and the providers. Each get() resolves every provider in a fixed
 * order and forwards the values to the static helper, which turns a null module result into a
 * NullPointerException.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.service.INotificationController;
import com.elrero.core.account.AccountManager;
import com.elrero.ews.repository.DelegationCalendarDbRepository;
import com.elrero.ews.repository.mapper.EwsEventMapper;
import com.elrero.ews.source.DCDataSource;
import com.elrero.lifecycle.LifecycleHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EwsModule_ProvideDCDataSourceFactory implements Factory<DCDataSource> {
  private final EwsModule module;

  /**
   * Its value goes to the module method's first parameter. This factory does not check which
   * Context the binding provides.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<LifecycleHandler> lifecycleHandlerProvider;

  private final Provider<INotificationController> notificationControllerProvider;

  /**
   * Named dbRepository but typed DelegationCalendarDbRepository, which is a separate type from the
   * DbCalendarsRepository that DbRepositoryModule supplies.
   */
  private final Provider<DelegationCalendarDbRepository> dbRepositoryProvider;

  private final Provider<EwsEventMapper> mapperProvider;

  public EwsModule_ProvideDCDataSourceFactory(EwsModule module,
      Provider<Context> appContextProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Preferences> preferencesProvider,
      Provider<LifecycleHandler> lifecycleHandlerProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<DelegationCalendarDbRepository> dbRepositoryProvider,
      Provider<EwsEventMapper> mapperProvider) {
    // Nothing is resolved during construction, so building the factory creates none of the eight
    // dependencies. They are created only when get() runs.
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.lifecycleHandlerProvider = lifecycleHandlerProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.dbRepositoryProvider = dbRepositoryProvider;
    this.mapperProvider = mapperProvider;
  }

  /**
   * Makes eight provider calls per get(), in this order: context, account preferences, account
   * manager, preferences, lifecycle handler, notification controller, database repository, mapper.
   * This order matches the module method's parameters. No result is cached, so repeated calls
   * build a new data source unless scoping wraps this factory.
   */
  @Override
  public DCDataSource get() {
    return provideDCDataSource(module, appContextProvider.get(), accountPreferencesProvider.get(), accountManagerProvider.get(), preferencesProvider.get(), lifecycleHandlerProvider.get(), notificationControllerProvider.get(), dbRepositoryProvider.get(), mapperProvider.get());
  }

  public static EwsModule_ProvideDCDataSourceFactory create(EwsModule module,
      Provider<Context> appContextProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Preferences> preferencesProvider,
      Provider<LifecycleHandler> lifecycleHandlerProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<DelegationCalendarDbRepository> dbRepositoryProvider,
      Provider<EwsEventMapper> mapperProvider) {
    return new EwsModule_ProvideDCDataSourceFactory(module, appContextProvider, accountPreferencesProvider, accountManagerProvider, preferencesProvider, lifecycleHandlerProvider, notificationControllerProvider, dbRepositoryProvider, mapperProvider);
  }

  /**
   * Accepts already-built dependencies and hands them unchanged to the module method. A null
   * return throws NullPointerException.
   */
  public static DCDataSource provideDCDataSource(EwsModule instance, Context appContext,
      AccountPreferences accountPreferences, AccountManager accountManager,
      Preferences preferences, LifecycleHandler lifecycleHandler,
      INotificationController notificationController,
      DelegationCalendarDbRepository dbRepository, EwsEventMapper mapper) {
    return Preconditions.checkNotNullFromProvides(instance.provideDCDataSource(appContext, accountPreferences, accountManager, preferences, lifecycleHandler, notificationController, dbRepository, mapper));
  }
}
