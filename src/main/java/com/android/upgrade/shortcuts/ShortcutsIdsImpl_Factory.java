/*
 * Dagger factory that hands out new ShortcutsIdsImpl objects: get and newInstance each build a
 * fresh instance, while create returns one shared factory that InstanceHolder holds lazily.
 */
package com.android.upgrade.shortcuts;

import dagger.internal.Factory;

public final class ShortcutsIdsImpl_Factory implements Factory<ShortcutsIdsImpl> {
  @Override
  public ShortcutsIdsImpl get() {
    return newInstance();
  }

  public static ShortcutsIdsImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShortcutsIdsImpl newInstance() {
    return new ShortcutsIdsImpl();
  }

  private static final class InstanceHolder {
    private static final ShortcutsIdsImpl_Factory INSTANCE = new ShortcutsIdsImpl_Factory();
  }
}
