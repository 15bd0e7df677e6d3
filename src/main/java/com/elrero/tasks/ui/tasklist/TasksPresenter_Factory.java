/*
 * Builds a TasksPresenter from five providers. Each get() call pulls a value from every provider
 * and passes them to the constructor in its parameter order: context, sync controller, repository,
 * preferences and account manager. Whether those values are shared instances depends on the
 * providers themselves. create wraps the providers, and newInstance calls the package-private
 * constructor directly, so callers of either must be in this package.
 */
package com.elrero.tasks.ui.tasklist;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.core.account.AccountManager;
import com.elrero.core.controller.TasksSyncController;
import com.elrero.core.data.tasks.TasksRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksPresenter_Factory implements Factory<TasksPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<TasksSyncController> controllerProvider;

  private final Provider<TasksRepo> tasksRepoProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public TasksPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<TasksSyncController> controllerProvider,
      Provider<TasksRepo> tasksRepoProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.controllerProvider = controllerProvider;
    this.tasksRepoProvider = tasksRepoProvider;
    this.preferencesProvider = preferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TasksPresenter get() {
    // The constructor subscribes the presenter's load pipeline and registers it as the repository
    // callback, so each get() produces a presenter that is already listening.
    return newInstance(
        contextProvider.get(),
        controllerProvider.get(),
        tasksRepoProvider.get(),
        preferencesProvider.get(),
        accountManagerProvider.get());
  }

  public static TasksPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<TasksSyncController> controllerProvider,
      Provider<TasksRepo> tasksRepoProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new TasksPresenter_Factory(
        contextProvider,
        controllerProvider,
        tasksRepoProvider,
        preferencesProvider,
        accountManagerProvider);
  }

  /**
   * Builds a presenter from ready values without providers; the argument order must match the
   * constructor's.
   */
  public static TasksPresenter newInstance(
      Context context,
      TasksSyncController taskController,
      TasksRepo taskRepo,
      Preferences preferences,
      AccountManager accountManager) {
    return new TasksPresenter(
        context,
        taskController,
        taskRepo,
        preferences,
        accountManager);
  }
}
