/*
 * Dagger factory that obtains a ShortcutsIds from ShortcutsIdsModule. get delegates to the static
 * provideShortcutsIds, which calls the module's provider method again on every call, caches
 * nothing, and rejects a null result through checkNotNullFromProvides.
 */
package com.android.upgrade.shortcuts;

import com.elrero.util.ShortcutsIds;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShortcutsIdsModule_ProvideShortcutsIdsFactory implements Factory<ShortcutsIds> {
  private final ShortcutsIdsModule module;

  public ShortcutsIdsModule_ProvideShortcutsIdsFactory(ShortcutsIdsModule module) {
    this.module = module;
  }

  @Override
  public ShortcutsIds get() {
    return provideShortcutsIds(module);
  }

  public static ShortcutsIdsModule_ProvideShortcutsIdsFactory create(ShortcutsIdsModule module) {
    return new ShortcutsIdsModule_ProvideShortcutsIdsFactory(module);
  }

  public static ShortcutsIds provideShortcutsIds(ShortcutsIdsModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideShortcutsIds());
  }
}
