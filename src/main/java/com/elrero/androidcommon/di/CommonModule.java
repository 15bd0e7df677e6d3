/*
 * Binds application-level objects. It wraps the Context given at construction as the
 * @Named("application") Context that other bindings take, and builds the user_set storage from it.
 * It provides two no-op SyncWatcher singletons. It also builds the unscoped InitialSyncObserver
 * and DraftsBackUpProcessor implementations from repositories and preferences that the graph
 * supplies. Its includes pull the listed modules into any component that installs it.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import com.android.activation.AccountPrivateKeysModule;
import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessorImpl;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.android.module.ClockModule;
import com.android.module.DataModule;
import com.android.module.MixpanelModule;
import com.android.module.PasswordEncrypterModule;
import com.android.module.PermissionsDelegateModule;
import com.android.module.PreferencesModule;
import com.android.module.ShortcutsModule;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.utils.ConnectivityProviderModule;
import com.elrero.classification.ClassificationModule;
import com.elrero.core.security.CRLModule;
import com.elrero.core.security.CertificateManagerModule;
import com.elrero.ews.di.DbRepositoryModule;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.di.RepositoryModule;
import com.elrero.permissions.PermissionsManager;
import com.elrero.sync.observer.InitialSyncObserver;
import com.elrero.sync.observer.InitialSyncObserverImpl;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The main module for general library code (eg settings repo, sync processors, etc)
 */
@dagger.Module(includes = {
    MixpanelModule.class,
    ClockModule.class,
    PreferencesModule.class, PermissionsDelegateModule.class,
    DataModule.class,
    EwsModule.class, ClassificationModule.class,
    PasswordEncrypterModule.class,
    CertificateManagerModule.class, CRLModule.class,
    ConnectivityProviderModule.class,
    AccountPrivateKeysModule.class, ShortcutsModule.class,
    RepositoryModule.class, LocalBroadcastModule.class,
    DbRepositoryModule.class
})
public class CommonModule {

  // Held for the module's lifetime and returned as-is by providesApplication, so every consumer of
  // the application Context shares this one object.
  private final Context mApp;

  public CommonModule(Context mApp) {
    this.mApp = mApp;
  }

  @Provides
  @Named("application")
  @Singleton
  Context providesApplication() {
    return mApp;
  }

  // Builds PersistentStorage with the fixed string "user_set-"; the @Named qualifier keeps it
  // apart from any unqualified PersistentStorage binding.
  @Provides
  @Named("user_set")
  @Singleton
  PersistentStorage provideUserSetStorage(@Named("application") Context context) {
    return new PersistentStorage(context, "user_set-");
  }

  // The sync and ui watchers are two distinct singletons even though both are NoOpSyncWatcher, so
  // replacing one provider's result leaves the other binding untouched.
  @Provides
  @Named("sync")
  @Singleton
  public SyncWatcher provideSyncWatcher() {
    return new SyncWatcher.NoOpSyncWatcher();
  }

  @Provides
  @Named("ui")
  @Singleton
  public SyncWatcher provideUiSyncWatcher() {
    return new SyncWatcher.NoOpSyncWatcher();
  }

  // No scope annotation, so every injection point receives a new InitialSyncObserverImpl.
  @Provides
  public InitialSyncObserver provideInitialSyncObserver(@Named("application") Context context, Preferences preferences, AccountPreferences accountPreferences, DbMailboxesRepository dbMailboxesRepository, DbAccountsRepository dbAccountsRepository, PermissionsManager permissionsManager) {
    return new InitialSyncObserverImpl(context, preferences, accountPreferences, dbMailboxesRepository, dbAccountsRepository, permissionsManager);
  }

  // Also unscoped, so each request creates a new DraftsBackUpProcessorImpl over the account and
  // message repositories.
  @Provides
  public DraftsBackUpProcessor provideDraftsBackUpProcessor(DbAccountsRepository dbAccountsRepository,DbMessagesRepository dbMessagesRepository){
    return new DraftsBackUpProcessorImpl(dbAccountsRepository, dbMessagesRepository);
  }
}
