/*
 * Provides an injector for TaskInfoFragment and supplies TasksInfoPresenter wherever
 * TaskInfoContract.Presenter is requested.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.taskinfo.TaskInfoContract;
import com.elrero.tasks.taskinfo.TaskInfoFragment;
import com.elrero.tasks.taskinfo.TasksInfoPresenter;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class TaskInfoFragmentModule {

  @ActivityScope
  @ContributesAndroidInjector(
      modules = {}
  )
  abstract TaskInfoFragment contributeTaskInfoFragmentInjector();

  /**
   * Because of ActivityScope, requests for the contract within a component of that scope share one
   * TasksInfoPresenter.
   */
  @ActivityScope
  @Binds
  abstract TaskInfoContract.Presenter taskInfoPresenter(TasksInfoPresenter presenter);
}
