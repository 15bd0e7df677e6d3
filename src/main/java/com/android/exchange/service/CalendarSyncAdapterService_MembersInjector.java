/*
 * Dagger members injector for the calendar sync adapter service. Each injectMembers call takes a
 * NotificationController from the provider and passes it, with the service, to the static helper
 * of the abstract base class's injector. The create factory only wraps the constructor.
 */
package com.android.exchange.service;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarSyncAdapterService_MembersInjector implements MembersInjector<CalendarSyncAdapterService> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public CalendarSyncAdapterService_MembersInjector(Provider<NotificationController> mNotificationControllerProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<CalendarSyncAdapterService> create(Provider<NotificationController> mNotificationControllerProvider) {
    return new CalendarSyncAdapterService_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(CalendarSyncAdapterService instance) {
    // The get() call runs on every injection, so the provider's scope decides whether services
    // share one controller.
    AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance, mNotificationControllerProvider.get());
  }
}
