/*
 * Declares the singleton-scoped Dagger component whose graph is assembled from AccountModule,
 * AttachmentControllerModule, CommonModule, CoroutinesModule and NotificationModule. Its provision
 * methods are the entry points callers use to fetch shared services. Each method returns the
 * binding that matches its type and qualifier. @Singleton bindings yield the same object on every
 * call, while unscoped ones, such as the InitialSyncObserver and DraftsBackUpProcessor from
 * CommonModule, are built anew each time. CommonModule has only a constructor that takes a
 * Context, so the component cannot create it by itself, and an instance must be supplied when the
 * component is built.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import com.android.activation.AccountPrivateKeys;
import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.email.UserSetStore;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.provider.AttachmentFileController;
import com.android.emailcommon.provider.AttachmentSaveController;
import com.android.emailcommon.provider.PasswordEncryptor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbAttachmentsRepository;
import com.android.emailcommon.repository.DbCalendarsRepository;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.android.module.AttachmentControllerModule;
import com.android.module.NotificationModule;
import com.google.gson.Gson;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.architecture.PermissionsDelegate;
import com.elrero.androidcommon.common.BaseShortcutsManager;
import com.elrero.androidcommon.common.FontTypeManager;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.androidcommon.settings.CacheManager;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.settings.SettingsDatabaseHelper;
import com.elrero.androidcommon.utils.Clock;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.controller.TasksSyncController;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.core.di.CoroutinesModule;
import com.elrero.core.di.CpuDispatcher;
import com.elrero.core.di.IoDispatcher;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CrlUtils;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.permissions.PermissionsManager;
import com.elrero.search.CursorManager;
import com.elrero.sync.observer.InitialSyncObserver;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The main way to instantiate a Dagger di injector
 */
@Singleton
@Component(
    modules = {
        AccountModule.class,
        AttachmentControllerModule.class,
        CommonModule.class,
        CoroutinesModule.class,
        NotificationModule.class
    })
public interface CommonComponent extends Holder.BaseComponent {

  // The qualifier must match CommonModule.providesApplication, which returns the Context passed to
  // the CommonModule constructor.
  @Named("application")
  Context application();

  UserSetStore userSetStore();

  // The two dispatchers share a type, so only the @IoDispatcher and @CpuDispatcher qualifiers tell
  // them apart; without a qualifier the request would be for an unqualified CoroutineDispatcher,
  // which is a different binding.
  @IoDispatcher
  CoroutineDispatcher ioDispatcher();

  @CpuDispatcher
  CoroutineDispatcher cpuDispatcher();

  DbMessagesRepository messagesRepository();

  DbAccountsRepository accountsRepository();

  DbCalendarsRepository calendarsRepository();

  DbContactsRepository contactsRepository();

  DbMailboxesRepository mailboxesRepository();

  DbAttachmentsRepository attachmentsRepository();

  Gson gson();

  Clock clock();

  Preferences preferences();

  // Both SyncWatcher methods resolve to separate CommonModule singletons that are NoOpSyncWatcher
  // instances; the @Named values keep the two bindings from colliding.
  @Named("sync")
  SyncWatcher syncWatcher();

  @Named("ui")
  SyncWatcher uiSyncWatcher();

  PermissionsDelegate permissionsDelegate();

  NotificationHelper notificationChannelsHelper();

  SoundManager soundManager();

  FontTypeManager fontManager();

  CursorManager cursorManager();

  PermissionsManager permissionManager();

  LifecycleHandler lifecycleHandler();

  NetworkService networkService();

  TasksSyncController tasksSyncController();

  BaseShortcutsManager shortcutsManager();

  CacheManager cacheManager();

  // The three BaseKeyStore methods differ only by their @Named value, which must match the name
  // used where each store is bound.
  @Named("MiKeyStore")
  BaseKeyStore miKeyStore();

  ClassificationStore classificationStore();

  @Named("KeyChainStore")
  BaseKeyStore keyChainStore();

  CrlUtils crlUtils();

  @Named("AndroidCAStore")
  BaseKeyStore androidCaStore();

  CertificateManager certificateManager();

  ConnectivityProvider connectivityProvider();

  PasswordEncryptor passwordEncryptor();

  ClassificationFinder classificationFinder();

  SmimeCrypto smimeCrypto();

  // Unscoped in CommonModule, so each call returns a new InitialSyncObserverImpl.
  InitialSyncObserver initialSyncObserver();

  NotesRepo notesRepo();

  AccountPrivateKeys accountSpecificKeys();

  TasksRepo tasksRepo();

  // Unqualified PersistentStorage, which is a separate binding from the @Named("user_set") storage
  // that CommonModule provides.
  PersistentStorage settingsStore();

  SettingsDatabaseHelper helper();

  AccountPreferences accountPreferences();

  DraftsBackUpProcessor draftsBackUpProcessor();

  // Comes from AccountModule, which is listed in this component's modules.
  AccountManager accountManager();

  Analytics analytics();

  AttachmentFileController attachmentController();

  AttachmentSaveController attachmentSaveController();

}
