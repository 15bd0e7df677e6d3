package com.elrero.search;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CursorManager for Dagger. get pulls a Context from the provider each time and passes it
 * to newInstance, which calls the constructor, and create wraps a provider. No instance is kept,
 * so every get builds a new one.
 */
public final class CursorManager_Factory implements Factory<CursorManager> {
  private final Provider<Context> contextProvider;

  public CursorManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CursorManager get() {
    return newInstance(contextProvider.get());
  }

  public static CursorManager_Factory create(Provider<Context> contextProvider) {
    return new CursorManager_Factory(contextProvider);
  }

  public static CursorManager newInstance(Context context) {
    return new CursorManager(context);
  }
}
