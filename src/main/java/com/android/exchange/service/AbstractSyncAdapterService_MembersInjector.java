/*
 * A Dagger members injector for AbstractSyncAdapterService that supplies its
 * NotificationController. The constructor or create stores the Provider. Each injectMembers call
 * fetches a value from that provider and hands it to the static injectMNotificationController.
 * That method writes the instance's package-visible field directly and can also be called on its
 * own.
 */
package com.android.exchange.service;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractSyncAdapterService_MembersInjector
    implements MembersInjector<AbstractSyncAdapterService> {
  public AbstractSyncAdapterService_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<AbstractSyncAdapterService> create(
      Provider<NotificationController> mNotificationControllerProvider) {
    return new AbstractSyncAdapterService_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(AbstractSyncAdapterService instance) {
    // A new get() call is made per injected instance, so whether instances share a controller
    // depends on the provider's binding.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  private final Provider<NotificationController> mNotificationControllerProvider;

  public static void injectMNotificationController(
      AbstractSyncAdapterService instance,
      NotificationController mNotificationController) {
    // Overwrites any value already in the field with no null check.
    instance.mNotificationController = mNotificationController;
  }
}
