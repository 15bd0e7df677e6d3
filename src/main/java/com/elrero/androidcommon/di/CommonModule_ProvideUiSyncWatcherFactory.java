/*
 * Factory for the @Named("ui") SyncWatcher, built the same way as the sync one but routed to
 * CommonModule.provideUiSyncWatcher; each get() creates a new NoOpSyncWatcher, and this class
 * holds no cached instance.
 */
package com.elrero.androidcommon.di;

import com.android.email.SyncWatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideUiSyncWatcherFactory implements Factory<SyncWatcher> {
  private final CommonModule module;

  public CommonModule_ProvideUiSyncWatcherFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public SyncWatcher get() {
    return provideUiSyncWatcher(module);
  }

  public static CommonModule_ProvideUiSyncWatcherFactory create(CommonModule module) {
    return new CommonModule_ProvideUiSyncWatcherFactory(module);
  }

  public static SyncWatcher provideUiSyncWatcher(CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUiSyncWatcher());
  }
}
