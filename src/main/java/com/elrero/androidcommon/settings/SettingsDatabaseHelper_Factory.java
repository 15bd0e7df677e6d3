/*
 * Dagger factory for SettingsDatabaseHelper. get() resolves the application context from the
 * provider and constructs a new helper for the settings database on each call. The static create
 * and newInstance allow building either without an existing factory.
 */
package com.elrero.androidcommon.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsDatabaseHelper_Factory
    implements Factory<SettingsDatabaseHelper> {
  private final Provider<Context> contextProvider;

  public SettingsDatabaseHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsDatabaseHelper get() {
    return newInstance(contextProvider.get());
  }

  public static SettingsDatabaseHelper_Factory create(
      Provider<Context> contextProvider) {
    return new SettingsDatabaseHelper_Factory(contextProvider);
  }

  public static SettingsDatabaseHelper newInstance(Context context) {
    return new SettingsDatabaseHelper(context);
  }
}
