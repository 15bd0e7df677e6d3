/*
 * Dagger Factory that builds a new AvailabilityManager from the Context provider on each get;
 * create wraps the provider, and newInstance calls the constructor directly.
 */
package com.elrero.calendar.check_availability;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvailabilityManager_Factory implements Factory<AvailabilityManager> {
  private final Provider<Context> contextProvider;

  public AvailabilityManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AvailabilityManager get() {
    return newInstance(contextProvider.get());
  }

  public static AvailabilityManager_Factory create(Provider<Context> contextProvider) {
    return new AvailabilityManager_Factory(contextProvider);
  }

  /**
   * Used by get, and callable directly when a Context is already at hand.
   */
  public static AvailabilityManager newInstance(Context context) {
    return new AvailabilityManager(context);
  }
}
