/*
 * Supplies a DMSettingsViewModelFactory by delegating to
 * DMSettingsViewModelFactoryModule.provideFactory. On each call, get() pulls a DMUseCase and a
 * DMSyncTrigger from their providers and passes them, with the held module instance, to the static
 * provideFactory, which rejects a null result.
 */
package com.elrero.ews.ui.settings;

import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DMSettingsViewModelFactoryModule_ProvideFactoryFactory implements Factory<DMSettingsViewModelFactory> {
  private final DMSettingsViewModelFactoryModule module;

  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<DMSyncTrigger> dmSyncTriggerProvider;

  public DMSettingsViewModelFactoryModule_ProvideFactoryFactory(DMSettingsViewModelFactoryModule module,
      Provider<DMUseCase> dmUseCaseProvider, Provider<DMSyncTrigger> dmSyncTriggerProvider) {
    this.module = module;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dmSyncTriggerProvider = dmSyncTriggerProvider;
  }

  @Override
  public DMSettingsViewModelFactory get() {
    // Nothing is cached here, so whether repeated calls share a factory depends on the providers
    // and on the module method.
    return provideFactory(module, dmUseCaseProvider.get(), dmSyncTriggerProvider.get());
  }

  public static DMSettingsViewModelFactoryModule_ProvideFactoryFactory create(
      DMSettingsViewModelFactoryModule module, Provider<DMUseCase> dmUseCaseProvider,
      Provider<DMSyncTrigger> dmSyncTriggerProvider) {
    return new DMSettingsViewModelFactoryModule_ProvideFactoryFactory(module, dmUseCaseProvider, dmSyncTriggerProvider);
  }

  public static DMSettingsViewModelFactory provideFactory(
      DMSettingsViewModelFactoryModule instance, DMUseCase dmUseCase,
      DMSyncTrigger dmSyncTrigger) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null. A
    // missing factory therefore fails here rather than later where it is injected.
    return Preconditions.checkNotNullFromProvides(instance.provideFactory(dmUseCase, dmSyncTrigger));
  }
}
