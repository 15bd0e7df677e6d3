/*
 * Factory for the @Named("sync") SyncWatcher: get() calls CommonModule.provideSyncWatcher through
 * a static helper that rejects null, and because the factory caches nothing, it returns a new
 * NoOpSyncWatcher on each call.
 */
package com.elrero.androidcommon.di;

import com.android.email.SyncWatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideSyncWatcherFactory implements Factory<SyncWatcher> {
  private final CommonModule module;

  public CommonModule_ProvideSyncWatcherFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public SyncWatcher get() {
    return provideSyncWatcher(module);
  }

  public static CommonModule_ProvideSyncWatcherFactory create(CommonModule module) {
    return new CommonModule_ProvideSyncWatcherFactory(module);
  }

  public static SyncWatcher provideSyncWatcher(CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncWatcher());
  }
}
