/*
 * Builds SilenceDevice for the dependency graph from four providers: context, preferences,
 * notification helper and clock. get() resolves each provider and hands the values to newInstance,
 * which passes them to the constructor in the same order.
 */
package com.elrero.androidcommon.common.silenceDevice;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.androidcommon.utils.Clock;
import com.elrero.core.util.NotificationHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The fields hold providers, not values, so each dependency is fetched when get() runs rather than
 * when the factory is made.
 */
public final class SilenceDevice_Factory implements Factory<SilenceDevice> {
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferenceProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<Clock> clockProvider;

  public SilenceDevice_Factory(Provider<Context> contextProvider, Provider<Preferences> preferenceProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.preferenceProvider = preferenceProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public SilenceDevice get() {
    // Each call builds a new SilenceDevice; the factory keeps no instance.
    return newInstance(contextProvider.get(), preferenceProvider.get(), notificationHelperProvider.get(),
        clockProvider.get());
  }

  /**
   * Has the same effect as the constructor with the same four providers.
   */
  public static SilenceDevice_Factory create(Provider<Context> contextProvider,
      Provider<Preferences> preferenceProvider, Provider<NotificationHelper> notificationHelperProvider,
      Provider<Clock> clockProvider) {
    return new SilenceDevice_Factory(contextProvider, preferenceProvider, notificationHelperProvider, clockProvider);
  }

  public static SilenceDevice newInstance(Context context, Preferences preference,
      NotificationHelper notificationHelper, Clock clock) {
    return new SilenceDevice(context, preference, notificationHelper, clock);
  }
}
