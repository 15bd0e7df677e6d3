/*
 * Exposes the shortcut-manager method as a Dagger Factory. Each get() resolves the context and
 * Preferences, then returns a new manager from the module. This binding has no scope, so nothing
 * is reused between calls.
 */
package com.android.module;

import android.content.Context;
import com.android.email.Preferences;
import com.elrero.androidcommon.common.BaseShortcutsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ShortcutsModule_ProvideShortcutManagerFactory implements Factory<BaseShortcutsManager> {
  private final ShortcutsModule module;

  private final Provider<Context> contextProvider;
  private final Provider<Preferences> preferencesProvider;

  public ShortcutsModule_ProvideShortcutManagerFactory(ShortcutsModule module, Provider<Context> contextProvider, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BaseShortcutsManager get() {
    return provideShortcutManager(module, contextProvider.get(), preferencesProvider.get());
  }

  public static ShortcutsModule_ProvideShortcutManagerFactory create(ShortcutsModule module, Provider<Context> contextProvider, Provider<Preferences> preferencesProvider) {
    return new ShortcutsModule_ProvideShortcutManagerFactory(module, contextProvider, preferencesProvider);
  }

  /**
   * A null manager from the module throws here instead of being injected.
   */
  public static BaseShortcutsManager provideShortcutManager(ShortcutsModule instance, Context context, Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideShortcutManager(context, preferences));
  }
}
