/*
 * Dagger factory that produces a SyncWatcher by calling the module's provides method on each get;
 * it has no dependencies and refuses a null result.
 */
package com.android.email.di;

import com.android.email.SyncWatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmailModule_ProvideUiSyncWatcherFactory implements Factory<SyncWatcher> {
  private final EmailModule module;

  public EmailModule_ProvideUiSyncWatcherFactory(EmailModule module) {
    this.module = module;
  }

  @Override
  public SyncWatcher get() {
    return provideUiSyncWatcher(module);
  }

  public static EmailModule_ProvideUiSyncWatcherFactory create(EmailModule module) {
    return new EmailModule_ProvideUiSyncWatcherFactory(module);
  }

  public static SyncWatcher provideUiSyncWatcher(EmailModule instance) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideUiSyncWatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
