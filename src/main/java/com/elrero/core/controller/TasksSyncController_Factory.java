/*
 * Supplies TasksSyncController instances to Dagger. Each get() call reads a Context from the held
 * provider and passes it to the constructor through newInstance, so the provider decides which
 * Context every instance receives.
 */
package com.elrero.core.controller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksSyncController_Factory implements Factory<TasksSyncController> {
  private final Provider<Context> contextProvider;

  public TasksSyncController_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TasksSyncController get() {
    return newInstance(contextProvider.get());
  }

  public static TasksSyncController_Factory create(Provider<Context> contextProvider) {
    return new TasksSyncController_Factory(contextProvider);
  }

  /**
   * Also callable directly to build a controller from a Context without going through a provider.
   */
  public static TasksSyncController newInstance(Context context) {
    return new TasksSyncController(context);
  }
}
