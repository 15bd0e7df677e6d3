/*
 * Fills the injected fields of TaskListActivity: injectMembers first sets the Android injector
 * through the DaggerAppCompatActivity injector and then sets mNotificationTaskManager. Each call
 * asks both providers for a value.
 */
package com.elrero.tasks.ui.tasklist;

import com.elrero.tasks.NotificationTaskManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class TaskListActivity_MembersInjector implements MembersInjector<TaskListActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<NotificationTaskManager> mNotificationTaskManagerProvider;

  public TaskListActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<NotificationTaskManager> mNotificationTaskManagerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.mNotificationTaskManagerProvider = mNotificationTaskManagerProvider;
  }

  /**
   * create and the constructor only store the providers; nothing is fetched until injectMembers
   * runs.
   */
  public static MembersInjector<TaskListActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<NotificationTaskManager> mNotificationTaskManagerProvider) {
    return new TaskListActivity_MembersInjector(
        androidInjectorProvider, mNotificationTaskManagerProvider);
  }

  @Override
  public void injectMembers(TaskListActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
        instance, androidInjectorProvider.get());
    injectMNotificationTaskManager(instance, mNotificationTaskManagerProvider.get());
  }

  /**
   * Assigns the field directly, which works because it is package-private and this class shares
   * the package; checkTaskIdExtra uses it, so it must be set before onResume or onNewIntent runs.
   */
  public static void injectMNotificationTaskManager(
      TaskListActivity instance, NotificationTaskManager mNotificationTaskManager) {
    instance.mNotificationTaskManager = mNotificationTaskManager;
  }
}
