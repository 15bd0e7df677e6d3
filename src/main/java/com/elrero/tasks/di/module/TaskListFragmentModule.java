/*
 * Provides an injector for TaskListFragment and supplies TasksPresenter wherever
 * TaskContract.Presenter is requested.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.ui.tasklist.TaskContract;
import com.elrero.tasks.ui.tasklist.TaskListFragment;
import com.elrero.tasks.ui.tasklist.TasksPresenter;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class TaskListFragmentModule {

  @ActivityScope
  @ContributesAndroidInjector(
      modules = {}
  )
  abstract TaskListFragment contributeTaskListFragmentInjector();

  /**
   * Because of ActivityScope, requests for the contract within a component of that scope share one
   * TasksPresenter.
   */
  @ActivityScope
  @Binds
  abstract TaskContract.Presenter taskPresenter(TasksPresenter presenter);
}
