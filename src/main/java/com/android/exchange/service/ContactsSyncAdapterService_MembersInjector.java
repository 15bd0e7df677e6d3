/*
 * Dagger member injector for ContactsSyncAdapterService: injectMembers takes one value from each
 * provider and assigns both the base class's notification controller and this class's contacts
 * repository. Each injectMembers call asks the providers again, so whether instances are shared
 * depends on how those providers are scoped.
 */
package com.android.exchange.service;

import com.android.email.NotificationController;
import com.android.emailcommon.repository.DbContactsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Injects ContactsSyncAdapterService: its notification controller and contacts repository. */
public final class ContactsSyncAdapterService_MembersInjector
        implements MembersInjector<ContactsSyncAdapterService> {
    private final Provider<NotificationController> mNotificationControllerProvider;
    private final Provider<DbContactsRepository> dbContactsRepositoryProvider;

    public ContactsSyncAdapterService_MembersInjector(
            Provider<NotificationController> mNotificationControllerProvider,
            Provider<DbContactsRepository> dbContactsRepositoryProvider) {
        this.mNotificationControllerProvider = mNotificationControllerProvider;
        this.dbContactsRepositoryProvider = dbContactsRepositoryProvider;
    }

    @Override
    public void injectMembers(ContactsSyncAdapterService instance) {
        // The inherited field is set first through the base class's injector, then this class's
        // own field.
        AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance,
                mNotificationControllerProvider.get());
        injectDbContactsRepository(instance, dbContactsRepositoryProvider.get());
    }

    public static void injectDbContactsRepository(ContactsSyncAdapterService instance,
            DbContactsRepository dbContactsRepository) {
        // The field is package-visible, which is what lets this helper assign it directly.
        instance.dbContactsRepository = dbContactsRepository;
    }
}
