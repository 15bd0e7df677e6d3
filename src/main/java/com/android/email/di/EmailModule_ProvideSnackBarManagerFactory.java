/*
 * Dagger factory for the SnackBarManager binding, which EmailModule implements with
 * SnackBarManagerImpl. On each get() it reads the context, persistent storage, account
 * preferences, account repository and notification controller from their providers. It then
 * forwards them to the static provideSnackBarManager, which calls the module and rejects a null
 * result. Single-instance behaviour comes from the component that wraps this factory, not from the
 * factory itself.
 */
package com.android.email.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailModule_ProvideSnackBarManagerFactory implements Factory<SnackBarManager> {
  private final EmailModule module;

  /**
   * Resolves the Context qualified as "application", because the module method's parameter carries
   * that qualifier.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PersistentStorage> persistentStorageProvider;

  private final Provider<AccountPreferences> accountPreferencesProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  private final Provider<NotificationController> notificationControllerProvider;

  public EmailModule_ProvideSnackBarManagerFactory(EmailModule module,
      Provider<Context> contextProvider, Provider<PersistentStorage> persistentStorageProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<NotificationController> notificationControllerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
    this.notificationControllerProvider = notificationControllerProvider;
  }

  @Override
  public SnackBarManager get() {
    // Every call asks all five providers anew. Whether they return shared objects depends on how
    // each of those dependencies is scoped.
    return provideSnackBarManager(module, contextProvider.get(), persistentStorageProvider.get(), accountPreferencesProvider.get(), dbAccountsRepositoryProvider.get(), notificationControllerProvider.get());
  }

  public static EmailModule_ProvideSnackBarManagerFactory create(EmailModule module,
      Provider<Context> contextProvider, Provider<PersistentStorage> persistentStorageProvider,
      Provider<AccountPreferences> accountPreferencesProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider,
      Provider<NotificationController> notificationControllerProvider) {
    return new EmailModule_ProvideSnackBarManagerFactory(module, contextProvider, persistentStorageProvider, accountPreferencesProvider, dbAccountsRepositoryProvider, notificationControllerProvider);
  }

  /**
   * Static path used when the dependencies are already resolved. Its parameter list mirrors
   * EmailModule.provideSnackBarManager one to one, in the same order.
   */
  public static SnackBarManager provideSnackBarManager(EmailModule instance, Context context,
      PersistentStorage persistentStorage, AccountPreferences accountPreferences,
      DbAccountsRepository dbAccountsRepository,
      NotificationController notificationController) {
    return Preconditions.checkNotNullFromProvides(instance.provideSnackBarManager(context, persistentStorage, accountPreferences, dbAccountsRepository, notificationController));
  }
}
