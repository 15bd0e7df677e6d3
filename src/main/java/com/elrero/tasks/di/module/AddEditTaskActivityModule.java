/*
 * Asks for an ActivityScope injector subcomponent for AddEditTaskActivity, so the activity can
 * receive its dependencies through dagger.android.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.newedittask.AddEditTaskActivity;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class AddEditTaskActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract AddEditTaskActivity contributeAddEditTaskActivityInjector();
}
