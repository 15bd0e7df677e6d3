/*
 * Sets the database helper and cache manager fields of a StorageProvider for Dagger. injectMembers
 * takes one value from each provider and passes it to the matching static setter, which writes the
 * field directly.
 */
package com.elrero.androidcommon.settings;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StorageProvider_MembersInjector implements MembersInjector<StorageProvider> {
  private final Provider<SettingsDatabaseHelper> mDatabaseHelperProvider;

  private final Provider<CacheManager> mCacheManagerProvider;

  public StorageProvider_MembersInjector(Provider<SettingsDatabaseHelper> mDatabaseHelperProvider,
      Provider<CacheManager> mCacheManagerProvider) {
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mCacheManagerProvider = mCacheManagerProvider;
  }

  public static MembersInjector<StorageProvider> create(
      Provider<SettingsDatabaseHelper> mDatabaseHelperProvider,
      Provider<CacheManager> mCacheManagerProvider) {
    return new StorageProvider_MembersInjector(mDatabaseHelperProvider, mCacheManagerProvider);
  }

  @Override
  public void injectMembers(StorageProvider instance) {
    // The database helper is set before the cache manager. Each get() returns whatever instance
    // the binding's scope yields, fresh or shared.
    injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
    injectMCacheManager(instance, mCacheManagerProvider.get());
  }

  /**
   * Static, so a component can set this one field without building an injector. The direct
   * assignment needs the field to be reachable from this package.
   */
  @InjectedFieldSignature("com.elrero.androidcommon.settings.StorageProvider.mDatabaseHelper")
  public static void injectMDatabaseHelper(StorageProvider instance,
      SettingsDatabaseHelper mDatabaseHelper) {
    instance.mDatabaseHelper = mDatabaseHelper;
  }

  @InjectedFieldSignature("com.elrero.androidcommon.settings.StorageProvider.mCacheManager")
  public static void injectMCacheManager(StorageProvider instance, CacheManager mCacheManager) {
    instance.mCacheManager = mCacheManager;
  }
}
