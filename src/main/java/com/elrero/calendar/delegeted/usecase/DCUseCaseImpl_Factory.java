/*
 * Constructs DCUseCaseImpl from ten dependencies: preferences, an Rx provider, a network
 * repository and a database repository for delegated calendars, the delegated account manager, a
 * message repository, a LocalBroadcastManager, the application context, an owner-info mapper and
 * analytics. Each dependency arrives as a Provider stored at construction; get resolves all ten on
 * every call and passes them to newInstance, which invokes the constructor. The provider fields,
 * create's parameters and newInstance's parameters follow the constructor's order, and that order
 * must stay matched when a dependency is added or removed, because arguments are passed purely by
 * position.
 */
package com.elrero.calendar.delegeted.usecase;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.elrero.analytic.Analytics;
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper;
import com.elrero.core.util.BaseRxProvider;
import com.elrero.ews.repository.DCNetworkRepository;
import com.elrero.ews.repository.DelegationCalendarDbRepository;
import com.elrero.ews.usecase.DelegatedAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DCUseCaseImpl_Factory implements Factory<DCUseCaseImpl> {
    private final Provider<Preferences> preferencesProvider;

    private final Provider<BaseRxProvider> rxProvider;

    private final Provider<DCNetworkRepository> ewsRepositoryProvider;

    private final Provider<DelegationCalendarDbRepository> dbRepositoryProvider;

    private final Provider<DelegatedAccountManager> delegatedAccountManagerProvider;

    private final Provider<DbMessagesRepository> dbMessagesRepositoryProvider;

    private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

    private final Provider<Context> appContextProvider;

    private final Provider<CalendarOwnerInfoMapper> mapperProvider;

    private final Provider<Analytics> analyticsProvider;

    public DCUseCaseImpl_Factory(Provider<Preferences> preferencesProvider,
        Provider<BaseRxProvider> rxProvider, Provider<DCNetworkRepository> ewsRepositoryProvider,
        Provider<DelegationCalendarDbRepository> dbRepositoryProvider,
        Provider<DelegatedAccountManager> delegatedAccountManagerProvider,
        Provider<DbMessagesRepository> dbMessagesRepositoryProvider,
        Provider<LocalBroadcastManager> localBroadcastManagerProvider,
        Provider<Context> appContextProvider, Provider<CalendarOwnerInfoMapper> mapperProvider,
        Provider<Analytics> analyticsProvider) {
        this.preferencesProvider = preferencesProvider;
        this.rxProvider = rxProvider;
        this.ewsRepositoryProvider = ewsRepositoryProvider;
        this.dbRepositoryProvider = dbRepositoryProvider;
        this.delegatedAccountManagerProvider = delegatedAccountManagerProvider;
        this.dbMessagesRepositoryProvider = dbMessagesRepositoryProvider;
        this.localBroadcastManagerProvider = localBroadcastManagerProvider;
        this.appContextProvider = appContextProvider;
        this.mapperProvider = mapperProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public DCUseCaseImpl get() {
        // Every provider is queried on each call, so this factory caches nothing; if DCUseCaseImpl
        // must be shared, that has to come from the component wiring it, not from here. The get
        // calls run in newInstance's parameter order, starting with preferences and ending with
        // analytics.
        return newInstance(preferencesProvider.get(), rxProvider.get(), ewsRepositoryProvider.get(), dbRepositoryProvider.get(), delegatedAccountManagerProvider.get(), dbMessagesRepositoryProvider.get(), localBroadcastManagerProvider.get(), appContextProvider.get(), mapperProvider.get(), analyticsProvider.get());
    }

    /**
     * create only wraps the constructor with the same parameter order, letting graph-building code
     * obtain the factory without calling the constructor itself.
     */
    public static DCUseCaseImpl_Factory create(Provider<Preferences> preferencesProvider,
        Provider<BaseRxProvider> rxProvider,
        Provider<DCNetworkRepository> ewsRepositoryProvider,
        Provider<DelegationCalendarDbRepository> dbRepositoryProvider,
        Provider<DelegatedAccountManager> delegatedAccountManagerProvider,
        Provider<DbMessagesRepository> dbMessagesRepositoryProvider,
        Provider<LocalBroadcastManager> localBroadcastManagerProvider,
        Provider<Context> appContextProvider, Provider<CalendarOwnerInfoMapper> mapperProvider,
        Provider<Analytics> analyticsProvider) {
      return new DCUseCaseImpl_Factory(preferencesProvider, rxProvider, ewsRepositoryProvider, dbRepositoryProvider, delegatedAccountManagerProvider, dbMessagesRepositoryProvider, localBroadcastManagerProvider, appContextProvider, mapperProvider, analyticsProvider);
    }

    /**
     * newInstance performs no checks of its own: null arguments pass straight to the DCUseCaseImpl
     * constructor, and how they are handled is decided there.
     */
    public static DCUseCaseImpl newInstance(Preferences preferences, BaseRxProvider rxProvider,
        DCNetworkRepository ewsRepository, DelegationCalendarDbRepository dbRepository,
        DelegatedAccountManager delegatedAccountManager, DbMessagesRepository dbMessagesRepository,
        LocalBroadcastManager localBroadcastManager, Context appContext,
        CalendarOwnerInfoMapper mapper, Analytics analytics) {
      return new DCUseCaseImpl(preferences, rxProvider, ewsRepository, dbRepository, delegatedAccountManager, dbMessagesRepository, localBroadcastManager, appContext, mapper, analytics);
    }
}
