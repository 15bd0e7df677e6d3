/*
 * Assembles the email dependency graph: a Builder collects modules and two parent components, then
 * EmailComponentImpl wires Provider objects in initialize and hands them out through the
 * EmailComponent accessors. Objects owned by the parent components are read back through small
 * delegating providers that reject null with checkNotNullFromComponent. Objects built here either
 * go through DoubleCheck, which keeps one instance per component, or are rebuilt by their factory
 * on every request. Several accessors, such as dmUseCase and dcEmailSender, skip the stored
 * providers and assemble a fresh object chain on every call. The builder needs commonComponent and
 * iNotificationControllerComponent before build, and initialize runs from the constructor before
 * any accessor can be reached.
 */
package com.android.email.di;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.email.AccountController;
import com.android.email.AccountPreferences;
import com.android.email.Clock;
import com.android.email.Clock_Factory;
import com.android.email.Controller;
import com.android.email.NotificationController;
import com.android.email.NotificationController_Factory;
import com.android.email.Preferences;
import com.android.email.RefreshManager;
import com.android.email.RefreshManager_Factory;
import com.android.email.SyncWatcher;
import com.android.email.UserSetStore;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.email.provider.AccountReconciler;
import com.android.email.provider.AccountReconciler_Factory;
import com.android.email.provider.MessageHelper;
import com.android.email.provider.RefreshStatusMonitor;
import com.android.email.provider.RefreshStatusMonitor_Factory;
import com.android.email.service.INotificationController;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.MessageFetcher;
import com.android.exchange.MessageFetcherModule;
import com.android.exchange.MessageFetcherModule_ProvideMessageFetcherFactory;
import com.android.exchange.adapter.MimeParserModule;
import com.android.exchange.adapter.MimeParserModule_ProvideMimeParserFactory;
import com.android.exchange.service.OauthModule;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.di.LocalBroadcastModule_LocalBroadcastManagerFactory;
import com.elrero.androidcommon.di.LocalBroadcastModule_LocalBroadcastsFactory;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.broadcasts.LocalBroadcasts;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.di.EwsModule_ProvideDCDataSourceFactory;
import com.elrero.ews.di.EwsModule_ProvideDMDataSourceFactory;
import com.elrero.ews.di.EwsModule_ProvideDMNetworkRepositoryFactory;
import com.elrero.ews.di.EwsModule_ProvideDMUseCaseFactory;
import com.elrero.ews.di.EwsModule_ProvideEwsEventMapperFactory;
import com.elrero.ews.di.INotificationControllerComponent;
import com.elrero.ews.di.RepositoryModule;
import com.elrero.ews.mail.DCEmailSender;
import com.elrero.ews.mail.network.repository.DMNetworkRepository;
import com.elrero.ews.mail.network.source.DMDataSource;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository;
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository_Factory;
import com.elrero.ews.repository.mapper.EwsEventMapper;
import com.elrero.ews.source.DCDataSource;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.sync.observer.InitialSyncObserver;
import com.elrero.sync.trigger.DMSyncTrigger;
import com.elrero.util.mime.MimeParser;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Holds only static entry points and nested types; callers obtain an EmailComponent through
 * builder() and never an instance of this outer class.
 */
public final class DaggerEmailComponent {
   /**
    * Private so the class cannot be instantiated; it exists only to host builder() and the nested
    * Builder and EmailComponentImpl.
    */
   private DaggerEmailComponent() {
   }

   /**
    * Each call returns a separate Builder, so two components built this way share nothing except
    * the modules or parent components passed to both.
    */
   public static DaggerEmailComponent.Builder builder() {
      return new DaggerEmailComponent.Builder();
   }

   /**
    * Collects inputs through chained setters; every field stays null until its setter runs, and
    * build decides whether a null field gets a default or fails.
    */
   public static final class Builder {
      /**
       * Required by build: there is no default, so a missing value ends in IllegalStateException
       * from checkBuilderRequirement.
       */
      private CommonComponent commonComponent;
      /**
       * Also required by build, and the only source of the INotificationController passed to the
       * EWS data sources and to the email sender.
       */
      private INotificationControllerComponent iNotificationControllerComponent;
      /**
       * Optional module fields from here down: build creates a new instance of each one that was
       * never set.
       */
      private EmailModule emailModule;
      private MessageFetcherModule messageFetcherModule;
      private MimeParserModule mimeParserModule;
      private EwsModule ewsModule;
      private LocalBroadcastModule localBroadcastModule;

      private Builder() {
      }

      /**
       * Accepted for compatibility only: the argument is null-checked and then dropped, because no
       * field stores it and nothing in the component reads an OauthModule.
       */
      @Deprecated
      public DaggerEmailComponent.Builder oauthModule(final OauthModule oauthModule) {
         Preconditions.checkNotNull(oauthModule);
         return this;
      }

