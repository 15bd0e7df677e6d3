/*
 * Assembles and holds the shared object graph for the common layer: a Builder gathers module
 * instances and fills in defaults for every module except CommonModule, then passes them to the
 * component implementation. Its constructor keeps the six modules that accessor methods need at
 * call time and then runs initialize, which creates providers in dependency order and wraps most
 * of them in DoubleCheck so that each yields one shared instance per component. Accessors either
 * return a provider's value or call a module's factory method directly, which builds a new object
 * on every call. The application Context from CommonModule feeds most providers, with Preferences,
 * PersistentStorage and the accounts repository as the next most shared inputs.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import com.android.activation.AccountPrivateKeys;
import com.android.activation.AccountPrivateKeysModule;
import com.android.activation.AccountPrivateKeysModule_ProvideAccountSpecificPrivateKeysModuleFactory;
import com.android.email.AccountPreferences;
import com.android.email.AccountPreferences_Factory;
import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.email.UserSetStore;
import com.android.email.UserSetStore_Factory;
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
import com.android.module.AttachmentControllerModule_GetDownloadNotificationControllerFactory;
import com.android.module.AttachmentControllerModule_ProvideControllerFactory;
import com.android.module.AttachmentControllerModule_ProvideSaveControllerFactory;
import com.android.module.ClockModule;
import com.android.module.ClockModule_ProvideClockFactory;
import com.android.module.DataModule;
import com.android.module.DataModule_ProvideGsonFactory;
import com.android.module.MixpanelModule;
import com.android.module.MixpanelModule_ProvidesMixPanelAnalyticsFactory;
import com.android.module.NotificationModule;
import com.android.module.NotificationModule_ProvideNotificationHelperFactory;
import com.android.module.PasswordEncrypterModule;
import com.android.module.PasswordEncrypterModule_ProvideEncryptorFactory;
import com.android.module.PermissionsDelegateModule;
import com.android.module.PermissionsDelegateModule_ProvidesPermissionDelegateFactory;
import com.android.module.PreferencesModule;
import com.android.module.PreferencesModule_ProvidePreferencesFactory;
import com.android.module.ShortcutsModule;
import com.android.module.ShortcutsModule_ProvideShortcutManagerFactory;
import com.google.gson.Gson;
import com.elrero.DownloadNotificationController;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.architecture.PermissionsDelegate;
import com.elrero.androidcommon.common.BaseShortcutsManager;
import com.elrero.androidcommon.common.FontTypeManager;
import com.elrero.androidcommon.common.FontTypeManager_Factory;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.androidcommon.network.NetworkService_Factory;
import com.elrero.androidcommon.settings.CacheManager;
import com.elrero.androidcommon.settings.CacheManager_Factory;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.settings.PersistentStorage_Factory;
import com.elrero.androidcommon.settings.SettingsDatabaseHelper;
import com.elrero.androidcommon.settings.SettingsDatabaseHelper_Factory;
import com.elrero.androidcommon.utils.Clock;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.androidcommon.utils.ConnectivityProviderModule;
import com.elrero.androidcommon.utils.ConnectivityProviderModule_ProviderFactory;
import com.elrero.classification.ClassificationConfigParser;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationModule;
import com.elrero.classification.ClassificationModule_ProvideClassificationFinderFactory;
import com.elrero.classification.ClassificationModule_ProvideClassificationParserFactory;
import com.elrero.classification.ClassificationModule_ProvideClassificationStoreFactory;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.controller.TasksSyncController;
import com.elrero.core.controller.TasksSyncController_Factory;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.core.data.notes.NotesRepo_Factory;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.core.data.tasks.TasksRepo_Factory;
import com.elrero.core.di.CoroutinesModule;
import com.elrero.core.di.CoroutinesModule_CpuDispatcherFactory;
import com.elrero.core.di.CoroutinesModule_IoDispatcherFactory;
import com.elrero.core.security.CRLModule;
import com.elrero.core.security.CRLModule_ProvideCrlUtilsFactory;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CertificateManagerModule;
import com.elrero.core.security.CertificateManagerModule_ProvideCertificateManagerFactory;
import com.elrero.core.security.CrlUtils;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.core.security.keystore.KeyStoresModule;
import com.elrero.core.security.keystore.KeyStoresModule_ProvideAndroidCaStoreFactory;
import com.elrero.core.security.keystore.KeyStoresModule_ProvideAndroidKeyStoreFactory;
import com.elrero.core.security.keystore.KeyStoresModule_ProvideKeyChainStoreFactory;
import com.elrero.core.security.keystore.KeyStoresModule_ProvideMiKeyStoreFactory;
import com.elrero.core.security.keystore.verifier.CertificateValidator;
import com.elrero.core.security.keystore.verifier.CertificateValidatorModule;
import com.elrero.core.security.keystore.verifier.CertificateValidatorModule_ProvideCertificateValidatorFactory;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.core.security.smime.SmimeCryptoModule;
import com.elrero.core.security.smime.SmimeCryptoModule_ProvideSmimeCryptoFactory;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;
import com.elrero.core.util.SoundManager_Factory;
import com.elrero.ews.di.DbRepositoryModule;
import com.elrero.ews.di.DbRepositoryModule_ProvideDbAccountsRepositoryFactory;
import com.elrero.ews.di.DbRepositoryModule_ProvideDbAttachmentsRepositoryFactory;
import com.elrero.ews.di.DbRepositoryModule_ProvideDbCalendarsRepositoryFactory;
import com.elrero.ews.di.DbRepositoryModule_ProvideDbContactsRepositoryFactory;
import com.elrero.ews.di.DbRepositoryModule_ProvideDbMailboxesRepositoryFactory;
import com.elrero.ews.di.DbRepositoryModule_ProvideDbMessagesRepositoryFactory;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.di.RepositoryModule;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.lifecycle.LifecycleHandler_Factory;
import com.elrero.permissions.PermissionsManager;
import com.elrero.permissions.PermissionsManager_Factory;
import com.elrero.search.CursorManager;
import com.elrero.search.CursorManager_Factory;
import com.elrero.sync.observer.InitialSyncObserver;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Serves only as a holder for the static builder entry point, because its constructor is private
 * and nothing else creates it.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerCommonComponent {
  // Private so that the only way to obtain a component is through builder() and Builder.build().
  private DaggerCommonComponent() {
  }

  // Each call returns a fresh Builder that shares no state with earlier ones, so each component
  // built from it has its own set of single-instance providers.
  public static Builder builder() {
    return new Builder();
  }

  // Provider fields are assigned once in initialize and never reassigned afterwards. The module
  // fields are kept because several accessors call module factory methods directly on every call
  // instead of going through a cached provider.
  private static final class CommonComponentImpl implements CommonComponent {
    /**
     * Read by initialSyncObserver and draftsBackUpProcessor, which build a new object from this
     * module on each call.
     */
    private final CommonModule commonModule;

    /**
     * Read only by permissionsDelegate(), which builds a new delegate on each call.
     */
    private final PermissionsDelegateModule permissionsDelegateModule;

    /**
     * Read by attachmentController and attachmentSaveController, which call into this module on
     * each call rather than caching the result.
     */
    private final AttachmentControllerModule attachmentControllerModule;

    /**
     * Read only by shortcutsManager(), which builds a new manager on each call.
     */
    private final ShortcutsModule shortcutsModule;

    /**
     * Read by every repository accessor. Those accessors call the module directly instead of going
     * through the repository provider fields below.
     */
    private final DbRepositoryModule dbRepositoryModule;

    /**
     * Read by ioDispatcher, cpuDispatcher and the repository accessors. Each read calls the
     * module's dispatcher method again rather than reusing a stored dispatcher.
     */
    private final CoroutinesModule coroutinesModule;

    private final CommonComponentImpl commonComponentImpl = this;

    /**
     * Root of the graph. It is wrapped in DoubleCheck, so every get returns the same Context taken
     * from CommonModule.
     */
    private Provider<Context> providesApplicationProvider;

    private Provider<AccountManager> provideAccountManagerProvider;

    private Provider<SettingsDatabaseHelper> settingsDatabaseHelperProvider;

    private Provider<Clock> provideClockProvider;

    private Provider<FontTypeManager> fontTypeManagerProvider;

    private Provider<NotesRepo> notesRepoProvider;

    private Provider<CacheManager> cacheManagerProvider;

    private Provider<PersistentStorage> persistentStorageProvider;

    /**
     * Holds a second PersistentStorage binding, separate from persistentStorageProvider. It is
     * built by CommonModule and cached on its own, and it only feeds UserSetStore.
     */
    private Provider<PersistentStorage> provideUserSetStorageProvider;

    private Provider<UserSetStore> userSetStoreProvider;

    private Provider<TasksRepo> tasksRepoProvider;

    private Provider<TasksSyncController> tasksSyncControllerProvider;

    private Provider<AccountPreferences> accountPreferencesProvider;

    /**
     * Preferences is shared by many providers and accessors, including analytics, sound,
     * notifications, certificates, shortcuts and calendars.
     */
    private Provider<Preferences> providePreferencesProvider;

    private Provider<PermissionsManager> permissionsManagerProvider;

    private Provider<NetworkService> networkServiceProvider;

    /**
     * Connectivity provider, exposed through connectivityProvider().
     */
    private Provider<ConnectivityProvider> providerProvider;

    private Provider<Analytics> providesMixPanelAnalyticsProvider;

    private Provider<LifecycleHandler> lifecycleHandlerProvider;

    private Provider<SoundManager> soundManagerProvider;

    private Provider<NotificationHelper> provideNotificationHelperProvider;

    private Provider<CursorManager> cursorManagerProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<ClassificationConfigParser> provideClassificationParserProvider;

    private Provider<ClassificationStore> provideClassificationStoreProvider;

    private Provider<ClassificationFinder> provideClassificationFinderProvider;

    private Provider<PasswordEncryptor> provideEncryptorProvider;

    /**
     * The four BaseKeyStore providers share one type and differ only by the module method behind
     * them. The field name decides which store each consumer receives.
     */
    private Provider<BaseKeyStore> provideAndroidKeyStoreProvider;

    private Provider<BaseKeyStore> provideKeyChainStoreProvider;

    private Provider<BaseKeyStore> provideMiKeyStoreProvider;

    private Provider<BaseKeyStore> provideAndroidCaStoreProvider;

    private Provider<CertificateValidator> provideCertificateValidatorProvider;

    private Provider<CrlUtils> provideCrlUtilsProvider;

    private Provider<CertificateManager> provideCertificateManagerProvider;

    private Provider<SmimeCrypto> provideSmimeCryptoProvider;

    private Provider<AccountPrivateKeys> provideAccountSpecificPrivateKeysModuleProvider;

    private Provider<DownloadNotificationController> getDownloadNotificationControllerProvider;

    /**
     * Two SyncWatcher providers come from separate CommonModule methods and are cached separately.
     * syncWatcher() and uiSyncWatcher() therefore return independent instances.
     */
    private Provider<SyncWatcher> provideSyncWatcherProvider;

    private Provider<SyncWatcher> provideUiSyncWatcherProvider;

    /**
     * This field and the other repository fields below are not wrapped in DoubleCheck, so each get
     * calls the module method again. They serve as inputs to the cached providers, while the
     * accessors build repositories without them.
     */
    private Provider<DbAccountsRepository> provideDbAccountsRepositoryProvider;

    private Provider<DbContactsRepository> provideDbContactsRepositoryProvider;

    private Provider<DbMailboxesRepository> provideDbMailboxesRepositoryProvider;

    /**
     * Not cached. The ioDispatcher() accessor does not use this field and calls the module
     * directly.
     */
    private Provider<CoroutineDispatcher> ioDispatcherProvider;

    /**
     * Stores the call-time modules before running initialize. Accessors read both these fields and
     * the providers that initialize assigns, so both steps must finish before the component is
     * handed out, which build() guarantees.
     */
    private CommonComponentImpl(AccountModule accountModuleParam,
        AttachmentControllerModule attachmentControllerModuleParam, CommonModule commonModuleParam,
        MixpanelModule mixpanelModuleParam, ClockModule clockModuleParam,
        PreferencesModule preferencesModuleParam,
        PermissionsDelegateModule permissionsDelegateModuleParam, DataModule dataModuleParam,
        ClassificationModule classificationModuleParam,
        PasswordEncrypterModule passwordEncrypterModuleParam,
        CertificateManagerModule certificateManagerModuleParam,
        SmimeCryptoModule smimeCryptoModuleParam, KeyStoresModule keyStoresModuleParam,
        CertificateValidatorModule certificateValidatorModuleParam, CRLModule cRLModuleParam,
        ConnectivityProviderModule connectivityProviderModuleParam,
        AccountPrivateKeysModule accountPrivateKeysModuleParam, ShortcutsModule shortcutsModule,
        DbRepositoryModule dbRepositoryModuleParam, CoroutinesModule coroutinesModuleParam,
        NotificationModule notificationModuleParam) {
      this.coroutinesModule = coroutinesModuleParam;
      this.permissionsDelegateModule = permissionsDelegateModuleParam;
      this.attachmentControllerModule = attachmentControllerModuleParam;
      this.shortcutsModule = shortcutsModule;
      this.dbRepositoryModule = dbRepositoryModuleParam;
      this.commonModule = commonModuleParam;
      // Passes every module along, including those not stored as fields, which are needed only
      // while the providers are being wired.
      initialize(accountModuleParam, attachmentControllerModuleParam, commonModuleParam, mixpanelModuleParam, clockModuleParam, preferencesModuleParam, permissionsDelegateModuleParam, dataModuleParam, classificationModuleParam, passwordEncrypterModuleParam, certificateManagerModuleParam, smimeCryptoModuleParam, keyStoresModuleParam, certificateValidatorModuleParam, cRLModuleParam, connectivityProviderModuleParam, accountPrivateKeysModuleParam, shortcutsModule, dbRepositoryModuleParam, coroutinesModuleParam, notificationModuleParam);

    }

    /**
     * Each factory captures the provider references it is given at creation time, so a provider
     * must be assigned before any line that passes it along, or the factory would capture null.
     * For example, the AccountManager provider needs the accounts repository, mailboxes repository
     * and preferences providers, so it is created only after all three exist.
     */
    @SuppressWarnings("unchecked")
    private void initialize(AccountModule accountModuleParam,
        AttachmentControllerModule attachmentControllerModuleParam, CommonModule commonModuleParam,
        MixpanelModule mixpanelModuleParam, ClockModule clockModuleParam,
        PreferencesModule preferencesModuleParam,
        PermissionsDelegateModule permissionsDelegateModuleParam, DataModule dataModuleParam,
        ClassificationModule classificationModuleParam,
        PasswordEncrypterModule passwordEncrypterModuleParam,
        CertificateManagerModule certificateManagerModuleParam,
        SmimeCryptoModule smimeCryptoModuleParam, KeyStoresModule keyStoresModuleParam,
        CertificateValidatorModule certificateValidatorModuleParam, CRLModule cRLModuleParam,
        ConnectivityProviderModule connectivityProviderModuleParam,
        AccountPrivateKeysModule accountPrivateKeysModuleParam, ShortcutsModule shortcutsModule,
        DbRepositoryModule dbRepositoryModuleParam, CoroutinesModule coroutinesModuleParam,
        NotificationModule notificationModuleParam) {
      // Must come first because nearly every later factory takes the Context provider.
      this.providesApplicationProvider = DoubleCheck.provider(CommonModule_ProvidesApplicationFactory.create(commonModuleParam));
      // Left uncached, so each repository get asks the module for a dispatcher again.
      this.ioDispatcherProvider = CoroutinesModule_IoDispatcherFactory.create(coroutinesModuleParam);
      // Unlike the accessor, this provider receives the dispatcher through ioDispatcherProvider.
      this.provideDbAccountsRepositoryProvider = DbRepositoryModule_ProvideDbAccountsRepositoryFactory.create(dbRepositoryModuleParam, providesApplicationProvider, ioDispatcherProvider);
      // Created before the contacts repository because that factory captures this provider.
      this.permissionsManagerProvider = DoubleCheck.provider(PermissionsManager_Factory.create(providesApplicationProvider));
      // Depends on the accounts repository and the permissions manager, which is why both are
      // assigned on the lines above.
      this.provideDbContactsRepositoryProvider = DbRepositoryModule_ProvideDbContactsRepositoryFactory.create(dbRepositoryModuleParam, providesApplicationProvider, provideDbAccountsRepositoryProvider, permissionsManagerProvider);
      // Needs the accounts and contacts repository providers, so it must follow both of them.
      this.provideDbMailboxesRepositoryProvider = DbRepositoryModule_ProvideDbMailboxesRepositoryFactory.create(dbRepositoryModuleParam, providesApplicationProvider, provideDbAccountsRepositoryProvider, provideDbContactsRepositoryProvider, ioDispatcherProvider);
      this.persistentStorageProvider = DoubleCheck.provider(PersistentStorage_Factory.create(providesApplicationProvider));
      // Storage chain: this storage feeds UserSetStore, and UserSetStore together with the main
      // PersistentStorage feeds Preferences.
      this.provideUserSetStorageProvider = DoubleCheck.provider(CommonModule_ProvideUserSetStorageFactory.create(commonModuleParam, providesApplicationProvider));
      this.userSetStoreProvider = DoubleCheck.provider(UserSetStore_Factory.create(provideUserSetStorageProvider));
      // Preferences must exist before the AccountManager, analytics, sound, notification and
      // certificate providers, which all capture it.
      this.providePreferencesProvider = DoubleCheck.provider(PreferencesModule_ProvidePreferencesFactory.create(preferencesModuleParam, providesApplicationProvider, persistentStorageProvider, userSetStoreProvider));
      // The cached AccountManager captures the uncached repository providers. It calls their get
      // methods on its own schedule, apart from the repository accessors.
      this.provideAccountManagerProvider = DoubleCheck.provider(AccountModule_ProvideAccountManagerFactory.create(accountModuleParam, providesApplicationProvider, provideDbAccountsRepositoryProvider, provideDbMailboxesRepositoryProvider, providePreferencesProvider));
      this.settingsDatabaseHelperProvider = DoubleCheck.provider(SettingsDatabaseHelper_Factory.create(providesApplicationProvider));
      this.provideClockProvider = DoubleCheck.provider(ClockModule_ProvideClockFactory.create(clockModuleParam));
      this.fontTypeManagerProvider = DoubleCheck.provider(FontTypeManager_Factory.create(providesApplicationProvider));
      this.notesRepoProvider = DoubleCheck.provider(NotesRepo_Factory.create(providesApplicationProvider));
      // CacheManager takes the settings database helper, so the helper is assigned first.
      this.cacheManagerProvider = DoubleCheck.provider(CacheManager_Factory.create(settingsDatabaseHelperProvider));
      this.tasksRepoProvider = DoubleCheck.provider(TasksRepo_Factory.create(providesApplicationProvider));
      this.tasksSyncControllerProvider = DoubleCheck.provider(TasksSyncController_Factory.create(providesApplicationProvider));
      this.accountPreferencesProvider = DoubleCheck.provider(AccountPreferences_Factory.create(persistentStorageProvider, userSetStoreProvider));
      // Takes no inputs, so its position in the sequence does not matter.
      this.networkServiceProvider = DoubleCheck.provider(NetworkService_Factory.create());
      this.providerProvider = DoubleCheck.provider(ConnectivityProviderModule_ProviderFactory.create(connectivityProviderModuleParam, providesApplicationProvider));
      // Analytics needs storage and preferences. LifecycleHandler on the next line needs
      // analytics, which fixes the order of the two.
      this.providesMixPanelAnalyticsProvider = DoubleCheck.provider(MixpanelModule_ProvidesMixPanelAnalyticsFactory.create(mixpanelModuleParam, providesApplicationProvider, persistentStorageProvider, providePreferencesProvider));
      this.lifecycleHandlerProvider = DoubleCheck.provider(LifecycleHandler_Factory.create(providesMixPanelAnalyticsProvider, providePreferencesProvider));
      this.soundManagerProvider = DoubleCheck.provider(SoundManager_Factory.create(providesApplicationProvider, persistentStorageProvider, providePreferencesProvider));
      this.provideNotificationHelperProvider = DoubleCheck.provider(NotificationModule_ProvideNotificationHelperFactory.create(notificationModuleParam, providesApplicationProvider, providePreferencesProvider));
      this.cursorManagerProvider = DoubleCheck.provider(CursorManager_Factory.create(providesApplicationProvider));
      // A single cached Gson is shared by the key chain store and the account private keys
      // providers below.
      this.provideGsonProvider = DoubleCheck.provider(DataModule_ProvideGsonFactory.create(dataModuleParam));
      // Classification chain: parser, then store (which adds PersistentStorage), then finder
      // (which adds the accounts repository). The parser has no accessor of its own.
      this.provideClassificationParserProvider = DoubleCheck.provider(ClassificationModule_ProvideClassificationParserFactory.create(classificationModuleParam));
      this.provideClassificationStoreProvider = DoubleCheck.provider(ClassificationModule_ProvideClassificationStoreFactory.create(classificationModuleParam, persistentStorageProvider, provideClassificationParserProvider));
      this.provideClassificationFinderProvider = DoubleCheck.provider(ClassificationModule_ProvideClassificationFinderFactory.create(classificationModuleParam, provideClassificationStoreProvider, provideDbAccountsRepositoryProvider));
      this.provideEncryptorProvider = DoubleCheck.provider(PasswordEncrypterModule_ProvideEncryptorFactory.create(passwordEncrypterModuleParam));
      // The Android key store has no accessor of its own. It is reachable only through the Mi key
      // store and the certificate manager.
      this.provideAndroidKeyStoreProvider = DoubleCheck.provider(KeyStoresModule_ProvideAndroidKeyStoreFactory.create(keyStoresModuleParam));
      this.provideKeyChainStoreProvider = DoubleCheck.provider(KeyStoresModule_ProvideKeyChainStoreFactory.create(keyStoresModuleParam, providesApplicationProvider, persistentStorageProvider, provideGsonProvider));
      // Built from the Android key store and the key chain store, so both are assigned on the
      // lines above.
      this.provideMiKeyStoreProvider = DoubleCheck.provider(KeyStoresModule_ProvideMiKeyStoreFactory.create(keyStoresModuleParam, provideAndroidKeyStoreProvider, provideKeyChainStoreProvider));
      this.provideAndroidCaStoreProvider = DoubleCheck.provider(KeyStoresModule_ProvideAndroidCaStoreFactory.create(keyStoresModuleParam));
      this.provideCertificateValidatorProvider = DoubleCheck.provider(CertificateValidatorModule_ProvideCertificateValidatorFactory.create(certificateValidatorModuleParam));
      this.provideCrlUtilsProvider = DoubleCheck.provider(CRLModule_ProvideCrlUtilsFactory.create(cRLModuleParam));
      // Takes eight providers: three key stores plus the CA store, the validator, both preference
      // types and CRL utilities. Every one must be assigned before this line.
      this.provideCertificateManagerProvider = DoubleCheck.provider(CertificateManagerModule_ProvideCertificateManagerFactory.create(certificateManagerModuleParam, provideMiKeyStoreProvider, provideAndroidKeyStoreProvider, provideKeyChainStoreProvider, provideAndroidCaStoreProvider, provideCertificateValidatorProvider, accountPreferencesProvider, providePreferencesProvider, provideCrlUtilsProvider));
      // S/MIME crypto depends on the certificate manager, so it follows that line.
      this.provideSmimeCryptoProvider = DoubleCheck.provider(SmimeCryptoModule_ProvideSmimeCryptoFactory.create(smimeCryptoModuleParam, providesApplicationProvider, provideMiKeyStoreProvider, provideCertificateManagerProvider, providePreferencesProvider, accountPreferencesProvider));
      // Needs both the certificate manager and the AccountManager, which places it near the end of
      // the sequence.
      this.provideAccountSpecificPrivateKeysModuleProvider = DoubleCheck.provider(AccountPrivateKeysModule_ProvideAccountSpecificPrivateKeysModuleFactory.create(accountPrivateKeysModuleParam, providesApplicationProvider, persistentStorageProvider, provideGsonProvider, provideCertificateManagerProvider, provideAccountManagerProvider, accountPreferencesProvider));
      // Cached so that every AttachmentSaveController built later shares one download notification
      // controller.
      this.getDownloadNotificationControllerProvider = DoubleCheck.provider(AttachmentControllerModule_GetDownloadNotificationControllerFactory.create(attachmentControllerModuleParam, providesApplicationProvider));
      // Both watcher providers take only CommonModule, so their position in the sequence does not
      // matter.
      this.provideSyncWatcherProvider = DoubleCheck.provider(CommonModule_ProvideSyncWatcherFactory.create(commonModuleParam));
      this.provideUiSyncWatcherProvider = DoubleCheck.provider(CommonModule_ProvideUiSyncWatcherFactory.create(commonModuleParam));
    }

    @Override
    public Context application() {
      // Returns the single cached Context.
      return providesApplicationProvider.get();
    }

    @Override
    public CoroutineDispatcher ioDispatcher() {
      // Calls the module method on every call rather than using ioDispatcherProvider. Whether the
      // result is the same object each time depends on the module.
      return CoroutinesModule_IoDispatcherFactory.ioDispatcher(coroutinesModule);
    }

    @Override
    public CoroutineDispatcher cpuDispatcher() {
      // No provider field exists for this dispatcher, so this accessor is the only path to it.
      return CoroutinesModule_CpuDispatcherFactory.cpuDispatcher(coroutinesModule);
    }

    @Override
    public AccountManager accountManager() {
      return provideAccountManagerProvider.get();
    }

    @Override
    public SettingsDatabaseHelper helper() {
      return settingsDatabaseHelperProvider.get();
    }

    @Override
    public Clock clock() {
      return provideClockProvider.get();
    }

    @Override
    public PermissionsDelegate permissionsDelegate() {
      // Builds a new delegate on each call from the cached Context and Preferences.
      return PermissionsDelegateModule_ProvidesPermissionDelegateFactory.providesPermissionDelegate(permissionsDelegateModule, providesApplicationProvider.get(), providePreferencesProvider.get());
    }

    @Override
    public FontTypeManager fontManager() {
      return fontTypeManagerProvider.get();
    }

    @Override
    public NotesRepo notesRepo() {
      return notesRepoProvider.get();
    }

    @Override
    public CacheManager cacheManager() {
      return cacheManagerProvider.get();
    }

    @Override
    public PersistentStorage settingsStore() {
      // Returns the main PersistentStorage, not the separate user-set storage that feeds
      // UserSetStore.
      return persistentStorageProvider.get();
    }

    @Override
    public UserSetStore userSetStore() {
      return userSetStoreProvider.get();
    }

    @Override
    public TasksRepo tasksRepo() {
      return tasksRepoProvider.get();
    }

    @Override
    public TasksSyncController tasksSyncController() {
      return tasksSyncControllerProvider.get();
    }

    @Override
    public Preferences preferences() {
      return providePreferencesProvider.get();
    }

    @Override
    public AccountPreferences accountPreferences() {
      // Returns the same cached instance that the certificate manager, S/MIME crypto and
      // private-keys providers captured.
      return accountPreferencesProvider.get();
    }

    @Override
    public PermissionsManager permissionManager() {
      // Cached, so the calendars and contacts accessors and the contacts provider all share this
      // instance.
      return permissionsManagerProvider.get();
    }

    @Override
    public NetworkService networkService() {
      return networkServiceProvider.get();
    }

    @Override
    public ConnectivityProvider connectivityProvider() {
      return providerProvider.get();
    }

    @Override
    public Analytics analytics() {
      return providesMixPanelAnalyticsProvider.get();
    }

    @Override
    public LifecycleHandler lifecycleHandler() {
      return lifecycleHandlerProvider.get();
    }

    @Override
    public SoundManager soundManager() {
      return soundManagerProvider.get();
    }

    @Override
    public NotificationHelper notificationChannelsHelper() {
      return provideNotificationHelperProvider.get();
    }

    @Override
    public CursorManager cursorManager() {
      return cursorManagerProvider.get();
    }

    @Override
    public Gson gson() {
      // Returns the same Gson that the key chain store and the private keys holder received.
      return provideGsonProvider.get();
    }

    @Override
    public ClassificationStore classificationStore() {
      return provideClassificationStoreProvider.get();
    }

    @Override
    public ClassificationFinder classificationFinder() {
      return provideClassificationFinderProvider.get();
    }

    @Override
    public PasswordEncryptor passwordEncryptor() {
      return provideEncryptorProvider.get();
    }

    @Override
    public CertificateManager certificateManager() {
      // Returns the cached manager. Its key stores are the same cached instances returned by
      // miKeyStore, keyChainStore and androidCaStore.
      return provideCertificateManagerProvider.get();
    }

    @Override
    public SmimeCrypto smimeCrypto() {
      return provideSmimeCryptoProvider.get();
    }

    @Override
    public BaseKeyStore androidCaStore() {
      return provideAndroidCaStoreProvider.get();
    }

    @Override
    public BaseKeyStore miKeyStore() {
      // Returns the cached composite store built from the Android key store and the key chain
      // store.
      return provideMiKeyStoreProvider.get();
    }

    @Override
    public BaseKeyStore keyChainStore() {
      return provideKeyChainStoreProvider.get();
    }

    @Override
    public CrlUtils crlUtils() {
      return provideCrlUtilsProvider.get();
    }

    @Override
    public AccountPrivateKeys accountSpecificKeys() {
      // Cached, and built from storage, Gson, the certificate manager, the AccountManager and
      // account preferences.
      return provideAccountSpecificPrivateKeysModuleProvider.get();
    }

    @Override
    public AttachmentFileController attachmentController() {
      // Calls attachmentsRepository(), so each call also asks the repository module for a new
      // repository.
      return AttachmentControllerModule_ProvideControllerFactory.provideController(attachmentControllerModule, providesApplicationProvider.get(), attachmentsRepository());
    }

    @Override
    public AttachmentSaveController attachmentSaveController() {
      // Creates a new save controller on each call, but all of them share the one cached download
      // notification controller.
      return AttachmentControllerModule_ProvideSaveControllerFactory.provideSaveController(attachmentControllerModule, providesApplicationProvider.get(), getDownloadNotificationControllerProvider.get());
    }

    @Override
    public BaseShortcutsManager shortcutsManager() {
      // Builds a new shortcuts manager on each call from the cached Context and Preferences.
      return ShortcutsModule_ProvideShortcutManagerFactory.provideShortcutManager(shortcutsModule, providesApplicationProvider.get(), providePreferencesProvider.get());
    }

    @Override
    public SyncWatcher syncWatcher() {
      // Cached separately from uiSyncWatcher, so the two accessors never return the shared
      // instance of the other.
      return provideSyncWatcherProvider.get();
    }

    @Override
    public SyncWatcher uiSyncWatcher() {
      return provideUiSyncWatcherProvider.get();
    }

    @Override
    public DbAccountsRepository accountsRepository() {
      // Skips provideDbAccountsRepositoryProvider and calls the module with the same inputs,
      // running the module method on each call.
      return DbRepositoryModule_ProvideDbAccountsRepositoryFactory.provideDbAccountsRepository(dbRepositoryModule, providesApplicationProvider.get(), CoroutinesModule_IoDispatcherFactory.ioDispatcher(coroutinesModule));
    }

    @Override
    public DbMailboxesRepository mailboxesRepository() {
      // A single call reaches the accounts factory twice, once directly and once through
      // contactsRepository(), which calls accountsRepository() itself.
      return DbRepositoryModule_ProvideDbMailboxesRepositoryFactory.provideDbMailboxesRepository(dbRepositoryModule, providesApplicationProvider.get(), accountsRepository(), contactsRepository(), CoroutinesModule_IoDispatcherFactory.ioDispatcher(coroutinesModule));
    }

    @Override
    public DbMessagesRepository messagesRepository() {
      // Goes through mailboxesRepository(), so one call runs the accounts factory twice, the
      // contacts and mailboxes factories once each, and the messages factory once.
      return DbRepositoryModule_ProvideDbMessagesRepositoryFactory.provideDbMessagesRepository(dbRepositoryModule, providesApplicationProvider.get(), mailboxesRepository(), CoroutinesModule_IoDispatcherFactory.ioDispatcher(coroutinesModule));
    }

    @Override
    public DbAttachmentsRepository attachmentsRepository() {
      // Takes only the Context and the dispatcher, with no other repository as input.
      return DbRepositoryModule_ProvideDbAttachmentsRepositoryFactory.provideDbAttachmentsRepository(dbRepositoryModule, providesApplicationProvider.get(), CoroutinesModule_IoDispatcherFactory.ioDispatcher(coroutinesModule));
    }

    @Override
    public DbCalendarsRepository calendarsRepository() {
      // Unlike the other repository accessors, takes Preferences and the permissions manager and
      // no dispatcher.
      return DbRepositoryModule_ProvideDbCalendarsRepositoryFactory.provideDbCalendarsRepository(dbRepositoryModule, providesApplicationProvider.get(), providePreferencesProvider.get(), permissionsManagerProvider.get());
    }

    @Override
    public DbContactsRepository contactsRepository() {
      // Calls accountsRepository() for its input, so each call also runs the accounts factory
      // once.
      return DbRepositoryModule_ProvideDbContactsRepositoryFactory.provideDbContactsRepository(dbRepositoryModule, providesApplicationProvider.get(), accountsRepository(), permissionsManagerProvider.get());
    }

    @Override
    public InitialSyncObserver initialSyncObserver() {
      // Builds a new observer on each call. Counting the call inside mailboxesRepository() and the
      // one inside contactsRepository(), one call runs the accounts factory three times.
      return CommonModule_ProvideInitialSyncObserverFactory.provideInitialSyncObserver(commonModule, providesApplicationProvider.get(), providePreferencesProvider.get(), accountPreferencesProvider.get(), mailboxesRepository(), accountsRepository(), permissionsManagerProvider.get());
    }

    @Override
    public DraftsBackUpProcessor draftsBackUpProcessor() {
      // One call runs the accounts factory three times: once directly and twice through
      // messagesRepository() and mailboxesRepository().
      return CommonModule_ProvideDraftsBackUpProcessorFactory.provideDraftsBackUpProcessor(commonModule, accountsRepository(), messagesRepository());
    }
  }

  // Collects module instances before build(). Setters may be called in any order and more than
  // once, and the last value set wins. Every setter rejects null through checkNotNull.
  public static final class Builder {
    /**
     * The only module without a default. build() fails if it was never set.
     */
    private CommonModule commonModule;

    private AccountModule accountModule;

    private AttachmentControllerModule attachmentControllerModule;

    private MixpanelModule mixpanelModule;

    private ClockModule clockModule;

    private PreferencesModule preferencesModule;

    private PermissionsDelegateModule permissionsDelegateModule;

    private DataModule dataModule;

    private ClassificationModule classificationModule;

    private PasswordEncrypterModule passwordEncrypterModule;

    private CertificateManagerModule certificateManagerModule;

    private SmimeCryptoModule smimeCryptoModule;

    private KeyStoresModule keyStoresModule;

    private CertificateValidatorModule certificateValidatorModule;

    private CRLModule cRLModule;

    private ConnectivityProviderModule connectivityProviderModule;

    private AccountPrivateKeysModule accountPrivateKeysModule;

    private ShortcutsModule shortcutsModule;

    private DbRepositoryModule dbRepositoryModule;

    private CoroutinesModule coroutinesModule;

    private NotificationModule notificationModule;

    /**
     * Private so that builders come only from DaggerCommonComponent.builder().
     */
    private Builder() {
    }

    public Builder accountModule(AccountModule accountModule) {
      // checkNotNull throws on null and otherwise returns its argument, which lets the check and
      // the assignment share one statement.
      this.accountModule = Preconditions.checkNotNull(accountModule);
      return this;
    }

    public Builder attachmentControllerModule(
        AttachmentControllerModule attachmentControllerModule) {
      this.attachmentControllerModule = Preconditions.checkNotNull(attachmentControllerModule);
      return this;
    }

    public Builder commonModule(CommonModule commonModule) {
      this.commonModule = Preconditions.checkNotNull(commonModule);
      return this;
    }

    public Builder mixpanelModule(MixpanelModule mixpanelModule) {
      this.mixpanelModule = Preconditions.checkNotNull(mixpanelModule);
      return this;
    }

    public Builder clockModule(ClockModule clockModule) {
      this.clockModule = Preconditions.checkNotNull(clockModule);
      return this;
    }

    public Builder preferencesModule(PreferencesModule preferencesModule) {
      this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
      return this;
    }

    public Builder permissionsDelegateModule(
        PermissionsDelegateModule permissionsDelegateModule) {
      this.permissionsDelegateModule = Preconditions.checkNotNull(permissionsDelegateModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * @deprecated this is not required anymore
     */
    @Deprecated
    public Builder ewsModule(EwsModule ewsModule) {
      // Null-checks the argument but stores nothing, so passing this module has no effect on the
      // graph.
      Preconditions.checkNotNull(ewsModule);
      return this;
    }

    public Builder classificationModule(ClassificationModule classificationModule) {
      this.classificationModule = Preconditions.checkNotNull(classificationModule);
      return this;
    }

    public Builder passwordEncrypterModule(PasswordEncrypterModule passwordEncrypterModule) {
      this.passwordEncrypterModule = Preconditions.checkNotNull(passwordEncrypterModule);
      return this;
    }

    public Builder certificateManagerModule(
        CertificateManagerModule certificateManagerModule) {
      this.certificateManagerModule = Preconditions.checkNotNull(certificateManagerModule);
      return this;
    }

    public Builder smimeCryptoModule(SmimeCryptoModule smimeCryptoModule) {
      this.smimeCryptoModule = Preconditions.checkNotNull(smimeCryptoModule);
      return this;
    }

    public Builder keyStoresModule(KeyStoresModule keyStoresModule) {
      this.keyStoresModule = Preconditions.checkNotNull(keyStoresModule);
      return this;
    }

    public Builder certificateValidatorModule(
        CertificateValidatorModule certificateValidatorModule) {
      this.certificateValidatorModule = Preconditions.checkNotNull(certificateValidatorModule);
      return this;
    }

    public Builder cRLModule(CRLModule cRLModule) {
      this.cRLModule = Preconditions.checkNotNull(cRLModule);
      return this;
    }

    public Builder connectivityProviderModule(
        ConnectivityProviderModule connectivityProviderModule) {
      this.connectivityProviderModule = Preconditions.checkNotNull(connectivityProviderModule);
      return this;
    }

    public Builder accountPrivateKeysModule(
        AccountPrivateKeysModule accountPrivateKeysModule) {
      this.accountPrivateKeysModule = Preconditions.checkNotNull(accountPrivateKeysModule);
      return this;
    }

    public Builder shortcutsModule(ShortcutsModule shortcutsModule) {
      this.shortcutsModule = Preconditions.checkNotNull(shortcutsModule);
      return this;
    }

    /**
     * @deprecated this is not required anymore
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // Like ewsModule, only validates the argument and then discards it.
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * @deprecated this is not required anymore
     */
    @Deprecated
    public Builder localBroadcastModule(LocalBroadcastModule localBroadcastModule) {
      // Validates the argument and discards it, so nothing in the graph uses it.
      Preconditions.checkNotNull(localBroadcastModule);
      return this;
    }

    public Builder dbRepositoryModule(DbRepositoryModule dbRepositoryModule) {
      this.dbRepositoryModule = Preconditions.checkNotNull(dbRepositoryModule);
      return this;
    }

    public Builder coroutinesModule(CoroutinesModule coroutinesModule) {
      this.coroutinesModule = Preconditions.checkNotNull(coroutinesModule);
      return this;
    }

    public Builder notificationModule(NotificationModule notificationModule) {
      this.notificationModule = Preconditions.checkNotNull(notificationModule);
      return this;
    }

    /**
     * Fills in defaults by writing them back into the builder's own fields, so a second build()
     * call reuses the same module objects but creates a new component with its own cached
     * providers.
     */
    public CommonComponent build() {
      if (accountModule == null) {
        this.accountModule = new AccountModule();
      }
      if (attachmentControllerModule == null) {
        this.attachmentControllerModule = new AttachmentControllerModule();
      }
      // Throws IllegalStateException naming CommonModule when commonModule was never supplied.
      // This check sits between default assignments, so the defaults for account and attachment
      // modules are already written even when it fails.
      Preconditions.checkBuilderRequirement(commonModule, CommonModule.class);
      if (mixpanelModule == null) {
        this.mixpanelModule = new MixpanelModule();
      }
      if (clockModule == null) {
        this.clockModule = new ClockModule();
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (permissionsDelegateModule == null) {
        this.permissionsDelegateModule = new PermissionsDelegateModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (classificationModule == null) {
        this.classificationModule = new ClassificationModule();
      }
      if (passwordEncrypterModule == null) {
        this.passwordEncrypterModule = new PasswordEncrypterModule();
      }
      if (certificateManagerModule == null) {
        this.certificateManagerModule = new CertificateManagerModule();
      }
      if (smimeCryptoModule == null) {
        this.smimeCryptoModule = new SmimeCryptoModule();
      }
      if (keyStoresModule == null) {
        this.keyStoresModule = new KeyStoresModule();
      }
      if (certificateValidatorModule == null) {
        this.certificateValidatorModule = new CertificateValidatorModule();
      }
      if (cRLModule == null) {
        this.cRLModule = new CRLModule();
      }
      if (connectivityProviderModule == null) {
        this.connectivityProviderModule = new ConnectivityProviderModule();
      }
      if (accountPrivateKeysModule == null) {
        this.accountPrivateKeysModule = new AccountPrivateKeysModule();
      }
      if (shortcutsModule == null) {
        this.shortcutsModule = new ShortcutsModule();
      }
      if (dbRepositoryModule == null) {
        this.dbRepositoryModule = new DbRepositoryModule();
      }
      if (coroutinesModule == null) {
        this.coroutinesModule = new CoroutinesModule();
      }
      if (notificationModule == null) {
        this.notificationModule = new NotificationModule();
      }
      // At this point every module argument is non-null, either supplied by the caller or created
      // with a no-argument constructor.
      return new CommonComponentImpl(accountModule, attachmentControllerModule, commonModule, mixpanelModule, clockModule, preferencesModule, permissionsDelegateModule, dataModule, classificationModule, passwordEncrypterModule, certificateManagerModule, smimeCryptoModule, keyStoresModule, certificateValidatorModule, cRLModule, connectivityProviderModule, accountPrivateKeysModule, shortcutsModule, dbRepositoryModule, coroutinesModule, notificationModule);
    }
  }
}
