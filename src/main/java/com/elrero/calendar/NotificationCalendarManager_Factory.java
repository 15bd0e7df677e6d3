/*
 * Makes NotificationCalendarManager instances for injection. get() asks both providers for a
 * Context and a NotificationHelper and passes them to the constructor through newInstance, so each
 * call builds a new manager. create wraps the providers, and newInstance serves callers that
 * already hold both values.
 */
package com.elrero.calendar;

import android.content.Context;

import com.elrero.core.util.NotificationHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationCalendarManager_Factory implements Factory<NotificationCalendarManager> {
  private final Provider<Context> contextProvider;
  private final Provider<NotificationHelper> notificationHelperProvider;

  public NotificationCalendarManager_Factory(Provider<Context> contextProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.contextProvider = contextProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public NotificationCalendarManager get() {
    return newInstance(contextProvider.get(), notificationHelperProvider.get());
  }

  /**
   * The Context provider must supply the application context that the constructor asks for.
   */
  public static NotificationCalendarManager_Factory create(Provider<Context> contextProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new NotificationCalendarManager_Factory(contextProvider, notificationHelperProvider);
  }

  public static NotificationCalendarManager newInstance(Context context,
      NotificationHelper notificationHelper) {
    return new NotificationCalendarManager(context, notificationHelper);
  }
}
