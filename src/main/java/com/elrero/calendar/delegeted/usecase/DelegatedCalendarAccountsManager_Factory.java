/*
 * Builds DelegatedCalendarAccountsManager from five dependencies: preferences, the calendar
 * notification manager, the delegated-calendar database repository, the owner-info mapper and the
 * network repository. The providers are kept from construction, get resolves each one on every
 * call, and newInstance passes the resolved values to the constructor in the same order. The
 * network repository comes last here, whereas the DCUseCaseImpl factory takes it third, so
 * argument order cannot be copied between the two factories.
 */
package com.elrero.calendar.delegeted.usecase;

import com.android.email.Preferences;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper;
import com.elrero.ews.repository.DCNetworkRepository;
import com.elrero.ews.repository.DelegationCalendarDbRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DelegatedCalendarAccountsManager_Factory implements Factory<DelegatedCalendarAccountsManager> {
    private final Provider<Preferences> preferencesProvider;

    private final Provider<NotificationCalendarManager> notificationCalendarManagerProvider;

    private final Provider<DelegationCalendarDbRepository> dbRepositoryProvider;

    private final Provider<CalendarOwnerInfoMapper> mapperProvider;

    private final Provider<DCNetworkRepository> ewsRepositoryProvider;

    public DelegatedCalendarAccountsManager_Factory(Provider<Preferences> preferencesProvider,
        Provider<NotificationCalendarManager> notificationCalendarManagerProvider,
        Provider<DelegationCalendarDbRepository> dbRepositoryProvider,
        Provider<CalendarOwnerInfoMapper> mapperProvider,
        Provider<DCNetworkRepository> ewsRepositoryProvider) {
        this.preferencesProvider = preferencesProvider;
        this.notificationCalendarManagerProvider = notificationCalendarManagerProvider;
        this.dbRepositoryProvider = dbRepositoryProvider;
        this.mapperProvider = mapperProvider;
        this.ewsRepositoryProvider = ewsRepositoryProvider;
    }

    @Override
    public DelegatedCalendarAccountsManager get() {
        // Five provider lookups happen per call with nothing retained, so sharing one manager
        // across callers depends on how this factory is wrapped in the component.
        return newInstance(preferencesProvider.get(), notificationCalendarManagerProvider.get(), dbRepositoryProvider.get(), mapperProvider.get(), ewsRepositoryProvider.get());
    }

    public static DelegatedCalendarAccountsManager_Factory create(
        Provider<Preferences> preferencesProvider,
        Provider<NotificationCalendarManager> notificationCalendarManagerProvider,
        Provider<DelegationCalendarDbRepository> dbRepositoryProvider,
        Provider<CalendarOwnerInfoMapper> mapperProvider,
        Provider<DCNetworkRepository> ewsRepositoryProvider) {
      return new DelegatedCalendarAccountsManager_Factory(preferencesProvider, notificationCalendarManagerProvider, dbRepositoryProvider, mapperProvider, ewsRepositoryProvider);
    }

    /**
     * Callers that already hold the five objects can use this static method to skip the providers;
     * its parameter order must match the constructor exactly.
     */
    public static DelegatedCalendarAccountsManager newInstance(Preferences preferences,
        NotificationCalendarManager notificationCalendarManager,
        DelegationCalendarDbRepository dbRepository, CalendarOwnerInfoMapper mapper,
        DCNetworkRepository ewsRepository) {
        return new DelegatedCalendarAccountsManager(preferences, notificationCalendarManager, dbRepository, mapper, ewsRepository);
    }
}
