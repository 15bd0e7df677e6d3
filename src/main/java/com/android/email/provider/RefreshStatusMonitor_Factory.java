/*
 * Dagger factory for RefreshStatusMonitor that reads a Context from its provider and builds a new
 * monitor on each get() call; the static create and newInstance helpers let a component build the
 * factory or the monitor directly.
 */
package com.android.email.provider;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RefreshStatusMonitor_Factory implements Factory<RefreshStatusMonitor> {
  private final Provider<Context> contextProvider;

  public RefreshStatusMonitor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RefreshStatusMonitor get() {
    // Nothing is cached here, so each call yields a separate RefreshStatusMonitor.
    return newInstance(contextProvider.get());
  }

  public static RefreshStatusMonitor_Factory create(Provider<Context> contextProvider) {
    return new RefreshStatusMonitor_Factory(contextProvider);
  }

  public static RefreshStatusMonitor newInstance(Context context) {
    return new RefreshStatusMonitor(context);
  }
}
