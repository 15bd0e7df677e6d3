/*
 * Asks for an ActivityScope injector subcomponent for TaskInfoActivity, so that activity can have
 * its dependencies injected.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.taskinfo.TaskInfoActivity;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class TaskInfoActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract TaskInfoActivity contributeTaskInfoInjector();
}
