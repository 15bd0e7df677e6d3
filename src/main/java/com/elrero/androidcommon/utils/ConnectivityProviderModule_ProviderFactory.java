/*
 * Dagger factory for the ConnectivityProvider binding. get() fetches the context from its provider
 * and passes it, with the module, to the module's provider method.
 */
package com.elrero.androidcommon.utils;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConnectivityProviderModule_ProviderFactory implements Factory<ConnectivityProvider> {
  private final ConnectivityProviderModule module;

  private final Provider<Context> contextProvider;

  public ConnectivityProviderModule_ProviderFactory(ConnectivityProviderModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityProvider get() {
    return provider(module, contextProvider.get());
  }

  public static ConnectivityProviderModule_ProviderFactory create(ConnectivityProviderModule module, Provider<Context> contextProvider) {
    return new ConnectivityProviderModule_ProviderFactory(module, contextProvider);
  }

  public static ConnectivityProvider provider(ConnectivityProviderModule instance, Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null provider.
    return Preconditions.checkNotNullFromProvides(instance.provider(context));
  }
}
