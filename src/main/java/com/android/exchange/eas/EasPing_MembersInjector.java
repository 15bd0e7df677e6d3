/*
 * Fills the injectable fields of an EasPing object with values drawn from four providers. Three of
 * them are set through the static setters of EasOperation_MembersInjector, and the sync blocker is
 * set by this class's own setter.
 */
package com.android.exchange.eas;

import com.android.email.Controller;
import com.android.email.SyncWatcher;
import com.android.emailsync.SyncBlocker;
import com.elrero.sync.observer.InitialSyncObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EasPing_MembersInjector implements MembersInjector<EasPing> {
  /**
   * Providers are kept rather than values, so a fresh get() happens for every object injected.
   */
  private final Provider<SyncWatcher> mSyncWatcherProvider;

  private final Provider<Controller> mControllerProvider;

  private final Provider<InitialSyncObserver> mInitialSyncObserverProvider;

  private final Provider<SyncBlocker> mSyncBlockerProvider;

  public EasPing_MembersInjector(
      Provider<SyncWatcher> mSyncWatcherProvider, Provider<Controller> mControllerProvider, Provider<InitialSyncObserver> mInitialSyncObserverProvider, Provider<SyncBlocker> mSyncBlockerProvider) {  
    this.mSyncWatcherProvider = mSyncWatcherProvider;
    this.mControllerProvider = mControllerProvider;
    this.mInitialSyncObserverProvider = mInitialSyncObserverProvider;
    this.mSyncBlockerProvider = mSyncBlockerProvider;
  }

  /**
   * Static factory that does exactly what the constructor does.
   */
  public static MembersInjector<EasPing> create(Provider<SyncWatcher> mSyncWatcherProvider, Provider<Controller> mControllerProvider, Provider<InitialSyncObserver> mInitialSyncObserverProvider, Provider<SyncBlocker> mSyncBlockerProvider) {  
      return new EasPing_MembersInjector(mSyncWatcherProvider, mControllerProvider, mInitialSyncObserverProvider, mSyncBlockerProvider);
  }

  @Override
  public void injectMembers(EasPing instance) {  
    // Each provider's get() runs once per call, so whether instances share an object depends on
    // that provider.
    com.android.exchange.eas.EasOperation_MembersInjector.injectMSyncWatcher(instance, mSyncWatcherProvider.get());
    com.android.exchange.eas.EasOperation_MembersInjector.injectMController(instance, mControllerProvider.get());
    com.android.exchange.eas.EasOperation_MembersInjector.injectMInitialSyncObserver(instance, mInitialSyncObserverProvider.get());
    injectMSyncBlocker(instance, mSyncBlockerProvider.get());
  }

  /**
   * Plain field write with no null check, so a null from the provider is stored as is.
   */
  public static void injectMSyncBlocker(EasPing instance, SyncBlocker mSyncBlocker) {  
    instance.mSyncBlocker = mSyncBlocker;
  }
}
