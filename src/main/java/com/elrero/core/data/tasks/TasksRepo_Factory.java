/*
 * Builds TasksRepo instances for Dagger from a Context provider. Each get() reads the provider and
 * calls the constructor, which also registers the repo's content observer.
 */
package com.elrero.core.data.tasks;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksRepo_Factory implements Factory<TasksRepo> {
  private final Provider<Context> contextProvider;

  public TasksRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TasksRepo get() {
    return newInstance(contextProvider.get());
  }

  public static TasksRepo_Factory create(Provider<Context> contextProvider) {
    return new TasksRepo_Factory(contextProvider);
  }

  public static TasksRepo newInstance(Context context) {
    return new TasksRepo(context);
  }
}
