/*
 * Sets the two injected fields of TasksProvider from Dagger providers: injectMembers pulls one
 * value from each provider and assigns the database helper before the sync controller. The static
 * inject methods write the fields directly, which works because the fields are package-private and
 * this class shares their package.
 */
package com.elrero.tasks.provider;

import com.elrero.core.controller.TasksSyncController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TasksProvider_MembersInjector implements MembersInjector<TasksProvider> {
  private final Provider<TasksDatabaseHelper> mTasksDatabaseHelperProvider;

  private final Provider<TasksSyncController> mTasksSyncControllerProvider;

  public TasksProvider_MembersInjector(
      Provider<TasksDatabaseHelper> mTasksDatabaseHelperProvider,
      Provider<TasksSyncController> mTasksSyncControllerProvider) {
    this.mTasksDatabaseHelperProvider = mTasksDatabaseHelperProvider;
    this.mTasksSyncControllerProvider = mTasksSyncControllerProvider;
  }

  public static MembersInjector<TasksProvider> create(
      Provider<TasksDatabaseHelper> mTasksDatabaseHelperProvider,
      Provider<TasksSyncController> mTasksSyncControllerProvider) {
    return new TasksProvider_MembersInjector(mTasksDatabaseHelperProvider, mTasksSyncControllerProvider);
  }

  @Override
  public void injectMembers(TasksProvider instance) {
    // Each call asks the providers again, so a second injection may replace the instances already
    // held.
    injectMTasksDatabaseHelper(instance, mTasksDatabaseHelperProvider.get());
    injectMTasksSyncController(instance, mTasksSyncControllerProvider.get());
  }

  public static void injectMTasksDatabaseHelper(TasksProvider instance,
      TasksDatabaseHelper mTasksDatabaseHelper) {
    instance.mTasksDatabaseHelper = mTasksDatabaseHelper;
  }

  public static void injectMTasksSyncController(TasksProvider instance,
      TasksSyncController mTasksSyncController) {
    instance.mTasksSyncController = mTasksSyncController;
  }
}
