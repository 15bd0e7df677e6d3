package com.elrero.permissions;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds PermissionsManager for Dagger. get reads a Context from the provider on each call and
 * hands it to the constructor through newInstance, and create wraps a provider in a factory.
 * Nothing is cached, so each get builds a new instance.
 */
public final class PermissionsManager_Factory implements Factory<PermissionsManager> {
  private final Provider<Context> contextProvider;

  public PermissionsManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionsManager get() {
    return newInstance(contextProvider.get());
  }

  public static PermissionsManager_Factory create(Provider<Context> contextProvider) {
    return new PermissionsManager_Factory(contextProvider);
  }

  public static PermissionsManager newInstance(Context context) {
    return new PermissionsManager(context);
  }
}
