/*
 * Asks for an ActivityScope injector subcomponent for TaskListActivity, so that activity can have
 * its dependencies injected.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.ui.tasklist.TaskListActivity;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class TaskListActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract TaskListActivity contributeTaskListInjector();
}
