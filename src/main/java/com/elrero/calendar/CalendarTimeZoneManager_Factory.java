package com.elrero.calendar;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a CalendarTimeZoneManager for the dependency graph, from a provider of the application
 * context.
 */
public final class CalendarTimeZoneManager_Factory implements Factory<CalendarTimeZoneManager> {
  private final Provider<Context> contextProvider;

  public CalendarTimeZoneManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CalendarTimeZoneManager get() {
    // Asks the provider for a context on each call, so each get() yields a new manager.
    return newInstance(contextProvider.get());
  }

  public static CalendarTimeZoneManager_Factory create(Provider<Context> contextProvider) {
    return new CalendarTimeZoneManager_Factory(contextProvider);
  }

  /**
   * Builds a manager directly from a context, without a provider.
   */
  public static CalendarTimeZoneManager newInstance(Context context) {
    return new CalendarTimeZoneManager(context);
  }
}
