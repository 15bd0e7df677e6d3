/*
 * Dagger factory for ClassificationPropertiesCollector. It keeps a Preferences provider and a
 * ClassificationStore provider, resolves both on every get(), and passes them to the constructor
 * through newInstance(). newInstance() can also be called directly with ready objects.
 */
package com.android.activation;

import com.android.email.Preferences;
import com.elrero.classification.ClassificationStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassificationPropertiesCollector_Factory implements Factory<ClassificationPropertiesCollector> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<ClassificationStore> classificationStoreProvider;

  public ClassificationPropertiesCollector_Factory(Provider<Preferences> preferencesProvider,
      Provider<ClassificationStore> classificationStoreProvider) {
    this.preferencesProvider = preferencesProvider;
    this.classificationStoreProvider = classificationStoreProvider;
  }

  @Override
  public ClassificationPropertiesCollector get() {
    // Nothing is cached here, so each get() asks both providers again and builds a new collector.
    return newInstance(preferencesProvider.get(), classificationStoreProvider.get());
  }

  public static ClassificationPropertiesCollector_Factory create(
      Provider<Preferences> preferencesProvider,
      Provider<ClassificationStore> classificationStoreProvider) {
    return new ClassificationPropertiesCollector_Factory(preferencesProvider, classificationStoreProvider);
  }

  public static ClassificationPropertiesCollector newInstance(Preferences preferences,
      ClassificationStore classificationStore) {
    return new ClassificationPropertiesCollector(preferences, classificationStore);
  }
}
