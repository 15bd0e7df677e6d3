/*
 * Supplies AccountReconciler instances to a Dagger dependency graph by implementing its Factory
 * interface. The factory keeps one Provider for each constructor argument, and every get()
 * resolves all four and hands them to newInstance, which calls the constructor. The providers are
 * set once and never replaced.
 */
package com.android.email.provider;

import android.content.Context;

import com.android.email.AccountController;
import com.android.email.NotificationController;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountReconciler_Factory implements Factory<AccountReconciler> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountController> accountControllerProvider;

  private final Provider<NotificationController> notificationControllerProvider;

  private final Provider<PersistentStorage> persistentStorageProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get()
   * runs.
   */
  public AccountReconciler_Factory(
      Provider<Context> contextProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<NotificationController> notificationControllerProvider,
      Provider<PersistentStorage> persistentStorageProvider) {
    this.contextProvider = contextProvider;
    this.accountControllerProvider = accountControllerProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.persistentStorageProvider = persistentStorageProvider;
  }

  @Override
  public AccountReconciler get() {
    // Each call asks every provider again and builds a new AccountReconciler. Whether the
    // arguments are shared objects depends on how each provider is scoped.
    return newInstance(
        contextProvider.get(),
        accountControllerProvider.get(),
        notificationControllerProvider.get(),
        persistentStorageProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same four providers in the same order.
   */
  public static AccountReconciler_Factory create(
      Provider<Context> contextProvider,
      Provider<AccountController> accountControllerProvider,
      Provider<NotificationController> notificationControllerProvider,
      Provider<PersistentStorage> persistentStorageProvider) {
    return new AccountReconciler_Factory(contextProvider, accountControllerProvider, notificationControllerProvider, persistentStorageProvider);
  }

  /**
   * Builds from values that are already resolved, skipping the providers entirely.
   */
  public static AccountReconciler newInstance(Context context,
      AccountController accountController, NotificationController notificationController,
      PersistentStorage persistentStorage) {
    return new AccountReconciler(context, accountController, notificationController, persistentStorage);
  }
}
