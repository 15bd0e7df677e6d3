/*
 * Dagger factory that builds a PersistentStorage through its one-argument constructor, which uses
 * an empty namespace. get() resolves the context from the provider and constructs a new instance
 * on each call. The static methods allow direct creation.
 */
package com.elrero.androidcommon.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersistentStorage_Factory implements Factory<PersistentStorage> {
  private final Provider<Context> contextProvider;

  public PersistentStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistentStorage get() {
    return newInstance(contextProvider.get());
  }

  public static PersistentStorage_Factory create(Provider<Context> contextProvider) {
    return new PersistentStorage_Factory(contextProvider);
  }

  public static PersistentStorage newInstance(Context context) {
    return new PersistentStorage(context);
  }
}
