/*
 * Dagger factory for the "activity_sync" SyncWatcher binding. It has no dependencies, so get()
 * only asks EmailModule for the watcher, and checkNotNullFromProvides throws a
 * NullPointerException if the module returns null.
 */
package com.android.email.di;

import com.android.email.SyncWatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EmailModule_ProvideActivitySyncWatcherFactory implements Factory<SyncWatcher> {
  private final EmailModule module;

  public EmailModule_ProvideActivitySyncWatcherFactory(EmailModule module) {
    this.module = module;
  }

  @Override
  public SyncWatcher get() {
    return provideActivitySyncWatcher(module);
  }

  public static EmailModule_ProvideActivitySyncWatcherFactory create(EmailModule module) {
    return new EmailModule_ProvideActivitySyncWatcherFactory(module);
  }

  public static SyncWatcher provideActivitySyncWatcher(EmailModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivitySyncWatcher());
  }
}
