/*
 * Supplies AppPropertiesCollector instances for Dagger from four collector Providers: settings,
 * config, classification and account. get asks each Provider for a value on every call and hands
 * all four to newInstance, which calls the constructor in that fixed order. create is a static
 * shortcut to the constructor. newInstance can also build an instance from values already in hand.
 */
package com.android.app;

import com.android.activation.AccountPropertiesCollector;
import com.android.activation.ClassificationPropertiesCollector;
import com.android.activation.ConfigPropertiesCollector;
import com.android.app.settings.SettingsPropertiesCollector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppPropertiesCollector_Factory implements Factory<AppPropertiesCollector> {
  // One Provider per constructor argument, each left unresolved until get is called.
  private final Provider<SettingsPropertiesCollector> settingsPropertiesCollectorProvider;

  private final Provider<ConfigPropertiesCollector> configPropertiesCollectorProvider;

  private final Provider<ClassificationPropertiesCollector> classificationPropertiesCollectorProvider;

  private final Provider<AccountPropertiesCollector> accountPropertiesCollectorProvider;

  public AppPropertiesCollector_Factory(
      Provider<SettingsPropertiesCollector> settingsPropertiesCollectorProvider,
      Provider<ConfigPropertiesCollector> configPropertiesCollectorProvider,
      Provider<ClassificationPropertiesCollector> classificationPropertiesCollectorProvider,
      Provider<AccountPropertiesCollector> accountPropertiesCollectorProvider) {
    this.settingsPropertiesCollectorProvider = settingsPropertiesCollectorProvider;
    this.configPropertiesCollectorProvider = configPropertiesCollectorProvider;
    this.classificationPropertiesCollectorProvider = classificationPropertiesCollectorProvider;
    this.accountPropertiesCollectorProvider = accountPropertiesCollectorProvider;
  }

  @Override
  public AppPropertiesCollector get() {
    // No caching here: each call builds a new AppPropertiesCollector, and any sharing of the four
    // collectors depends on how the Providers themselves are scoped.
    return newInstance(settingsPropertiesCollectorProvider.get(), configPropertiesCollectorProvider.get(), classificationPropertiesCollectorProvider.get(), accountPropertiesCollectorProvider.get());
  }

  public static AppPropertiesCollector_Factory create(
      Provider<SettingsPropertiesCollector> settingsPropertiesCollectorProvider,
      Provider<ConfigPropertiesCollector> configPropertiesCollectorProvider,
      Provider<ClassificationPropertiesCollector> classificationPropertiesCollectorProvider,
      Provider<AccountPropertiesCollector> accountPropertiesCollectorProvider) {
    return new AppPropertiesCollector_Factory(settingsPropertiesCollectorProvider, configPropertiesCollectorProvider, classificationPropertiesCollectorProvider, accountPropertiesCollectorProvider);
  }

  public static AppPropertiesCollector newInstance(
      SettingsPropertiesCollector settingsPropertiesCollector,
      ConfigPropertiesCollector configPropertiesCollector,
      ClassificationPropertiesCollector classificationPropertiesCollector,
      AccountPropertiesCollector accountPropertiesCollector) {
    // Argument order follows the constructor: settings, config, classification, account.
    return new AppPropertiesCollector(settingsPropertiesCollector, configPropertiesCollector, classificationPropertiesCollector, accountPropertiesCollector);
  }
}
