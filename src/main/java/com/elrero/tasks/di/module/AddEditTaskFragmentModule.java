/*
 * Provides an injector for AddEditTaskFragment and supplies AddEditTaskPresenter wherever
 * AddEditTaskContract.Presenter is requested.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.newedittask.AddEditTaskContract;
import com.elrero.tasks.newedittask.AddEditTaskFragment;
import com.elrero.tasks.newedittask.AddEditTaskPresenter;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AddEditTaskFragmentModule {

  @ActivityScope
  @ContributesAndroidInjector(
      modules = {}
  )
  abstract AddEditTaskFragment contributeAddEditTaskFragmentInjector();

  /**
   * Because of ActivityScope, requests for the contract within a component of that scope share one
   * presenter instance.
   */
  @ActivityScope
  @Binds
  abstract AddEditTaskContract.Presenter addEditTaskPresenter(AddEditTaskPresenter presenter);

}
