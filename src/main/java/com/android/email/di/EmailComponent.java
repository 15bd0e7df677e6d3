/*
 * Declares the Dagger component for the email library. It builds an object graph from EmailModule
 * plus the bindings exported by CommonComponent and INotificationControllerComponent, and exposes
 * a fixed set of objects through no-argument provision methods. Callers hold a component instance
 * and read services such as the Controller, repositories and sync watchers from it. Anything bound
 * under LibraryScope is created once per component instance and shared by every caller of that
 * component.
 */
package com.android.email.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Clock;
import com.android.email.Controller;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.RefreshManager;
import com.android.email.SyncWatcher;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.email.provider.AccountReconciler;
import com.android.email.provider.MessageHelper;
import com.android.email.provider.RefreshStatusMonitor;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.MessageFetcher;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.ews.di.INotificationControllerComponent;
import com.elrero.ews.mail.DCEmailSender;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.sync.observer.InitialSyncObserver;
import com.elrero.sync.trigger.DMSyncTrigger;
import com.elrero.util.mime.MimeParser;

import dagger.Component;

import javax.inject.Named;

/**
 * DI component definition for the email library scope.
 */

@LibraryScope
@Component(dependencies = { CommonComponent.class, INotificationControllerComponent.class }, modules = { EmailModule.class })
public interface EmailComponent extends Holder.BaseComponent {

    // Qualified with "application" so it resolves to the same Context binding that EmailModule's
    // providers request; an unqualified Context binding would not satisfy it, because Dagger
    // matches qualifiers exactly.
    @Named("application")
    Context context();

    InitialSyncObserver initialSyncObserver();

    MimeParser mimeParser();

    MessageFetcher messageFetcher();

    RightsManagementTemplatesRepo aipTemplatesRepo();

    RefreshManager refreshManager();

    // The "sync" and "ui" qualifiers select two separate SyncWatcher bindings. EmailModule's
    // "activity_sync" watcher is a third, distinct binding and is not exposed by this component.
    @Named("sync")
    SyncWatcher syncWatcher();

    @Named("ui")
    SyncWatcher uiSyncWatcher();

    DMUseCase dmUseCase();

    DCEmailSender dcEmailSender();

    DMSyncTrigger dmSyncTrigger();

    MessageHelper messageHelper();

    LifecycleHandler lifecycleHandler();

    Preferences preferences();

    DbAccountsRepository accountsRepository();

    DbMailboxesRepository mailboxesRepository();

    ClassificationStore classificationStore();

    ClassificationFinder classificationFinder();

    PersistentStorage persistentStorage();

    AccountPreferences accountPreferences();

    SyncBlocker syncBlocker();

    TasksRepo tasksRepo();

    NotesRepo notesRepo();

    RefreshStatusMonitor refreshStatusMonitor();

    NotificationController notificationController();

    DraftsBackUpProcessor draftsBackUpProcessor();

    Analytics analytics();

    // Resolved through EmailModule.provideController, which is LibraryScope, so each caller of one
    // component receives the same Controller.
    Controller controller();

    AccountReconciler accountReconciler();

    Clock clock();
}
