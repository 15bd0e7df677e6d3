/*
 * Builds an AppPropertiesCollector for Dagger from seven collectors, each pulled from its own
 * Provider. The constructor and create only store the providers. Nothing is resolved until get
 * runs, and each get call asks every provider for a value once and hands all seven to newInstance.
 * newInstance is a plain constructor call, so code that already holds the collectors can build the
 * object without providers. Argument order is the same in the constructor, create, get and
 * newInstance, and a change to AppPropertiesCollector's constructor must be mirrored in all four.
 */
package com.android.app.analytics;

import com.android.activation.AccountPropertiesCollector;
import com.android.activation.ClassificationPropertiesCollector;
import com.android.activation.ConfigPropertiesCollector;
import com.android.activation.DMPropertyCollector;
import com.android.activation.DelegatedCalendarPropertiesCollector;
import com.android.app.settings.SettingsPropertiesCollector;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A Factory whose get produces a ready AppPropertiesCollector each time it is called; the instance
 * holds no state beyond the seven providers.
 */
public final class AppPropertiesCollector_Factory implements Factory<AppPropertiesCollector> {
  /**
   * Each provider field is kept unresolved so that its dependency is fetched at get time rather
   * than when the factory is built.
   */
  private final Provider<SettingsPropertiesCollector> settingsPropertiesCollectorProvider;

  private final Provider<ConfigPropertiesCollector> configPropertiesCollectorProvider;

  private final Provider<ClassificationPropertiesCollector> classificationPropertiesCollectorProvider;

  private final Provider<AccountPropertiesCollector> accountPropertiesCollectorProvider;

  private final Provider<DelegatedCalendarPropertiesCollector> delegatedCalendarPropertiesCollectorProvider;

  private final Provider<DMPropertyCollector> delegatedMailboxPropertyCollectorProvider;

  private final Provider<PersonalCalendarsCollector> personalCalendarsCollectorProvider;

  public AppPropertiesCollector_Factory(
      Provider<SettingsPropertiesCollector> settingsPropertiesCollectorProvider,
      Provider<ConfigPropertiesCollector> configPropertiesCollectorProvider,
      Provider<ClassificationPropertiesCollector> classificationPropertiesCollectorProvider,
      Provider<AccountPropertiesCollector> accountPropertiesCollectorProvider,
      Provider<DelegatedCalendarPropertiesCollector> delegatedCalendarPropertiesCollectorProvider,
      Provider<DMPropertyCollector> delegatedMailboxPropertyCollectorProvider,
      Provider<PersonalCalendarsCollector> personalCalendarsCollectorProvider) {
    // Assignments only; no provider is called here, so a provider that cannot yet supply its value
    // does not fail until get.
    this.settingsPropertiesCollectorProvider = settingsPropertiesCollectorProvider;
    this.configPropertiesCollectorProvider = configPropertiesCollectorProvider;
    this.classificationPropertiesCollectorProvider = classificationPropertiesCollectorProvider;
    this.accountPropertiesCollectorProvider = accountPropertiesCollectorProvider;
    this.delegatedCalendarPropertiesCollectorProvider = delegatedCalendarPropertiesCollectorProvider;
    this.delegatedMailboxPropertyCollectorProvider = delegatedMailboxPropertyCollectorProvider;
    this.personalCalendarsCollectorProvider = personalCalendarsCollectorProvider;
  }

  @Override
  public AppPropertiesCollector get() {
    // Java evaluates these arguments left to right, so the providers are asked in this order, and
    // the positions must line up with newInstance's parameters.
    return newInstance(settingsPropertiesCollectorProvider.get(), configPropertiesCollectorProvider.get(), classificationPropertiesCollectorProvider.get(), accountPropertiesCollectorProvider.get(), delegatedCalendarPropertiesCollectorProvider.get(), delegatedMailboxPropertyCollectorProvider.get(), personalCalendarsCollectorProvider.get());
  }

  /**
   * Static entry point that wraps the seven providers in a new factory; it does the same as the
   * public constructor.
   */
  public static AppPropertiesCollector_Factory create(
      Provider<SettingsPropertiesCollector> settingsPropertiesCollectorProvider,
      Provider<ConfigPropertiesCollector> configPropertiesCollectorProvider,
      Provider<ClassificationPropertiesCollector> classificationPropertiesCollectorProvider,
      Provider<AccountPropertiesCollector> accountPropertiesCollectorProvider,
      Provider<DelegatedCalendarPropertiesCollector> delegatedCalendarPropertiesCollectorProvider,
      Provider<DMPropertyCollector> delegatedMailboxPropertyCollectorProvider,
      Provider<PersonalCalendarsCollector> personalCalendarsCollectorProvider) {
    return new AppPropertiesCollector_Factory(settingsPropertiesCollectorProvider, configPropertiesCollectorProvider, classificationPropertiesCollectorProvider, accountPropertiesCollectorProvider, delegatedCalendarPropertiesCollectorProvider, delegatedMailboxPropertyCollectorProvider, personalCalendarsCollectorProvider);
  }

  /**
   * Builds the collector directly from resolved dependencies, bypassing every provider.
   */
  public static AppPropertiesCollector newInstance(
      SettingsPropertiesCollector settingsPropertiesCollector,
      ConfigPropertiesCollector configPropertiesCollector,
      ClassificationPropertiesCollector classificationPropertiesCollector,
      AccountPropertiesCollector accountPropertiesCollector,
      DelegatedCalendarPropertiesCollector delegatedCalendarPropertiesCollector,
      DMPropertyCollector delegatedMailboxPropertyCollector,
      PersonalCalendarsCollector personalCalendarsCollector) {
    return new AppPropertiesCollector(settingsPropertiesCollector, configPropertiesCollector, classificationPropertiesCollector, accountPropertiesCollector, delegatedCalendarPropertiesCollector, delegatedMailboxPropertyCollector, personalCalendarsCollector);
  }
}
