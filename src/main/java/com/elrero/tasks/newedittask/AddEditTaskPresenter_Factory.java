/*
 * Builds AddEditTaskPresenter instances for dependency injection by pulling a TasksRepo and an
 * AccountManager from their providers and passing them to the presenter's package-private
 * constructor.
 */
package com.elrero.tasks.newedittask;

import com.elrero.core.account.AccountManager;
import com.elrero.core.data.tasks.TasksRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddEditTaskPresenter_Factory implements Factory<AddEditTaskPresenter> {
  private final Provider<TasksRepo> tasksRepoProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public AddEditTaskPresenter_Factory(
      Provider<TasksRepo> tasksRepoProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.tasksRepoProvider = tasksRepoProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /**
   * Each call asks both providers again and returns a new presenter; any reuse comes from the
   * providers or the injection scope.
   */
  @Override
  public AddEditTaskPresenter get() {
    return newInstance(tasksRepoProvider.get(), accountManagerProvider.get());
  }

  public static AddEditTaskPresenter_Factory create(
      Provider<TasksRepo> tasksRepoProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AddEditTaskPresenter_Factory(tasksRepoProvider, accountManagerProvider);
  }

  /**
   * Lets callers holding concrete dependencies build a presenter without going through providers.
   */
  public static AddEditTaskPresenter newInstance(TasksRepo tasksRepo,
      AccountManager accountManager) {
    return new AddEditTaskPresenter(tasksRepo, accountManager);
  }
}
