/*
 * Builds FontTypeManager instances for the dependency graph. get() resolves the context provider
 * on each call and passes that context to the constructor, while newInstance builds one directly
 * from a given context.
 */
package com.elrero.androidcommon.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FontTypeManager_Factory implements Factory<FontTypeManager> {
  private final Provider<Context> contextProvider;

  public FontTypeManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FontTypeManager get() {
    return newInstance(contextProvider.get());
  }

  public static FontTypeManager_Factory create(Provider<Context> contextProvider) {
    return new FontTypeManager_Factory(contextProvider);
  }

  public static FontTypeManager newInstance(Context context) {
    return new FontTypeManager(context);
  }
}
