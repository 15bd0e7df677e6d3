/*
 * Exposes the permissions-delegate method as a Dagger Factory. Each get() resolves the context and
 * Preferences, then asks the module for a delegate. Because the binding is unscoped and nothing is
 * cached here, two callers never share a delegate.
 */
package com.android.module;

import android.content.Context;
import com.android.email.Preferences;
import com.elrero.androidcommon.architecture.PermissionsDelegate;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PermissionsDelegateModule_ProvidesPermissionDelegateFactory implements Factory<PermissionsDelegate> {
  private final PermissionsDelegateModule module;

  private final Provider<Context> contextProvider;
  private final Provider<Preferences> preferencesProvider;

  public PermissionsDelegateModule_ProvidesPermissionDelegateFactory(PermissionsDelegateModule module, Provider<Context> contextProvider, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PermissionsDelegate get() {
    return providesPermissionDelegate(module, contextProvider.get(), preferencesProvider.get());
  }

  public static PermissionsDelegateModule_ProvidesPermissionDelegateFactory create(PermissionsDelegateModule module, Provider<Context> contextProvider, Provider<Preferences> preferencesProvider) {
    return new PermissionsDelegateModule_ProvidesPermissionDelegateFactory(module, contextProvider, preferencesProvider);
  }

  /**
   * Static entry for the component; a null delegate from the module causes an exception.
   */
  public static PermissionsDelegate providesPermissionDelegate(PermissionsDelegateModule instance, Context context, Preferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.providesPermissionDelegate(context, preferences));
  }
}
