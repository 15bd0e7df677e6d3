/*
 * Dagger factory that builds DelegatedCalendarPropertiesCollector from a Preferences provider and
 * a Context provider. Each get() resolves both providers and calls newInstance, creating a new
 * collector per request; create and newInstance give static entry points for the factory and the
 * collector.
 */
package com.android.activation;

import android.content.Context;

import com.android.email.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DelegatedCalendarPropertiesCollector_Factory implements Factory<DelegatedCalendarPropertiesCollector> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  public DelegatedCalendarPropertiesCollector_Factory(Provider<Preferences> preferencesProvider,
      Provider<Context> contextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DelegatedCalendarPropertiesCollector get() {
    return newInstance(preferencesProvider.get(), contextProvider.get());
  }

  public static DelegatedCalendarPropertiesCollector_Factory create(
      Provider<Preferences> preferencesProvider, Provider<Context> contextProvider) {
    return new DelegatedCalendarPropertiesCollector_Factory(preferencesProvider, contextProvider);
  }

  // The parameter order must match the collector's constructor: Preferences first, then the
  // Context.
  public static DelegatedCalendarPropertiesCollector newInstance(Preferences preferences,
      Context appContext) {
    return new DelegatedCalendarPropertiesCollector(preferences, appContext);
  }
}