      /**
       * Each setter throws NullPointerException on null and replaces any module set earlier, so
       * the last call wins.
       */
      public Builder emailModule(final EmailModule emailModule) {
         this.emailModule = Preconditions.checkNotNull(emailModule);
         return this;
      }

      public Builder messageFetcherModule(final MessageFetcherModule messageFetcherModule) {
         this.messageFetcherModule = Preconditions.checkNotNull(messageFetcherModule);
         return this;
      }

      public Builder ewsModule(final EwsModule ewsModule) {
         this.ewsModule = Preconditions.checkNotNull(ewsModule);
         return this;
      }

      public Builder localBroadcastModule(final LocalBroadcastModule localBroadcastModule) {
         this.localBroadcastModule = Preconditions.checkNotNull(localBroadcastModule);
         return this;
      }

      /**
       * Stores the parent component that supplies application, preferences, repositories and most
       * other shared services read by the delegating providers.
       */
      public Builder commonComponent(final CommonComponent commonComponent) {
         this.commonComponent = Preconditions.checkNotNull(commonComponent);
         return this;
      }

      public Builder iNotificationControllerComponent(final INotificationControllerComponent iNotificationControllerComponent) {
         this.iNotificationControllerComponent = Preconditions.checkNotNull(iNotificationControllerComponent);
         return this;
      }

      public Builder mimeParserModule(final MimeParserModule mimeParserModule) {
         this.mimeParserModule = Preconditions.checkNotNull(mimeParserModule);
         return this;
      }

      /**
       * Like oauthModule, this only checks for null and ignores the value; the component has no
       * RepositoryModule field.
       */
      @Deprecated
      public Builder repositoryModule(final RepositoryModule repositoryModule) {
         Preconditions.checkNotNull(repositoryModule);
         return this;
      }

      /**
       * Fills defaults, checks required parents, then builds the component. Example:
       * builder().commonComponent(c).iNotificationControllerComponent(n).build() gets new
       * EmailModule, MessageFetcherModule, MimeParserModule, EwsModule and LocalBroadcastModule
       * instances, while leaving out commonComponent fails at the first requirement check.
       */
      public EmailComponent build() {
         if (this.emailModule == null) {
            this.emailModule = new EmailModule();
         }

         if (this.messageFetcherModule == null) {
            this.messageFetcherModule = new MessageFetcherModule();
         }

         if (this.mimeParserModule == null) {
            this.mimeParserModule = new MimeParserModule();
         }

         if (this.ewsModule == null) {
            this.ewsModule = new EwsModule();
         }

         if (this.localBroadcastModule == null) {
            this.localBroadcastModule = new LocalBroadcastModule();
         }

         // Both checks throw IllegalStateException naming the missing class; commonComponent is
         // checked first, so when both are absent only its error appears.
         Preconditions.checkBuilderRequirement(this.commonComponent, CommonComponent.class);
         Preconditions.checkBuilderRequirement(this.iNotificationControllerComponent, INotificationControllerComponent.class);
         // The builder is not reset, so calling build again yields a second component that shares
         // the same module objects but keeps its own DoubleCheck caches.
         return new DaggerEmailComponent.EmailComponentImpl(this.emailModule, this.messageFetcherModule, this.mimeParserModule, this.ewsModule, this.localBroadcastModule, this.commonComponent, this.iNotificationControllerComponent);
      }
   }

