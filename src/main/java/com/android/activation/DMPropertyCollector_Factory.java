/*
 * Builds DMPropertyCollector objects for Dagger from a single DbAccountsRepository provider. get()
 * fetches the repository and delegates to newInstance, which calls the collector's constructor;
 * create wraps a provider into a new factory.
 */
package com.android.activation;

import com.android.emailcommon.repository.DbAccountsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DMPropertyCollector_Factory implements Factory<DMPropertyCollector> {
  private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

  public DMPropertyCollector_Factory(
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
    this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
  }

  @Override
  public DMPropertyCollector get() {
    // The repository is resolved only when a collector is requested, not when the factory is
    // created.
    return newInstance(dbAccountsRepositoryProvider.get());
  }

  public static DMPropertyCollector_Factory create(
      Provider<DbAccountsRepository> dbAccountsRepositoryProvider) {
    return new DMPropertyCollector_Factory(dbAccountsRepositoryProvider);
  }

  public static DMPropertyCollector newInstance(DbAccountsRepository dbAccountsRepository) {
    return new DMPropertyCollector(dbAccountsRepository);
  }
}
