/*
 * Fills in an EmailServiceProxy's sync watcher field from a held Provider. The static
 * injectMSyncWatcher does the assignment and can also be called directly with a ready watcher, as
 * the binder component does.
 */
package com.android.emailcommon.service;

import com.android.email.SyncWatcher;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class EmailServiceProxy_MembersInjector implements MembersInjector<EmailServiceProxy> {
  private final Provider<SyncWatcher> mSyncWatcherProvider;

  public EmailServiceProxy_MembersInjector(Provider<SyncWatcher> mSyncWatcherProvider) {
    this.mSyncWatcherProvider = mSyncWatcherProvider;
  }

  public static MembersInjector<EmailServiceProxy> create(
      Provider<SyncWatcher> mSyncWatcherProvider) {
    return new EmailServiceProxy_MembersInjector(mSyncWatcherProvider);
  }

  @Override
  public void injectMembers(EmailServiceProxy instance) {
    // The provider is asked for a watcher again on every call.
    injectMSyncWatcher(instance, mSyncWatcherProvider.get());
  }

  @Named("sync")
  public static void injectMSyncWatcher(EmailServiceProxy instance, SyncWatcher mSyncWatcher) {
    instance.mSyncWatcher = mSyncWatcher;
  }
}
