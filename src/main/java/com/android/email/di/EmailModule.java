/*
 * Supplies the Dagger bindings that the email component cannot construct on its own; each method
 * builds one object from parameters that Dagger resolves from the graph. The included modules add
 * bindings for message fetching, OAuth, MIME parsing, repositories, EWS, local broadcasts and the
 * delegated-mailbox view model to the same graph. Methods marked LibraryScope yield one shared
 * instance per component. The two unscoped methods run again on every injection.
 */
package com.android.email.di;

import android.content.Context;

import com.android.email.AccountController;
import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.NotificationController;
import com.android.email.SyncWatcher;
import com.android.email.ews.DCEmailSenderImpl;
import com.android.email.provider.MessageHelper;
import com.android.email.service.INotificationController;
import com.android.emailcommon.SnackBarManagerImpl;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.MessageFetcherModule;
import com.android.exchange.adapter.MimeParserModule;
import com.android.exchange.service.OauthModule;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.delegated.add.AddDelegatedMailboxVMModule;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.di.RepositoryModule;
import com.elrero.ews.mail.DCEmailSender;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.source.DCDataSource;
import com.elrero.sync.trigger.DMSyncTrigger;
import com.elrero.sync.trigger.DMSyncTriggerImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * DI Module for email and supportive dependencies
 */

@Module(includes = { MessageFetcherModule.class,
        OauthModule.class,
        MimeParserModule.class,
        RepositoryModule.class,
        EwsModule.class,
        LocalBroadcastModule.class,
        AddDelegatedMailboxVMModule.class
})
public class EmailModule {
    @LibraryScope
    @Provides
    public AccountController provideAccountController(@Named("application") Context context) {
        return new AccountController(context);
    }

    // Only injection points qualified with "activity_sync" receive this
    // SyncWatcher.NoOpSyncWatcher. The "sync" and "ui" watchers that the component exposes come
    // from other bindings.
    @LibraryScope
    @Provides
    @Named("activity_sync")
    public SyncWatcher provideActivitySyncWatcher() {
        return new SyncWatcher.NoOpSyncWatcher();
    }

    @LibraryScope
    @Provides
    public SyncBlocker provideSyncBlocker(PersistentStorage persistentStorage) {
        return new SyncBlocker(persistentStorage);
    }

    @LibraryScope
    @Provides
    public MessageHelper provideMessageHelper(@Named("application") Context context) {
        return new MessageHelper(context);
    }

    // Binds the SnackBarManager interface to SnackBarManagerImpl. Code that asks for the interface
    // gets one shared instance, built from the application context, persistent storage, account
    // preferences, account repository and notification controller.
    @LibraryScope
    @Provides
    public SnackBarManager provideSnackBarManager(
            @Named("application") Context context,
            PersistentStorage persistentStorage,
            AccountPreferences accountPreferences,
            DbAccountsRepository dbAccountsRepository,
            NotificationController notificationController
    ) {
        return new SnackBarManagerImpl(context, persistentStorage, accountPreferences, dbAccountsRepository, notificationController);
    }

    // Unscoped, so each request for a DCEmailSender builds a new DCEmailSenderImpl. It takes
    // INotificationController rather than NotificationController, so it depends on whichever
    // binding provides that interface.
    @Provides
    public DCEmailSender provideEwsEmailSender(
            INotificationController notificationController,
            DCDataSource dataSource
    ) {
        return new DCEmailSenderImpl(notificationController, dataSource);
    }

    // Also unscoped, so each injection creates a fresh DMSyncTriggerImpl bound to the application
    // context.
    @Provides
    public DMSyncTrigger provideEwsSyncTrigger(@Named("application") Context context) {
        return new DMSyncTriggerImpl(context);
    }

    // The Controller is LibraryScope, so its seven dependencies are resolved once, when it is
    // first requested, and the result is then held for the component's life.
    @LibraryScope
    @Provides
    public Controller provideController(
            @Named("application") Context context,
            NotificationController notificationController,
            DMUseCase dmUseCase,
            DbAccountsRepository dbAccountsRepository,
            DbMailboxesRepository dbMailboxesRepository,
            DMSyncTrigger dmSyncTrigger,
            AccountPreferences accountPreferences
    ) {
        return new Controller(
                context,
                notificationController,
                dmUseCase,
                dbAccountsRepository,
                dbMailboxesRepository,
                dmSyncTrigger,
                accountPreferences
        );
    }
}
