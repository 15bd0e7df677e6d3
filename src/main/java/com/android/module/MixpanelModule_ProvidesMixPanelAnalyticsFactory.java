/*
 * Exposes the module's analytics method as a Dagger Factory. Each get() resolves the context,
 * persistent storage and preferences from their providers in that order, then passes all three to
 * the module. The factory stores nothing but the module and the providers, so any reuse of the
 * Analytics instance depends on scoping outside it.
 */
package com.android.module;

import android.content.Context;
import com.android.email.Preferences;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.settings.PersistentStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MixpanelModule_ProvidesMixPanelAnalyticsFactory implements Factory<Analytics> {
  private final MixpanelModule module;

  private final Provider<Context> contextProvider;
  private final Provider<PersistentStorage> persistentStorageProvider;
  private final Provider<Preferences> preferencesProvider;

  public MixpanelModule_ProvidesMixPanelAnalyticsFactory(MixpanelModule module, Provider<Context> contextProvider, Provider<PersistentStorage> persistentStorageProvider, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Analytics get() {
    // Every call resolves all three dependencies afresh, even when the module ends up reusing an
    // Analytics instance.
    return providesMixPanelAnalytics(module, contextProvider.get(), persistentStorageProvider.get(), preferencesProvider.get());
  }

  public static MixpanelModule_ProvidesMixPanelAnalyticsFactory create(MixpanelModule module, Provider<Context> contextProvider, Provider<PersistentStorage> persistentStorageProvider, Provider<Preferences> preferencesProvider) {
    return new MixpanelModule_ProvidesMixPanelAnalyticsFactory(module, contextProvider, persistentStorageProvider, preferencesProvider);
  }

  /**
   * Static entry for the component; a null Analytics from the module fails immediately with an
   * exception.
   */
  public static Analytics providesMixPanelAnalytics(MixpanelModule instance, Context context, PersistentStorage persistentStorage, Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.providesMixPanelAnalytics(context, persistentStorage, preferences));
  }
}
