/*
 * Builds a ClassificationStore for Dagger from a PersistentStorage provider and a parser provider.
 * The constructor and create() only keep the module and providers, so nothing is resolved until
 * get() obtains both dependencies and passes them to the static provideClassificationStore.
 */
package com.elrero.classification;

import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClassificationModule_ProvideClassificationStoreFactory implements Factory<ClassificationStore> {
  private final ClassificationModule module;

  private final Provider<PersistentStorage> persistentStorageProvider;

  private final Provider<ClassificationConfigParser> parserProvider;

  public ClassificationModule_ProvideClassificationStoreFactory(ClassificationModule module,
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<ClassificationConfigParser> parserProvider) {
    this.module = module;
    this.persistentStorageProvider = persistentStorageProvider;
    this.parserProvider = parserProvider;
  }

  @Override
  public ClassificationStore get() {
    // Nothing is cached here: each call fetches the storage and parser again and returns a new
    // store.
    return provideClassificationStore(module, persistentStorageProvider.get(), parserProvider.get());
  }

  public static ClassificationModule_ProvideClassificationStoreFactory create(
      ClassificationModule module, Provider<PersistentStorage> persistentStorageProvider,
      Provider<ClassificationConfigParser> parserProvider) {
    return new ClassificationModule_ProvideClassificationStoreFactory(module, persistentStorageProvider, parserProvider);
  }

  public static ClassificationStore provideClassificationStore(ClassificationModule module,
      PersistentStorage persistentStorage, ClassificationConfigParser parser) {
    // The module always constructs a new store, so checkNotNullFromProvides does not throw for the
    // shown module.
    return Preconditions.checkNotNullFromProvides(module.provideClassificationStore(persistentStorage, parser));
  }
}
