/*
 * Sets RecentMailboxManager's mClock from a Clock provider, either through injectMembers or
 * directly through the static injectMClock, which the factory also calls after construction.
 */
package com.android.email.activity;

import com.android.email.Clock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecentMailboxManager_MembersInjector implements MembersInjector<RecentMailboxManager> {
  private final Provider<Clock> mClockProvider;

  public RecentMailboxManager_MembersInjector(Provider<Clock> mClockProvider) {
    this.mClockProvider = mClockProvider;
  }

  public static MembersInjector<RecentMailboxManager> create(Provider<Clock> mClockProvider) {
    return new RecentMailboxManager_MembersInjector(mClockProvider);
  }

  @Override
  public void injectMembers(RecentMailboxManager instance) {
    injectMClock(instance, mClockProvider.get());
  }

  /**
   * Writes the field directly, so mClock must stay non-private.
   */
  public static void injectMClock(RecentMailboxManager instance, Clock mClock) {
    instance.mClock = mClock;
  }
}
