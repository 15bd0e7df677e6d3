/*
 * Supplies NotificationContactManager instances from two providers, one for the context and one
 * for the NotificationHelper. get pulls a value from each provider and builds a new manager on
 * every call; nothing is cached here. create wraps the providers, and newInstance calls the
 * constructor directly for code that already holds both values.
 */
package com.elrero.contacts;

import android.content.Context;

import com.elrero.core.util.NotificationHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationContactManager_Factory implements Factory<NotificationContactManager> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  public NotificationContactManager_Factory(Provider<Context> contextProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.contextProvider = contextProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public NotificationContactManager get() {
    return newInstance(contextProvider.get(), notificationHelperProvider.get());
  }

  public static NotificationContactManager_Factory create(Provider<Context> contextProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new NotificationContactManager_Factory(contextProvider, notificationHelperProvider);
  }

  public static NotificationContactManager newInstance(Context context, NotificationHelper notificationHelper) {
    return new NotificationContactManager(context, notificationHelper);
  }
}