   /**
    * Holds the wired providers; fields typed Provider are assigned once in initialize and never
    * reassigned, and the final fields keep the module and component references that accessors call
    * directly.
    */
   private static final class EmailComponentImpl implements EmailComponent {
      /**
       * Read directly by dcEmailSender, dmUseCase and dCDataSource, and wrapped by
       * ProvideNotificationControllerProvider for the provider graph.
       */
      private final INotificationControllerComponent iNotificationControllerComponent;
      private final EwsModule ewsModule;
      private final LocalBroadcastModule localBroadcastModule;
      /**
       * Wrapped in DoubleCheck, so every Clock injected through this component is the same object,
       * built on the first get.
       */
      private Provider<Clock> clockProvider;
      /**
       * Delegates to commonComponent.application() on each get; no Context is cached in this
       * class.
       */
      private Provider<Context> applicationProvider;
      private Provider<NotificationHelper> notificationChannelsHelperProvider;
      private Provider<SoundManager> soundManagerProvider;
      private Provider<Preferences> preferencesProvider;
      private Provider<AccountPreferences> accountPreferencesProvider;
      private Provider<DbContactsRepository> contactsRepositoryProvider;
      /**
       * The concrete NotificationController built here and cached, which is distinct from
       * provideNotificationControllerProvider below; that one delivers an INotificationController
       * taken from the other parent component.
       */
      private Provider<NotificationController> notificationControllerProvider;
      private Provider<RefreshManager> refreshManagerProvider;
      /**
       * Source of INotificationController for the EWS data sources and the email sender, fetched
       * from iNotificationControllerComponent on each get.
       */
      private Provider<INotificationController> provideNotificationControllerProvider;
      private Provider<CoroutineDispatcher> ioDispatcherProvider;
      private Provider<AccountManager> accountManagerProvider;
      private Provider<LifecycleHandler> lifecycleHandlerProvider;
      private Provider<ClassificationStore> classificationStoreProvider;
      private Provider<ClassificationFinder> classificationFinderProvider;
      /**
       * Cached with DoubleCheck, so mimeParser() and every DMDataSource built through the provider
       * graph share one parser instance.
       */
      private Provider<MimeParser> provideMimeParserProvider;
      private Provider<SmimeCrypto> smimeCryptoProvider;
      private Provider<DMDataSource> provideDMDataSourceProvider;
      private Provider<SqlDelegationCalendarDbRepository> sqlDelegationCalendarDbRepositoryProvider;
      private Provider<EwsEventMapper> provideEwsEventMapperProvider;
      private Provider<DCDataSource> provideDCDataSourceProvider;
      private Provider<DCEmailSender> provideEwsEmailSenderProvider;
      private Provider<DMNetworkRepository> provideDMNetworkRepositoryProvider;
      private Provider<LocalBroadcastManager> localBroadcastManagerProvider;
      private Provider<LocalBroadcasts> localBroadcastsProvider;
      private Provider<DbAccountsRepository> accountsRepositoryProvider;
      private Provider<DbMailboxesRepository> mailboxesRepositoryProvider;
      private Provider<DbMessagesRepository> messagesRepositoryProvider;
      private Provider<PersistentStorage> settingsStoreProvider;
      private Provider<SnackBarManager> provideSnackBarManagerProvider;
      private Provider<UserSetStore> userSetStoreProvider;
      /**
       * Unscoped: every get asks the factory for a new DMSyncTrigger, and dmSyncTrigger() builds
       * its own as well.
       */
      private Provider<DMSyncTrigger> provideEwsSyncTriggerProvider;
      private Provider<Analytics> analyticsProvider;
      /**
       * Unscoped: every get builds a new DMUseCase together with a new chain of network repository
       * and data sources beneath it.
       */
      private Provider<DMUseCase> provideDMUseCaseProvider;
      private Provider<Controller> provideControllerProvider;
      private Provider<AccountController> provideAccountControllerProvider;
      private Provider<AccountReconciler> accountReconcilerProvider;
      private Provider<MessageFetcher> provideMessageFetcherProvider;
      private Provider<RefreshStatusMonitor> refreshStatusMonitorProvider;
      private Provider<SyncBlocker> provideSyncBlockerProvider;
      private Provider<MessageHelper> provideMessageHelperProvider;
      /**
       * Source of almost every shared service; accessors call it on every request rather than
       * caching results.
       */
      private final CommonComponent commonComponent;
      /**
       * Kept for dcEmailSender and dmSyncTrigger, which call factory methods with this module
       * outside the provider graph.
       */
      private final EmailModule emailModule;
      /**
       * Points at this same object; nothing shown in this class reads it.
       */
      private final EmailComponentImpl emailComponentImpl;

      /**
       * Stores the references that the direct accessor methods read, then calls initialize to
       * build the provider graph from the same arguments.
       */
      private EmailComponentImpl(final EmailModule emailModule, final MessageFetcherModule messageFetcherModule, final MimeParserModule mimeParserModule, final EwsModule ewsModule, final LocalBroadcastModule localBroadcastModule, final CommonComponent commonComponent, final INotificationControllerComponent iNotificationControllerComponent) {
         this.emailComponentImpl = this;
         this.commonComponent = commonComponent;
         this.emailModule = emailModule;
         this.iNotificationControllerComponent = iNotificationControllerComponent;
         this.ewsModule = ewsModule;
         this.localBroadcastModule = localBroadcastModule;
         // Must run last and inside the constructor: accessors such as clock() or controller()
         // would otherwise dereference a null provider field.
         this.initialize(emailModule, messageFetcherModule, mimeParserModule, ewsModule, localBroadcastModule, commonComponent, iNotificationControllerComponent);
      }

      /**
       * Builds a fresh DCEmailSender on every call, which also builds a fresh DCDataSource and
       * SqlDelegationCalendarDbRepository through dCDataSource(); the notification controller
       * comes straight from the parent component and null throws NullPointerException.
       */
      public DCEmailSender dcEmailSender() {
         return EmailModule_ProvideEwsEmailSenderFactory.provideEwsEmailSender(this.emailModule, Preconditions.checkNotNullFromComponent(this.iNotificationControllerComponent.provideNotificationController()), this.dCDataSource());
      }

