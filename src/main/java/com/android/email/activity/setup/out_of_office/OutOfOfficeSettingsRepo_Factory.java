/*
 * Builds OutOfOfficeSettingsRepo instances for dependency injection, passing a context from the
 * stored provider to the public constructor on each get().
 */
package com.android.email.activity.setup.out_of_office;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutOfOfficeSettingsRepo_Factory implements Factory<OutOfOfficeSettingsRepo> {
  /**
   * Read on every get(), so each repository gets the context the provider supplies at that time.
   */
  private final Provider<Context> contextProvider;

  public OutOfOfficeSettingsRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OutOfOfficeSettingsRepo get() {
    return newInstance(contextProvider.get());
  }

  public static OutOfOfficeSettingsRepo_Factory create(Provider<Context> contextProvider) {
    return new OutOfOfficeSettingsRepo_Factory(contextProvider);
  }

  public static OutOfOfficeSettingsRepo newInstance(Context context) {
    return new OutOfOfficeSettingsRepo(context);
  }
}
