/*
 * Dagger members injector that fills EasSyncTasks.mTasksRepo by calling the provider's get() on
 * each injectMembers call.
 */
package com.android.exchange.eas;

import com.elrero.core.data.tasks.TasksRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EasSyncTasks_MembersInjector implements MembersInjector<EasSyncTasks> {
  private final Provider<TasksRepo> mTasksRepoProvider;

  public EasSyncTasks_MembersInjector(Provider<TasksRepo> mTasksRepoProvider) {
    this.mTasksRepoProvider = mTasksRepoProvider;
  }

  public static MembersInjector<EasSyncTasks> create(Provider<TasksRepo> mTasksRepoProvider) {
    return new EasSyncTasks_MembersInjector(mTasksRepoProvider);
  }

  @Override
  public void injectMembers(EasSyncTasks instance) {
    injectMTasksRepo(instance, mTasksRepoProvider.get());
  }

  /**
   * Assigns the package-private field directly, which works because this class shares
   * EasSyncTasks' package.
   */
  public static void injectMTasksRepo(EasSyncTasks instance, TasksRepo mTasksRepo) {
    instance.mTasksRepo = mTasksRepo;
  }
}
