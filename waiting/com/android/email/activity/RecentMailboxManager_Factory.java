/*
 * Builds RecentMailboxManager instances for Dagger in two steps: constructor injection with a
 * Context, then field injection of the Clock through RecentMailboxManager_MembersInjector. Each
 * get() call reads both providers again and returns a new instance. create() is the static entry
 * point used when wiring.
 */
package com.android.email.activity;

import android.content.Context;

import com.android.email.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecentMailboxManager_Factory implements Factory<RecentMailboxManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Clock> mClockProvider;

  public RecentMailboxManager_Factory(Provider<Context> contextProvider,
      Provider<Clock> mClockProvider) {
    this.contextProvider = contextProvider;
    this.mClockProvider = mClockProvider;
  }

  @Override
  public RecentMailboxManager get() {
    RecentMailboxManager instance = newInstance(contextProvider.get());
    // The Clock is written after construction, so mClock is not yet set while the
    // RecentMailboxManager constructor runs.
    RecentMailboxManager_MembersInjector.injectMClock(instance, mClockProvider.get());
    return instance;
  }

  public static RecentMailboxManager_Factory create(Provider<Context> contextProvider,
      Provider<Clock> mClockProvider) {
    return new RecentMailboxManager_Factory(contextProvider, mClockProvider);
  }

  public static RecentMailboxManager newInstance(Context context) {
    return new RecentMailboxManager(context);
  }
}
