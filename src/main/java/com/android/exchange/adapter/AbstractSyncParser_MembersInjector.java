/*
 * Dagger members injector that fills the mSyncBlocker field of an AbstractSyncParser from its
 * provider.
 */
package com.android.exchange.adapter;

import com.android.emailsync.SyncBlocker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractSyncParser_MembersInjector
    implements MembersInjector<AbstractSyncParser> {
  private final Provider<SyncBlocker> mSyncBlockerProvider;

  public AbstractSyncParser_MembersInjector(Provider<SyncBlocker> mSyncBlockerProvider) {
    this.mSyncBlockerProvider = mSyncBlockerProvider;
  }

  public static MembersInjector<AbstractSyncParser> create(
      Provider<SyncBlocker> mSyncBlockerProvider) {
    return new AbstractSyncParser_MembersInjector(mSyncBlockerProvider);
  }

  @Override
  public void injectMembers(AbstractSyncParser instance) {
    // Calls the provider on every injection, so each parser gets whatever instance the SyncBlocker
    // binding supplies at that time.
    injectMSyncBlocker(instance, mSyncBlockerProvider.get());
  }

  /**
   * Assigns the field directly, so mSyncBlocker must be visible from this package; the static form
   * sets it without going through a provider.
   */
  public static void injectMSyncBlocker(AbstractSyncParser instance, SyncBlocker mSyncBlocker) {
    instance.mSyncBlocker = mSyncBlocker;
  }
}
