/*
 * Dagger Factory for AvailabilityPresenter: get pulls a Context and an AvailabilityManager from
 * their providers on every call and passes them to the constructor through newInstance, while
 * create only wraps the two providers. Each presenter receives whatever manager instance its
 * provider returns, so whether presenters share one depends on how that provider is scoped.
 */
package com.elrero.calendar.check_availability;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvailabilityPresenter_Factory implements Factory<AvailabilityPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AvailabilityManager> availabilityManagerProvider;

  public AvailabilityPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<AvailabilityManager> availabilityManagerProvider) {
    this.contextProvider = contextProvider;
    this.availabilityManagerProvider = availabilityManagerProvider;
  }

  @Override
  public AvailabilityPresenter get() {
    return newInstance(contextProvider.get(), availabilityManagerProvider.get());
  }

  public static AvailabilityPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<AvailabilityManager> availabilityManagerProvider) {
    return new AvailabilityPresenter_Factory(contextProvider, availabilityManagerProvider);
  }

  public static AvailabilityPresenter newInstance(Context context,
      AvailabilityManager availabilityManager) {
    return new AvailabilityPresenter(context, availabilityManager);
  }
}