      /**
       * Assembles a new DMUseCase on each call from fifteen inputs; only the SnackBarManager comes
       * from a cached provider, while localBroadcasts, dMNetworkRepository and dmSyncTrigger are
       * rebuilt, so two calls share the snackbar manager and parent-component services but not the
       * network stack.
       */
      public DMUseCase dmUseCase() {
         return EwsModule_ProvideDMUseCaseFactory.provideDMUseCase(this.ewsModule, Preconditions.checkNotNullFromComponent(this.commonComponent.application()), Preconditions.checkNotNullFromComponent(this.commonComponent.preferences()), Preconditions.checkNotNullFromComponent(this.iNotificationControllerComponent.provideNotificationController()), this.localBroadcasts(), this.dMNetworkRepository(), Preconditions.checkNotNullFromComponent(this.commonComponent.accountsRepository()), Preconditions.checkNotNullFromComponent(this.commonComponent.mailboxesRepository()), Preconditions.checkNotNullFromComponent(this.commonComponent.messagesRepository()), Preconditions.checkNotNullFromComponent(this.commonComponent.accountManager()), this.provideSnackBarManagerProvider.get(), Preconditions.checkNotNullFromComponent(this.commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(this.commonComponent.userSetStore()), this.dmSyncTrigger(), Preconditions.checkNotNullFromComponent(this.commonComponent.analytics()));
      }

      /**
       * Returns a new DMSyncTrigger each time, built from the application Context; it is not the
       * object cached anywhere, since provideEwsSyncTriggerProvider is unscoped too.
       */
      public DMSyncTrigger dmSyncTrigger() {
         return EmailModule_ProvideEwsSyncTriggerFactory.provideEwsSyncTrigger(this.emailModule, Preconditions.checkNotNullFromComponent(this.commonComponent.application()));
      }

      /**
       * Pure pass-through to the parent component; a null result throws NullPointerException
       * instead of returning null.
       */
      public InitialSyncObserver initialSyncObserver() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.initialSyncObserver());
      }

