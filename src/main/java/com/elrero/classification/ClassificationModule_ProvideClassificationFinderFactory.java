/*
 * Builds a ClassificationFinder for Dagger from two providers, one for the store and one for the
 * accounts repository. create() and the constructor only keep the module and providers, and
 * nothing is resolved until get() pulls each dependency and passes both to the static
 * provideClassificationFinder.
 */
package com.elrero.classification;

import com.android.emailcommon.repository.DbAccountsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClassificationModule_ProvideClassificationFinderFactory implements Factory<ClassificationFinder> {
  private final ClassificationModule module;

  private final Provider<ClassificationStore> classificationStoreProvider;

  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  public ClassificationModule_ProvideClassificationFinderFactory(ClassificationModule module,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
    this.module = module;
    this.classificationStoreProvider = classificationStoreProvider;
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
  }

  @Override
  public ClassificationFinder get() {
    // This class caches nothing, so each call asks both providers again and builds a fresh finder
    // from what they return.
    return provideClassificationFinder(module, classificationStoreProvider.get(), dbAccountsRepositoryProvider.get());
  }

  public static ClassificationModule_ProvideClassificationFinderFactory create(ClassificationModule module,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
    return new ClassificationModule_ProvideClassificationFinderFactory(module, classificationStoreProvider, dbAccountsRepositoryProvider);
  }

  public static ClassificationFinder provideClassificationFinder(ClassificationModule module,
      ClassificationStore classificationStore, DbAccountsRepository dbAccountsRepository) {
    // The null check cannot trip with the shown module, because its method returns a newly
    // constructed finder on every call.
    return Preconditions.checkNotNullFromProvides(module.provideClassificationFinder(classificationStore, dbAccountsRepository));
  }
}
