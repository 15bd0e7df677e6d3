/*
 * Dagger factory for TasksDatabaseHelper: get() reads a Context from the provider and builds a new
 * helper on each call, while newInstance does the same from a Context already in hand.
 */
package com.elrero.tasks.provider;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksDatabaseHelper_Factory implements Factory<TasksDatabaseHelper> {
  private final Provider<Context> contextProvider;

  public TasksDatabaseHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TasksDatabaseHelper get() {
    return newInstance(contextProvider.get());
  }

  public static TasksDatabaseHelper_Factory create(Provider<Context> contextProvider) {
    return new TasksDatabaseHelper_Factory(contextProvider);
  }

  public static TasksDatabaseHelper newInstance(Context context) {
    return new TasksDatabaseHelper(context);
  }
}
