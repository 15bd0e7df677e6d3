/*
 * Factory that assembles an InitialSyncObserver from six dependencies: the Context, Preferences,
 * AccountPreferences, the mailbox and account repositories, and PermissionsManager. The
 * constructor or create() stores one Provider per dependency. get() resolves them all and forwards
 * them to CommonModule.provideInitialSyncObserver through the static helper, which checks that the
 * result is not null. No instance is cached here, which matches the unscoped binding in
 * CommonModule.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.permissions.PermissionsManager;
import com.elrero.sync.observer.InitialSyncObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideInitialSyncObserverFactory implements Factory<InitialSyncObserver> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<PermissionsManager> permissionsManagerProvider;

  public CommonModule_ProvideInitialSyncObserverFactory(CommonModule module,
      Provider<Context> contextProvider, Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<PermissionsManager> permissionsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.permissionsManagerProvider = permissionsManagerProvider;
  }

  /**
   * Every call resolves all six providers in parameter order before the observer is built, so if
   * any of them throws, CommonModule never runs.
   */
  @Override
  public InitialSyncObserver get() {
    return provideInitialSyncObserver(module, contextProvider.get(), preferencesProvider.get(), accountPreferencesProvider.get(), dbMailboxesRepositoryProvider.get(), dbAccountsRepositoryProvider.get(), permissionsManagerProvider.get());
  }

  public static CommonModule_ProvideInitialSyncObserverFactory create(CommonModule module,
      Provider<Context> contextProvider, Provider<Preferences> preferencesProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<PermissionsManager> permissionsManagerProvider) {
    return new CommonModule_ProvideInitialSyncObserverFactory(module, contextProvider, preferencesProvider, accountPreferencesProvider, dbMailboxesRepositoryProvider, dbAccountsRepositoryProvider, permissionsManagerProvider);
  }

  /**
   * The argument list mirrors CommonModule.provideInitialSyncObserver exactly, with the mailbox
   * repository before the account repository; checkNotNullFromProvides throws a
   * NullPointerException if the module returns null.
   */
  public static InitialSyncObserver provideInitialSyncObserver(CommonModule instance,
      Context context, Preferences preferences, AccountPreferences accountPreferences,
      DbMailboxesRepository dbMailboxesRepository, DbAccountsRepository dbAccountsRepository,
      PermissionsManager permissionsManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideInitialSyncObserver(context, preferences, accountPreferences, dbMailboxesRepository, dbAccountsRepository, permissionsManager));
  }
}
