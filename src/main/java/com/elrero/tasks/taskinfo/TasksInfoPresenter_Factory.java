/*
 * Builds TasksInfoPresenter for Dagger: get asks the repository provider for a TasksRepo on each
 * call and hands it to the package-private constructor through newInstance, which only works
 * because this class sits in the presenter's package.
 */
package com.elrero.tasks.taskinfo;

import com.elrero.core.data.tasks.TasksRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksInfoPresenter_Factory implements Factory<TasksInfoPresenter> {
  private final Provider<TasksRepo> tasksRepoProvider;

  public TasksInfoPresenter_Factory(Provider<TasksRepo> tasksRepoProvider) {
    this.tasksRepoProvider = tasksRepoProvider;
  }

  @Override
  public TasksInfoPresenter get() {
    return newInstance(tasksRepoProvider.get());
  }

  public static TasksInfoPresenter_Factory create(Provider<TasksRepo> tasksRepoProvider) {
    return new TasksInfoPresenter_Factory(tasksRepoProvider);
  }

  public static TasksInfoPresenter newInstance(TasksRepo taskRepo) {
    return new TasksInfoPresenter(taskRepo);
  }
}
