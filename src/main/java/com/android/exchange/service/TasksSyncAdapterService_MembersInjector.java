/*
 * Dagger members injector for the tasks sync adapter service. Each injectMembers call takes a
 * NotificationController from the provider and hands it, with the service, to the static helper of
 * the abstract base class's injector. The create factory just calls the constructor.
 */
package com.android.exchange.service;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TasksSyncAdapterService_MembersInjector implements MembersInjector<TasksSyncAdapterService> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public TasksSyncAdapterService_MembersInjector(Provider<NotificationController> mNotificationControllerProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<TasksSyncAdapterService> create(Provider<NotificationController> mNotificationControllerProvider) {
    return new TasksSyncAdapterService_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(TasksSyncAdapterService instance) {
    // The provider is asked on each injection, so its scope decides whether services share one
    // controller instance.
    AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance, mNotificationControllerProvider.get());
  }
}
