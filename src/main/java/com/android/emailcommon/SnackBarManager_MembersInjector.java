/*
 * Fills SnackBarManager's injected NotificationController field. injectMembers takes a value from
 * the provider on each call, and the static method assigns it directly.
 */
package com.android.emailcommon;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SnackBarManager_MembersInjector implements MembersInjector<SnackBarManager> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public SnackBarManager_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<SnackBarManager> create(
      Provider<NotificationController> mNotificationControllerProvider) {
    return new SnackBarManager_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(SnackBarManager instance) {
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  public static void injectMNotificationController(SnackBarManager instance,
      NotificationController mNotificationController) {
    // Direct assignment only works because the field is package-private and in the same package.
    instance.mNotificationController = mNotificationController;
  }
}
