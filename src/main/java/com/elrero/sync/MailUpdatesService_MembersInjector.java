/*
 * Fills the five injected fields of a MailUpdatesService (a mail use case, a coroutine dispatcher,
 * a sync trigger, a connectivity provider and a ConnectionsPile) from Dagger providers. The
 * constructor or the static create method stores the providers. injectMembers then calls get on
 * each provider once per service instance and passes the value to a static setter that writes the
 * matching field directly. The static setters can also be called alone to set a single field.
 * Because the setters assign the fields directly, those fields on MailUpdatesService must not be
 * private.
 */
package com.elrero.sync;

import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.core.di.IoDispatcher;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.sync.trigger.DMSyncTrigger;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MailUpdatesService_MembersInjector implements MembersInjector<MailUpdatesService> {
  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<DMSyncTrigger> dmSyncTriggerProvider;

  private final Provider<ConnectivityProvider> connectivityProvider;

  private final Provider<ConnectionsPile> connectionsProvider;

  public MailUpdatesService_MembersInjector(Provider<DMUseCase> dmUseCaseProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DMSyncTrigger> dmSyncTriggerProvider,
      Provider<ConnectivityProvider> connectivityProvider,
      Provider<ConnectionsPile> connectionsProvider) {
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.dmSyncTriggerProvider = dmSyncTriggerProvider;
    this.connectivityProvider = connectivityProvider;
    this.connectionsProvider = connectionsProvider;
  }

  public static MembersInjector<MailUpdatesService> create(Provider<DMUseCase> dmUseCaseProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DMSyncTrigger> dmSyncTriggerProvider,
      Provider<ConnectivityProvider> connectivityProvider,
      Provider<ConnectionsPile> connectionsProvider) {
    return new MailUpdatesService_MembersInjector(dmUseCaseProvider, dispatcherProvider, dmSyncTriggerProvider, connectivityProvider, connectionsProvider);
  }

  @Override
  public void injectMembers(MailUpdatesService instance) {
    // Fields are set in a fixed order with one provider get each; whether get returns a shared or
    // a new object depends on how each provider was bound.
    injectDmUseCase(instance, dmUseCaseProvider.get());
    injectDispatcher(instance, dispatcherProvider.get());
    injectDmSyncTrigger(instance, dmSyncTriggerProvider.get());
    injectConnectivityProvider(instance, connectivityProvider.get());
    injectConnections(instance, connectionsProvider.get());
  }

  public static void injectDmUseCase(MailUpdatesService instance, DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }

  /**
   * The IoDispatcher qualifier marks which CoroutineDispatcher binding fills this field.
   */
  @IoDispatcher
  public static void injectDispatcher(MailUpdatesService instance,
      CoroutineDispatcher dispatcher) {
    instance.dispatcher = dispatcher;
  }

  public static void injectDmSyncTrigger(MailUpdatesService instance, DMSyncTrigger dmSyncTrigger) {
    instance.dmSyncTrigger = dmSyncTrigger;
  }

  public static void injectConnectivityProvider(MailUpdatesService instance,
      ConnectivityProvider connectivityProvider) {
    instance.connectivityProvider = connectivityProvider;
  }

  public static void injectConnections(MailUpdatesService instance, ConnectionsPile connections) {
    instance.connections = connections;
  }
}
