/*
 * Sets the NotificationContactManager field of a SimImportService from a held provider.
 * injectMembers fetches a value on each call and hands it to the static
 * injectMNotificationManager, which assigns the field. The field must be set before onHandleIntent
 * posts its result notification.
 */
package com.elrero.contacts;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SimImportService_MembersInjector implements MembersInjector<SimImportService> {
  private final Provider<NotificationContactManager> mNotificationManagerProvider;

  public SimImportService_MembersInjector(Provider<NotificationContactManager> mNotificationManagerProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<SimImportService> create(Provider<NotificationContactManager> mNotificationManagerProvider) {
    return new SimImportService_MembersInjector(mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(SimImportService instance) {
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMNotificationManager(SimImportService instance, NotificationContactManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
