/*
 * Dagger factory that builds a CacheManager from a provided SettingsDatabaseHelper. get() asks the
 * provider for a helper and constructs a new CacheManager on each call. The static create and
 * newInstance let callers build the factory or an instance without an existing factory.
 */
package com.elrero.androidcommon.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheManager_Factory implements Factory<CacheManager> {
  private final Provider<SettingsDatabaseHelper> databaseHelperProvider;

  public CacheManager_Factory(Provider<SettingsDatabaseHelper> databaseHelperProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public CacheManager get() {
    return newInstance(databaseHelperProvider.get());
  }

  public static CacheManager_Factory create(
      Provider<SettingsDatabaseHelper> databaseHelperProvider) {
    return new CacheManager_Factory(databaseHelperProvider);
  }

  public static CacheManager newInstance(SettingsDatabaseHelper databaseHelper) {
    return new CacheManager(databaseHelper);
  }
}
