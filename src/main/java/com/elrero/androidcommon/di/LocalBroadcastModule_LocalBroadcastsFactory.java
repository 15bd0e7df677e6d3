/*
 * Factory that builds LocalBroadcasts from a LocalBroadcastManager. get() pulls the manager from
 * its Provider and passes it to LocalBroadcastModule.localBroadcasts through the static helper,
 * which throws a NullPointerException on a null result. Chaining it to the manager factory links
 * the Context, the manager and LocalBroadcasts in one path.
 */
package com.elrero.androidcommon.di;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrero.core.broadcasts.LocalBroadcasts;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalBroadcastModule_LocalBroadcastsFactory implements Factory<LocalBroadcasts> {
  private final LocalBroadcastModule module;

  private final Provider<LocalBroadcastManager> managerProvider;

  public LocalBroadcastModule_LocalBroadcastsFactory(LocalBroadcastModule module,
      Provider<LocalBroadcastManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  /**
   * Nothing is cached, so repeated calls run the module method again.
   */
  @Override
  public LocalBroadcasts get() {
    return localBroadcasts(module, managerProvider.get());
  }

  public static LocalBroadcastModule_LocalBroadcastsFactory create(LocalBroadcastModule module,
      Provider<LocalBroadcastManager> managerProvider) {
    return new LocalBroadcastModule_LocalBroadcastsFactory(module, managerProvider);
  }

  public static LocalBroadcasts localBroadcasts(LocalBroadcastModule instance,
      LocalBroadcastManager manager) {
    return Preconditions.checkNotNullFromProvides(instance.localBroadcasts(manager));
  }
}
