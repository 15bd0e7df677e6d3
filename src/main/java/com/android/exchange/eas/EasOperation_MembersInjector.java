/*
 * Fills the three injected fields of an EasOperation from providers set at construction.
 * injectMembers asks each provider for a value, then passes it to a static setter that writes the
 * matching field directly. The setters can also be called on their own to set one field.
 */
package com.android.exchange.eas;

import com.android.email.Controller;
import com.android.email.SyncWatcher;
import com.elrero.sync.observer.InitialSyncObserver;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
  "rawtypes",
  "unchecked"
})
public final class EasOperation_MembersInjector implements MembersInjector<EasOperation> {
  private final Provider<SyncWatcher> mSyncWatcherProvider;

  private final Provider<Controller> mControllerProvider;

  private final Provider<InitialSyncObserver> mInitialSyncObserverProvider;

  public EasOperation_MembersInjector(Provider<SyncWatcher> mSyncWatcherProvider,
      Provider<Controller> mControllerProvider,
      Provider<InitialSyncObserver> mInitialSyncObserverProvider) {
    this.mSyncWatcherProvider = mSyncWatcherProvider;
    this.mControllerProvider = mControllerProvider;
    this.mInitialSyncObserverProvider = mInitialSyncObserverProvider;
  }

  // Just wraps the constructor; the injector keeps no state besides the three providers.
  public static MembersInjector<EasOperation> create(
      Provider<SyncWatcher> mSyncWatcherProvider, Provider<Controller> mControllerProvider,
      Provider<InitialSyncObserver> mInitialSyncObserverProvider) {
    return new EasOperation_MembersInjector(
        mSyncWatcherProvider, mControllerProvider, mInitialSyncObserverProvider);
  }

  // Each call asks every provider again, so the fields get whatever each provider returns at that
  // moment, written in this order.
  @Override
  public void injectMembers(EasOperation instance) {
    injectMSyncWatcher(instance, mSyncWatcherProvider.get());
    injectMController(instance, mControllerProvider.get());
    injectMInitialSyncObserver(instance, mInitialSyncObserverProvider.get());
  }

  // The qualifier names which SyncWatcher binding is meant; the method itself only assigns the
  // field.
  @Named("sync")
  public static void injectMSyncWatcher(EasOperation instance, SyncWatcher mSyncWatcher) {
    instance.mSyncWatcher = mSyncWatcher;
  }

  public static void injectMController(EasOperation instance, Controller mController) {
    instance.mController = mController;
  }

  public static void injectMInitialSyncObserver(EasOperation instance,
      InitialSyncObserver mInitialSyncObserver) {
    instance.mInitialSyncObserver = mInitialSyncObserver;
  }
}
