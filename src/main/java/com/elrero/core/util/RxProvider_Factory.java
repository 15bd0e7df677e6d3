/*
 * Dagger factory for RxProvider, which takes no dependencies: one shared factory, created lazily
 * through a holder class, returns a new RxProvider on each get().
 */
package com.elrero.core.util;

import dagger.internal.Factory;

public final class RxProvider_Factory implements Factory<RxProvider> {
  @Override
  public RxProvider get() {
    return newInstance();
  }

  public static RxProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RxProvider newInstance() {
    return new RxProvider();
  }

  private static final class InstanceHolder {
    private static final RxProvider_Factory INSTANCE = new RxProvider_Factory();
  }
}
