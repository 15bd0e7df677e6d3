/*
 * A Dagger Factory for RefreshManager. It passes context, clock and one NotificationController to
 * the constructor, then sets the mNotificationController field from a second Provider.
 */
package com.android.email;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RefreshManager_Factory implements Factory<RefreshManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<NotificationController> controllerProvider;

  private final Provider<NotificationController> mNotificationControllerProvider;

  public RefreshManager_Factory(Provider<Context> contextProvider, Provider<Clock> clockProvider,
      Provider<NotificationController> controllerProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.controllerProvider = controllerProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  @Override
  public RefreshManager get() {
    // Construction comes first because the field injection below needs an existing instance.
    RefreshManager instance = newInstance(contextProvider.get(), clockProvider.get(), controllerProvider.get());
    // This NotificationController comes from its own provider, separate from the constructor
    // argument. Each get() queries both providers, and whether they return the same object depends
    // on their scoping.
    RefreshManager_MembersInjector.injectMNotificationController(instance, mNotificationControllerProvider.get());
    return instance;
  }

  public static RefreshManager_Factory create(Provider<Context> contextProvider,
      Provider<Clock> clockProvider, Provider<NotificationController> controllerProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    return new RefreshManager_Factory(contextProvider, clockProvider, controllerProvider, mNotificationControllerProvider);
  }

  /**
   * Builds a RefreshManager from the constructor arguments alone and leaves
   * mNotificationController unset, so callers must inject that field themselves.
   */
  public static RefreshManager newInstance(Context context, Clock clock,
      NotificationController controller) {
    return new RefreshManager(context, clock, controller);
  }
}
