/*
 * Sets the NotificationController field of a NotificationBroadcastService from a Provider.
 * NotificationBroadcastService.onCreate triggers this through AndroidInjection.inject.
 */
package com.android.email;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationBroadcastService_MembersInjector implements MembersInjector<NotificationBroadcastService> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public NotificationBroadcastService_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<NotificationBroadcastService> create(
      Provider<NotificationController> mNotificationControllerProvider) {
    return new NotificationBroadcastService_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(NotificationBroadcastService instance) {
    // The provider is asked once on every injection, so the provider decides whether instances
    // share one controller.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  public static void injectMNotificationController(NotificationBroadcastService instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }
}
