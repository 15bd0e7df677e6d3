/*
 * Dagger factory for DMSyncTrigger. It reads the application Context on every get() and passes it
 * to EmailModule.provideEwsSyncTrigger. The binding is unscoped, so each call creates a separate
 * DMSyncTriggerImpl. A null result from the module is rejected by checkNotNullFromProvides.
 */
package com.android.email.di;

import android.content.Context;

import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailModule_ProvideEwsSyncTriggerFactory implements Factory<DMSyncTrigger> {
  private final EmailModule module;

  private final Provider<Context> contextProvider;

  public EmailModule_ProvideEwsSyncTriggerFactory(EmailModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DMSyncTrigger get() {
    return provideEwsSyncTrigger(module, contextProvider.get());
  }

  public static EmailModule_ProvideEwsSyncTriggerFactory create(EmailModule module,
      Provider<Context> contextProvider) {
    return new EmailModule_ProvideEwsSyncTriggerFactory(module, contextProvider);
  }

  public static DMSyncTrigger provideEwsSyncTrigger(EmailModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideEwsSyncTrigger(context));
  }
}
