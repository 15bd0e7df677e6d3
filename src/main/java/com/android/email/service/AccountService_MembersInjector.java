/*
 * Dagger members injector that fills AccountService's package-visible mNotificationController
 * field. injectMembers takes one value from the provider on each call, and the static
 * injectMNotificationController lets a component set the field without building an injector.
 */
package com.android.email.service;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountService_MembersInjector implements MembersInjector<AccountService> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public AccountService_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<AccountService> create(
      Provider<NotificationController> mNotificationControllerProvider) {
    return new AccountService_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(AccountService instance) {
    // Calls provider.get() on every injection, so whether services share one controller depends on
    // how the binding is scoped.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  public static void injectMNotificationController(AccountService instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }
}
