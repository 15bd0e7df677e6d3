/*
 * Creates LifecycleHandler instances for Dagger. get() fetches an Analytics and a Preferences from
 * their providers and passes them to newInstance, which calls the injected constructor. Nothing
 * here caches the result, so the Singleton scope on LifecycleHandler takes effect only in the
 * component that wraps this factory.
 */
package com.elrero.lifecycle;

import com.android.email.Preferences;
import com.elrero.analytic.Analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LifecycleHandler_Factory implements Factory<LifecycleHandler> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<Preferences> preferencesProvider;

  public LifecycleHandler_Factory(Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider) {
    this.analyticsProvider = analyticsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LifecycleHandler get() {
    return newInstance(analyticsProvider.get(), preferencesProvider.get());
  }

  public static LifecycleHandler_Factory create(Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider) {
    return new LifecycleHandler_Factory(analyticsProvider, preferencesProvider);
  }

  public static LifecycleHandler newInstance(Analytics analytics, Preferences preferences) {
    return new LifecycleHandler(analytics, preferences);
  }
}
