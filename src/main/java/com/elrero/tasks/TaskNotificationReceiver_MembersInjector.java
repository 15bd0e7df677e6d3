/*
 * Sets the NotificationTaskManager field of a TaskNotificationReceiver from a stored provider.
 * injectMembers calls get once per receiver and writes the field directly, which requires the
 * field to be non-private and in the same package.
 */
package com.elrero.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskNotificationReceiver_MembersInjector implements MembersInjector<TaskNotificationReceiver> {
  private final Provider<NotificationTaskManager> mNotificationManagerProvider;

  public TaskNotificationReceiver_MembersInjector(
      Provider<NotificationTaskManager> mNotificationManagerProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<TaskNotificationReceiver> create(
      Provider<NotificationTaskManager> mNotificationManagerProvider) {
    return new TaskNotificationReceiver_MembersInjector(mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(TaskNotificationReceiver instance) {
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMNotificationManager(TaskNotificationReceiver instance,
      NotificationTaskManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
