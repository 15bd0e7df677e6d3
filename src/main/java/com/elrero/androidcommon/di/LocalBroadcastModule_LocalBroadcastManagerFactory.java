/*
 * Factory that obtains a LocalBroadcastManager by reading a Context from its Provider and calling
 * LocalBroadcastModule.localBroadcastManager with it; checkNotNullFromProvides rejects a null
 * result. Its type fits the managerProvider of LocalBroadcastModule_LocalBroadcastsFactory, which
 * needs a Provider<LocalBroadcastManager>.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalBroadcastModule_LocalBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
  private final LocalBroadcastModule module;

  private final Provider<Context> contextProvider;

  public LocalBroadcastModule_LocalBroadcastManagerFactory(LocalBroadcastModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is resolved on each call rather than at construction.
   */
  @Override
  public LocalBroadcastManager get() {
    return localBroadcastManager(module, contextProvider.get());
  }

  public static LocalBroadcastModule_LocalBroadcastManagerFactory create(LocalBroadcastModule module,
      Provider<Context> contextProvider) {
    return new LocalBroadcastModule_LocalBroadcastManagerFactory(module, contextProvider);
  }

  public static LocalBroadcastManager localBroadcastManager(LocalBroadcastModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.localBroadcastManager(context));
  }
}
