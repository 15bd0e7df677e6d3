/*
 * Asks for an injector subcomponent for TasksProvider, scoped with ActivityScope and given no
 * extra modules, so the provider can have its fields injected.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.provider.TasksProvider;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class TasksProviderModule {

  @ActivityScope
  @ContributesAndroidInjector(
      modules = {}
  )
  abstract TasksProvider contributeTasksProviderInjector();

}