      public SyncWatcher syncWatcher() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.syncWatcher());
      }

      /**
       * Reads uiSyncWatcher from the parent, a separate method from the one syncWatcher() uses, so
       * the two accessors may return different watchers.
       */
      public SyncWatcher uiSyncWatcher() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.uiSyncWatcher());
      }

      public DraftsBackUpProcessor draftsBackUpProcessor() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.draftsBackUpProcessor());
      }

      public DbMailboxesRepository mailboxesRepository() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.mailboxesRepository());
      }

      public DbAccountsRepository accountsRepository() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.accountsRepository());
      }

      /**
       * Creates the repository with its constructor on every call; callers share nothing across
       * calls.
       */
      private SqlDelegationCalendarDbRepository sqlDelegationCalendarDbRepository() {
         return new SqlDelegationCalendarDbRepository(Preconditions.checkNotNullFromComponent(this.commonComponent.application()));
      }

      /**
       * Rebuilds the DC data source chain each time, including a new
       * SqlDelegationCalendarDbRepository and a mapper from the EwsModule factory; used only by
       * dcEmailSender.
       */
      private DCDataSource dCDataSource() {
         return EwsModule_ProvideDCDataSourceFactory.provideDCDataSource(this.ewsModule, Preconditions.checkNotNullFromComponent(this.commonComponent.application()), Preconditions.checkNotNullFromComponent(this.commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(this.commonComponent.accountManager()), Preconditions.checkNotNullFromComponent(this.commonComponent.preferences()), Preconditions.checkNotNullFromComponent(this.commonComponent.lifecycleHandler()), Preconditions.checkNotNullFromComponent(this.iNotificationControllerComponent.provideNotificationController()), this.sqlDelegationCalendarDbRepository(), EwsModule_ProvideEwsEventMapperFactory.provideEwsEventMapper(this.ewsModule));
      }

      /**
       * Goes through the LocalBroadcastModule factory with the application Context on every call;
       * this class keeps no LocalBroadcastManager of its own.
       */
      private LocalBroadcastManager localBroadcastManager() {
         return LocalBroadcastModule_LocalBroadcastManagerFactory.localBroadcastManager(this.localBroadcastModule, Preconditions.checkNotNullFromComponent(this.commonComponent.application()));
      }

      /**
       * Wraps the manager from localBroadcastManager(), so each call runs both factory steps
       * again.
       */
      private LocalBroadcasts localBroadcasts() {
         return LocalBroadcastModule_LocalBroadcastsFactory.localBroadcasts(this.localBroadcastModule, this.localBroadcastManager());
      }

      /**
       * Builds a DM data source per call; its parser comes from the cached
       * provideMimeParserProvider, so all instances share one MimeParser while the other inputs
       * are read from the parent components.
       */
      private DMDataSource dMDataSource() {
         return EwsModule_ProvideDMDataSourceFactory.provideDMDataSource(this.ewsModule, Preconditions.checkNotNullFromComponent(this.commonComponent.application()), Preconditions.checkNotNullFromComponent(this.commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(this.commonComponent.accountManager()), Preconditions.checkNotNullFromComponent(this.commonComponent.preferences()), Preconditions.checkNotNullFromComponent(this.commonComponent.lifecycleHandler()), Preconditions.checkNotNullFromComponent(this.iNotificationControllerComponent.provideNotificationController()), this.provideMimeParserProvider.get(), Preconditions.checkNotNullFromComponent(this.commonComponent.smimeCrypto()), Preconditions.checkNotNullFromComponent(this.commonComponent.classificationStore()));
      }

      /**
       * Combines the IO dispatcher with a new DMDataSource and a new DCEmailSender; calling
       * dcEmailSender here means each repository also gets its own DCDataSource.
       */
      private DMNetworkRepository dMNetworkRepository() {
         return EwsModule_ProvideDMNetworkRepositoryFactory.provideDMNetworkRepository(this.ewsModule, Preconditions.checkNotNullFromComponent(this.commonComponent.application()), Preconditions.checkNotNullFromComponent(this.commonComponent.ioDispatcher()), this.dMDataSource(), this.dcEmailSender());
      }

      /**
       * Creates every provider once, in dependency order: each factory captures the provider
       * fields passed to it at this moment, so a field used before the line that assigns it would
       * be passed as null and fail only on first get.
       */
      private void initialize(final EmailModule emailModule, final MessageFetcherModule messageFetcherModule, final MimeParserModule mimeParserModule, final EwsModule ewsModule, final LocalBroadcastModule localBroadcastModule, final CommonComponent commonComponent, final INotificationControllerComponent iNotificationControllerComponent) {
         // DoubleCheck around the factory gives one Clock per component, created lazily on first
         // get and shared by the notification controller and the refresh manager.
         this.clockProvider = DoubleCheck.provider(Clock_Factory.create());
         // The delegating providers are plain objects holding commonComponent; they add no
         // caching, so each get reaches the parent component again.
         this.applicationProvider = new ApplicationProvider(commonComponent);
         this.notificationChannelsHelperProvider = new NotificationChannelsHelperProvider(commonComponent);
         this.soundManagerProvider = new SoundManagerProvider(commonComponent);
         this.preferencesProvider = new PreferencesProvider(commonComponent);
         this.accountPreferencesProvider = new AccountPreferencesProvider(commonComponent);
         this.contactsRepositoryProvider = new ContactsRepositoryProvider(commonComponent);
         // Needs the seven providers assigned above; DoubleCheck makes the NotificationController
         // a per-component singleton that later feeds the refresh manager, snackbar manager,
         // controller and account reconciler.
         this.notificationControllerProvider = DoubleCheck.provider(NotificationController_Factory.create(this.applicationProvider, this.clockProvider, this.notificationChannelsHelperProvider, this.soundManagerProvider, this.preferencesProvider, this.accountPreferencesProvider, this.contactsRepositoryProvider));
         // The same cached notification controller provider fills two parameters of
         // RefreshManager, so both receive one identical instance.
         this.refreshManagerProvider = DoubleCheck.provider(RefreshManager_Factory.create(this.applicationProvider, this.clockProvider, this.notificationControllerProvider, this.notificationControllerProvider));
         // Must be set before the EWS data source and email sender factories below, which capture
         // it.
         this.provideNotificationControllerProvider = new ProvideNotificationControllerProvider(iNotificationControllerComponent);
         // Unscoped pair: every get on localBroadcastsProvider asks the manager factory again,
         // matching the behaviour of the localBroadcasts() method.
         this.localBroadcastManagerProvider = LocalBroadcastModule_LocalBroadcastManagerFactory.create(localBroadcastModule, this.applicationProvider);
         this.localBroadcastsProvider = LocalBroadcastModule_LocalBroadcastsFactory.create(localBroadcastModule, this.localBroadcastManagerProvider);
         this.ioDispatcherProvider = new IoDispatcherProvider(commonComponent);
         this.accountManagerProvider = new AccountManagerProvider(commonComponent);
         this.lifecycleHandlerProvider = new LifecycleHandlerProvider(commonComponent);
         this.classificationStoreProvider = new ClassificationStoreProvider(commonComponent);
         this.classificationFinderProvider = new ClassificationFinderProvider(commonComponent);
         // Parser depends on both classification providers assigned just above; DoubleCheck then
         // keeps one parser for the component.
         this.provideMimeParserProvider = DoubleCheck.provider(MimeParserModule_ProvideMimeParserFactory.create(mimeParserModule, this.classificationStoreProvider, this.classificationFinderProvider));
         this.smimeCryptoProvider = new SmimeCryptoProvider(commonComponent);
         // Unscoped: every get creates a DMDataSource, though the parser inside it is the cached
         // one.
         this.provideDMDataSourceProvider = EwsModule_ProvideDMDataSourceFactory.create(ewsModule, this.applicationProvider, this.accountPreferencesProvider, this.accountManagerProvider, this.preferencesProvider, this.lifecycleHandlerProvider, this.provideNotificationControllerProvider, this.provideMimeParserProvider, this.smimeCryptoProvider, this.classificationStoreProvider);
         // Unscoped: each get creates a new SqlDelegationCalendarDbRepository from the application
         // Context.
         this.sqlDelegationCalendarDbRepositoryProvider = SqlDelegationCalendarDbRepository_Factory.create(this.applicationProvider);
         this.provideEwsEventMapperProvider = EwsModule_ProvideEwsEventMapperFactory.create(ewsModule);
         // Each get builds a fresh DC data source along with a fresh calendar repository and event
         // mapper drawn from the unscoped providers.
         this.provideDCDataSourceProvider = EwsModule_ProvideDCDataSourceFactory.create(ewsModule, this.applicationProvider, this.accountPreferencesProvider, this.accountManagerProvider, this.preferencesProvider, this.lifecycleHandlerProvider, this.provideNotificationControllerProvider, (Provider) this.sqlDelegationCalendarDbRepositoryProvider, this.provideEwsEventMapperProvider);
         // Unscoped, so every DCEmailSender requested through the graph has its own DCDataSource.
         this.provideEwsEmailSenderProvider = EmailModule_ProvideEwsEmailSenderFactory.create(emailModule, this.provideNotificationControllerProvider, this.provideDCDataSourceProvider);
         // Must follow the DM data source and email sender providers it captures; each get builds
         // a new repository and a new pair of those inputs.
         this.provideDMNetworkRepositoryProvider = EwsModule_ProvideDMNetworkRepositoryFactory.create(ewsModule, this.applicationProvider, this.ioDispatcherProvider, this.provideDMDataSourceProvider, this.provideEwsEmailSenderProvider);
         this.accountsRepositoryProvider = new AccountsRepositoryProvider(commonComponent);
         this.mailboxesRepositoryProvider = new MailboxesRepositoryProvider(commonComponent);
         this.messagesRepositoryProvider = new MessagesRepositoryProvider(commonComponent);
         this.settingsStoreProvider = new SettingsStoreProvider(commonComponent);
         // The SnackBarManager is cached with DoubleCheck, so the provider graph and the
         // dmUseCase() method share one instance.
         this.provideSnackBarManagerProvider = DoubleCheck.provider(EmailModule_ProvideSnackBarManagerFactory.create(emailModule, this.applicationProvider, this.settingsStoreProvider, this.accountPreferencesProvider, this.accountsRepositoryProvider, this.notificationControllerProvider));
         this.userSetStoreProvider = new UserSetStoreProvider(commonComponent);
         // Unscoped; dmUseCase() and dmSyncTrigger() create their own triggers rather than using
         // this provider.
         this.provideEwsSyncTriggerProvider = EmailModule_ProvideEwsSyncTriggerFactory.create(emailModule, this.applicationProvider);
         this.analyticsProvider = new AnalyticsProvider(commonComponent);
         // Captures fifteen providers; because none of the DMUseCase, network repository or data
         // source providers is cached, each get produces a completely new chain below the use
         // case.
         this.provideDMUseCaseProvider = EwsModule_ProvideDMUseCaseFactory.create(ewsModule, this.applicationProvider, this.preferencesProvider, this.provideNotificationControllerProvider, this.localBroadcastsProvider, this.provideDMNetworkRepositoryProvider, this.accountsRepositoryProvider, this.mailboxesRepositoryProvider, this.messagesRepositoryProvider, this.accountManagerProvider, this.provideSnackBarManagerProvider, this.accountPreferencesProvider, this.userSetStoreProvider, this.provideEwsSyncTriggerProvider, this.analyticsProvider);
         // Controller is cached; it is built on the first get, so whatever DMUseCase it obtains
         // comes from the unscoped provider at that time.
         this.provideControllerProvider = DoubleCheck.provider(EmailModule_ProvideControllerFactory.create(emailModule, this.applicationProvider, this.notificationControllerProvider, this.provideDMUseCaseProvider, this.accountsRepositoryProvider, this.mailboxesRepositoryProvider, this.provideEwsSyncTriggerProvider, this.accountPreferencesProvider));
         this.provideAccountControllerProvider = DoubleCheck.provider(EmailModule_ProvideAccountControllerFactory.create(emailModule, this.applicationProvider));
         // Needs the account controller provider from the line above; DoubleCheck keeps one
         // reconciler for the component.
         this.accountReconcilerProvider = DoubleCheck.provider(AccountReconciler_Factory.create(this.applicationProvider, this.provideAccountControllerProvider, this.notificationControllerProvider, this.settingsStoreProvider));
         // Cached MessageFetcher receiving the unscoped DMUseCase provider; this must stay after
         // provideDMUseCaseProvider is assigned.
         this.provideMessageFetcherProvider = DoubleCheck.provider(MessageFetcherModule_ProvideMessageFetcherFactory.create(messageFetcherModule, this.applicationProvider, this.preferencesProvider, this.provideDMUseCaseProvider));
         this.refreshStatusMonitorProvider = DoubleCheck.provider(RefreshStatusMonitor_Factory.create(this.applicationProvider));
         // Built from the settings store only, and cached so every syncBlocker() call returns the
         // same blocker.
         this.provideSyncBlockerProvider = DoubleCheck.provider(EmailModule_ProvideSyncBlockerFactory.create(emailModule, this.settingsStoreProvider));
         this.provideMessageHelperProvider = DoubleCheck.provider(EmailModule_ProvideMessageHelperFactory.create(emailModule, this.applicationProvider));
      }

      /**
       * Returns the parent component's application Context on each call; null throws
       * NullPointerException.
       */
      public Context context() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.application());
      }

      /**
       * Same Clock instance on every call, because the provider is wrapped in DoubleCheck.
       */
      public Clock clock() {
         return this.clockProvider.get();
      }

      public NotificationController notificationController() {
         return this.notificationControllerProvider.get();
      }

      /**
       * Returns the cached RefreshManager; the first call also creates the cached
       * NotificationController and Clock if they do not exist yet.
       */
      public RefreshManager refreshManager() {
         return this.refreshManagerProvider.get();
      }

      /**
       * First call builds the Controller and, through it, a DMUseCase chain; later calls return
       * the same Controller.
       */
      public Controller controller() {
         return this.provideControllerProvider.get();
      }

      public NotesRepo notesRepo() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.notesRepo());
      }

      public TasksRepo tasksRepo() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.tasksRepo());
      }

      public AccountReconciler accountReconciler() {
         return this.accountReconcilerProvider.get();
      }

      /**
       * Cached; the first call creates a new DMUseCase chain for the fetcher.
       */
      public MessageFetcher messageFetcher() {
         return this.provideMessageFetcherProvider.get();
      }

      public Preferences preferences() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.preferences());
      }

      public AccountPreferences accountPreferences() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.accountPreferences());
      }

      public Analytics analytics() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.analytics());
      }

      public LifecycleHandler lifecycleHandler() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.lifecycleHandler());
      }

      /**
       * Reads settingsStore from the parent, the same source SettingsStoreProvider uses for the
       * sync blocker and reconciler.
       */
      public PersistentStorage persistentStorage() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.settingsStore());
      }

      public RefreshStatusMonitor refreshStatusMonitor() {
         return this.refreshStatusMonitorProvider.get();
      }

      /**
       * Constructs a new repository per call from the application Context and preferences; callers
       * wanting shared state must keep the returned object.
       */
      public RightsManagementTemplatesRepo aipTemplatesRepo() {
         return new RightsManagementTemplatesRepo(Preconditions.checkNotNullFromComponent(this.commonComponent.application()), Preconditions.checkNotNullFromComponent(this.commonComponent.preferences()));
      }

      /**
       * Returns the single parser that the DM data sources also receive.
       */
      public MimeParser mimeParser() {
         return this.provideMimeParserProvider.get();
      }

      public SyncBlocker syncBlocker() {
         return this.provideSyncBlockerProvider.get();
      }

      public ClassificationStore classificationStore() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.classificationStore());
      }

      public ClassificationFinder classificationFinder() {
         return Preconditions.checkNotNullFromComponent(this.commonComponent.classificationFinder());
      }

      public MessageHelper messageHelper() {
         return this.provideMessageHelperProvider.get();
      }

      /**
       * Delegating providers from here to the end: each one stores a parent component and fetches
       * the value again on every get, throwing NullPointerException when the parent returns null.
       */
      private static final class SoundManagerProvider implements Provider<SoundManager> {
         private final CommonComponent commonComponent;

         SoundManagerProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public SoundManager get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.soundManager());
         }
      }

      /**
       * Feeds SMIME crypto into each DMDataSource built through the provider graph.
       */
      private static final class SmimeCryptoProvider implements Provider<SmimeCrypto> {
         private final CommonComponent commonComponent;

         SmimeCryptoProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public SmimeCrypto get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.smimeCrypto());
         }
      }

      /**
       * Feeds the settings store into the snackbar manager, account reconciler and sync blocker
       * factories.
       */
      private static final class SettingsStoreProvider implements Provider<PersistentStorage> {
         private final CommonComponent commonComponent;

         SettingsStoreProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public PersistentStorage get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.settingsStore());
         }
      }

      /**
       * Only delegating provider that reads from iNotificationControllerComponent rather than
       * commonComponent.
       */
      private static final class ProvideNotificationControllerProvider implements Provider<INotificationController> {
         private final INotificationControllerComponent iNotificationControllerComponent;

         ProvideNotificationControllerProvider(final INotificationControllerComponent iNotificationControllerComponent) {
            this.iNotificationControllerComponent = iNotificationControllerComponent;
         }

         public INotificationController get() {
            return Preconditions.checkNotNullFromComponent(this.iNotificationControllerComponent.provideNotificationController());
         }
      }

      /**
       * Preferences read on each get; used by the notification controller, data sources, DMUseCase
       * and message fetcher.
       */
      private static final class PreferencesProvider implements Provider<Preferences> {
         private final CommonComponent commonComponent;

         PreferencesProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public Preferences get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.preferences());
         }
      }

      /**
       * Supplies the notification channel helper used by the NotificationController factory.
       */
      private static final class NotificationChannelsHelperProvider implements Provider<NotificationHelper> {
         private final CommonComponent commonComponent;

         NotificationChannelsHelperProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public NotificationHelper get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.notificationChannelsHelper());
         }
      }

      /**
       * Repository read on each get; consumed by the DMUseCase factory.
       */
      private static final class MessagesRepositoryProvider implements Provider<DbMessagesRepository> {
         private final CommonComponent commonComponent;

         MessagesRepositoryProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public DbMessagesRepository get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.messagesRepository());
         }
      }

      /**
       * Consumed by the DMUseCase and Controller factories.
       */
      private static final class MailboxesRepositoryProvider implements Provider<DbMailboxesRepository> {
         private final CommonComponent commonComponent;

         MailboxesRepositoryProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public DbMailboxesRepository get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.mailboxesRepository());
         }
      }

      /**
       * Lifecycle handler for both EWS data source factories.
       */
      private static final class LifecycleHandlerProvider implements Provider<LifecycleHandler> {
         private final CommonComponent commonComponent;

         LifecycleHandlerProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public LifecycleHandler get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.lifecycleHandler());
         }
      }

      /**
       * Dispatcher for the DM network repository, fetched from the parent on each get.
       */
      private static final class IoDispatcherProvider implements Provider<CoroutineDispatcher> {
         private final CommonComponent commonComponent;

         IoDispatcherProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public CoroutineDispatcher get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.ioDispatcher());
         }
      }

      /**
       * Contacts repository, used only by the NotificationController factory.
       */
      private static final class ContactsRepositoryProvider implements Provider<DbContactsRepository> {
         private final CommonComponent commonComponent;

         ContactsRepositoryProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public DbContactsRepository get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.contactsRepository());
         }
      }

      /**
       * Shared by the MimeParser factory and the DMDataSource factory.
       */
      private static final class ClassificationStoreProvider implements Provider<ClassificationStore> {
         private final CommonComponent commonComponent;

         ClassificationStoreProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public ClassificationStore get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.classificationStore());
         }
      }

      /**
       * Needed only by the MimeParser factory.
       */
      private static final class ClassificationFinderProvider implements Provider<ClassificationFinder> {
         private final CommonComponent commonComponent;

         ClassificationFinderProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public ClassificationFinder get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.classificationFinder());
         }
      }

      /**
       * Most widely used provider: nearly every factory in initialize captures it to obtain the
       * application Context.
       */
      private static final class ApplicationProvider implements Provider<Context> {
         private final CommonComponent commonComponent;

         ApplicationProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public Context get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.application());
         }
      }

      /**
       * Analytics for the DMUseCase factory.
       */
      private static final class AnalyticsProvider implements Provider<Analytics> {
         private final CommonComponent commonComponent;

         AnalyticsProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public Analytics get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.analytics());
         }
      }

      /**
       * Accounts repository for the snackbar manager, DMUseCase and Controller factories.
       */
      private static final class AccountsRepositoryProvider implements Provider<DbAccountsRepository> {
         private final CommonComponent commonComponent;

         AccountsRepositoryProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public DbAccountsRepository get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.accountsRepository());
         }
      }

      /**
       * Account preferences for the notification controller, data sources, snackbar manager,
       * DMUseCase and Controller.
       */
      private static final class AccountPreferencesProvider implements Provider<AccountPreferences> {
         private final CommonComponent commonComponent;

         AccountPreferencesProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public AccountPreferences get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.accountPreferences());
         }
      }

      /**
       * Account manager for both EWS data source factories and the DMUseCase factory.
       */
      private static final class AccountManagerProvider implements Provider<AccountManager> {
         private final CommonComponent commonComponent;

         AccountManagerProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public AccountManager get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.accountManager());
         }
      }

      /**
       * User set store, read only by the DMUseCase factory.
       */
      private static final class UserSetStoreProvider implements Provider<UserSetStore> {
         private final CommonComponent commonComponent;

         UserSetStoreProvider(final CommonComponent commonComponent) {
            this.commonComponent = commonComponent;
         }

         public UserSetStore get() {
            return Preconditions.checkNotNullFromComponent(this.commonComponent.userSetStore());
         }
      }
   }
}
