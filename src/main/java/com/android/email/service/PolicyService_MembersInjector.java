/*
 * Dagger members injector for PolicyService. It holds a Provider of NotificationController, and
 * injectMembers obtains one instance and assigns it to the service's mNotificationController
 * field. That field must therefore be visible within this package.
 */
package com.android.email.service;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PolicyService_MembersInjector implements MembersInjector<PolicyService> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public PolicyService_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<PolicyService> create(
      Provider<NotificationController> mNotificationControllerProvider) {
    return new PolicyService_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(PolicyService instance) {
    // Each call asks the provider again, so whether services share one controller depends on the
    // provider's scope.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  public static void injectMNotificationController(PolicyService instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }
}
