/*
 * Dagger factory that builds a new Clock on every get() call, while the factory itself is one
 * shared instance.
 */
package com.android.email;

import dagger.internal.Factory;

public final class Clock_Factory implements Factory<Clock> {
  @Override
  public Clock get() {
    return newInstance();
  }

  public static Clock_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Clock newInstance() {
    return new Clock();
  }

  /**
   * The holder class defers creating that shared factory until create() first runs.
   */
  private static final class InstanceHolder {
    private static final Clock_Factory INSTANCE = new Clock_Factory();
  }
}
