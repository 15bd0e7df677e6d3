/*
 * Dagger members injector for EmailBroadcastProcessorJobService that sets its two package-visible
 * fields, mAccountReconciler and mNotificationController, from their providers. injectMembers
 * reads each provider once per call, the reconciler first. The static inject methods let a
 * component assign either field on its own without building an injector.
 */
package com.android.email.service;

import com.android.email.NotificationController;
import com.android.email.provider.AccountReconciler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailBroadcastProcessorJobService_MembersInjector implements
    MembersInjector<EmailBroadcastProcessorJobService> {
  private final Provider<AccountReconciler> mAccountReconcilerProvider;
  private final Provider<NotificationController> mNotificationControllerProvider;

  public EmailBroadcastProcessorJobService_MembersInjector(
      Provider<AccountReconciler> mAccountReconcilerProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mAccountReconcilerProvider = mAccountReconcilerProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<EmailBroadcastProcessorJobService> create(
      Provider<AccountReconciler> mAccountReconcilerProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    return new EmailBroadcastProcessorJobService_MembersInjector(mAccountReconcilerProvider, mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(EmailBroadcastProcessorJobService instance) {
    // Each call fetches new values from both providers, so injecting the same instance a second
    // time overwrites both fields.
    injectMAccountReconciler(instance, mAccountReconcilerProvider.get());
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  public static void injectMAccountReconciler(EmailBroadcastProcessorJobService instance,
      AccountReconciler mAccountReconciler) {
    instance.mAccountReconciler = mAccountReconciler;
  }

  public static void injectMNotificationController(EmailBroadcastProcessorJobService instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }
}
