/*
 * Asks for an injector subcomponent for TaskNotificationReceiver, scoped with ActivityScope and
 * given no extra modules, so the receiver can have its fields injected.
 */
package com.elrero.tasks.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.tasks.TaskNotificationReceiver;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class TaskNotificationReceiverModule {

  @ActivityScope
  @ContributesAndroidInjector(
      modules = {}
  )
  abstract TaskNotificationReceiver contributeTaskNotificationReceiverInjector();
}
