/*
 * Supplies a DMUseCase, the end of the chain that starts with the DMDataSource and
 * DMNetworkRepository factories in this package, by gathering fourteen dependencies and passing
 * them with the EwsModule to its provideDMUseCase method. The inputs combine the network
 * repository with DbAccountsRepository, DbMailboxesRepository and DbMessagesRepository, preference
 * stores, and notification, broadcast, snackbar, sync-trigger and analytics services. Providers
 * are held unresolved and only called inside get(), which runs all of them on every call and
 * rechecks the module's result for null; nothing is cached in this class.
 */
package com.elrero.ews.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.android.email.service.INotificationController;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.core.account.AccountManager;
import com.elrero.core.broadcasts.LocalBroadcasts;
import com.elrero.ews.mail.network.repository.DMNetworkRepository;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EwsModule_ProvideDMUseCaseFactory implements Factory<DMUseCase> {
  /**
   * Instance whose provideDMUseCase does the construction; a null module surfaces only at get() as
   * a NullPointerException.
   */
  private final EwsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<INotificationController> notificationControllerProvider;

  private final Provider<LocalBroadcasts> localBroadcastsProvider;

  /**
   * Calling this provider pulls in the whole network repository path, which itself resolves the
   * data source and its dependencies.
   */
  private final Provider<DMNetworkRepository> dmNetworkRepositoryProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

  private final Provider<DbMessagesRepository> dbMessagesRepositoryProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SnackBarManager> snackBarManagerProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<UserSetStore> userSetStoreProvider;

  /**
   * Supplies the DMSyncTrigger handed to the use case; like every other provider here, it is not
   * consulted until get() runs.
   */
  private final Provider<DMSyncTrigger> dmSyncTriggerProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Stores fifteen references, the module plus fourteen providers, without validation; create and
   * the static helper use this same parameter order, and get() forwards values in it.
   */
  public EwsModule_ProvideDMUseCaseFactory(EwsModule module, Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<LocalBroadcasts> localBroadcastsProvider,
      Provider<DMNetworkRepository> dmNetworkRepositoryProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DbMessagesRepository> dbMessagesRepositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SnackBarManager> snackBarManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<UserSetStore> userSetStoreProvider, Provider<DMSyncTrigger> dmSyncTriggerProvider,
      Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.localBroadcastsProvider = localBroadcastsProvider;
    this.dmNetworkRepositoryProvider = dmNetworkRepositoryProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
    this.dbMessagesRepositoryProvider = dbMessagesRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.snackBarManagerProvider = snackBarManagerProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.userSetStoreProvider = userSetStoreProvider;
    this.dmSyncTriggerProvider = dmSyncTriggerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Resolves all fourteen providers left to right in the order listed, so if, for example, the
   * network repository provider throws, the four providers before it have already run and the nine
   * after it have not.
   */
  @Override
  public DMUseCase get() {
    return provideDMUseCase(module, contextProvider.get(), preferencesProvider.get(), notificationControllerProvider.get(), localBroadcastsProvider.get(), dmNetworkRepositoryProvider.get(), dbAccountsRepositoryProvider.get(), dbMailboxesRepositoryProvider.get(), dbMessagesRepositoryProvider.get(), accountManagerProvider.get(), snackBarManagerProvider.get(), accountPreferencesProvider.get(), userSetStoreProvider.get(), dmSyncTriggerProvider.get(), analyticsProvider.get());
  }

  /**
   * Same as the constructor; lets callers build the factory through a static method with identical
   * parameter order.
   */
  public static EwsModule_ProvideDMUseCaseFactory create(EwsModule module,
      Provider<Context> contextProvider, Provider<Preferences> preferencesProvider,
      Provider<INotificationController> notificationControllerProvider,
      Provider<LocalBroadcasts> localBroadcastsProvider,
      Provider<DMNetworkRepository> dmNetworkRepositoryProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DbMessagesRepository> dbMessagesRepositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SnackBarManager> snackBarManagerProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<UserSetStore> userSetStoreProvider, Provider<DMSyncTrigger> dmSyncTriggerProvider,
      Provider<Analytics> analyticsProvider) {
    return new EwsModule_ProvideDMUseCaseFactory(module, contextProvider, preferencesProvider, notificationControllerProvider, localBroadcastsProvider, dmNetworkRepositoryProvider, dbAccountsRepositoryProvider, dbMailboxesRepositoryProvider, dbMessagesRepositoryProvider, accountManagerProvider, snackBarManagerProvider, accountPreferencesProvider, userSetStoreProvider, dmSyncTriggerProvider, analyticsProvider);
  }

  /**
   * Direct path for callers that already hold resolved instances; passes them unchanged to the
   * module and throws NullPointerException via checkNotNullFromProvides if the module returns
   * null.
   */
  public static DMUseCase provideDMUseCase(EwsModule instance, Context context,
      Preferences preferences, INotificationController notificationController,
      LocalBroadcasts localBroadcasts, DMNetworkRepository dmNetworkRepository,
      DbAccountsRepository dbAccountsRepository, DbMailboxesRepository dbMailboxesRepository,
      DbMessagesRepository dbMessagesRepository, AccountManager accountManager,
      SnackBarManager snackBarManager, AccountPreferences accountPreferences,
      UserSetStore userSetStore, DMSyncTrigger dmSyncTrigger, Analytics analytics) {
    return Preconditions.checkNotNullFromProvides(instance.provideDMUseCase(context, preferences, notificationController, localBroadcasts, dmNetworkRepository, dbAccountsRepository, dbMailboxesRepository, dbMessagesRepository, accountManager, snackBarManager, accountPreferences, userSetStore, dmSyncTrigger, analytics));
  }
}
