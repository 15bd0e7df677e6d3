package com.android.app;

import android.content.Context;

import com.android.activation.AccountPrivateKeys;
import com.android.activation.Activator;
import com.android.activation.AppRestrictionsDelegate;
import com.android.activation.ConfigStore;
import com.android.activation.license.LicenseActivationModule;
import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.email.UserSetStore;
import com.android.email.di.EmailModule;
import com.android.email.di.EmailModule_ProvideSyncBlockerFactory;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.MessageFetcherModule;
import com.android.exchange.adapter.MimeParserModule;
import com.android.upgrade.shortcuts.ShortcutsIdsModule;
import com.android.upgrade.shortcuts.ShortcutsIdsModule_ProvideShortcutsIdsFactory;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.calendar.agenda.AgendaFragment;
import com.elrero.calendar.agenda.AgendaFragment_MembersInjector;
import com.elrero.calendar.agenda.AgendaPresenter;
import com.elrero.calendar.agenda.AgendaPresenter_Factory;
import com.elrero.calendar.alerts.AlertActivity;
import com.elrero.calendar.alerts.AlertActivity_MembersInjector;
import com.elrero.calendar.alerts.AlertHelper;
import com.elrero.calendar.alerts.AlertReceiver;
import com.elrero.calendar.alerts.AlertReceiver_MembersInjector;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactoryModule;
import com.elrero.calendar.delegeted.di.UseCaseModule;
import com.elrero.calendar.module.AgendaFragmentModule_ContributeAgendaFragmentInjector;
import com.elrero.calendar.module.AlertActivityModule_ContributeAlertActivityInjector;
import com.elrero.calendar.module.AlertReceiverModule_ContributeAlertReceiverInjector;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.controller.TasksSyncController;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.ui.settings.DMSettingsViewModelFactoryModule;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.util.ShortcutsIds;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Suppresses the unchecked and raw-type warnings that come from passing Provider instances between
 * the factories in this class.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent {

  // Holds the app-level bindings. Types owned by CommonComponent are reached through that parent,
  // either directly or through the small Provider adapters below. Bindings created here are kept
  // in Provider fields.
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Parent dependency that supplies shared objects such as repositories, preferences and the
     * application Context. Every adapter below reads from it on each get().
     */
    private final CommonComponent commonComponent;

    private Provider<AppRestrictionsDelegate> appRestrictionsDelegateProvider;

    private Provider<NotificationController> notificationControllerProvider;

    private Provider<PersistentStorage> settingsStoreProvider;

    private Provider<Activator> activatorProvider;

    private Provider<ConfigStore> configStoreProvider;

    private Provider<SyncBlocker> provideSyncBlockerProvider;

    private final ShortcutsIdsModule shortcutsIdsModule;

    /**
     * Later initialization stage. It relies on provider fields assigned in earlier stages, so the
     * order of these stages matters.
     */
    @SuppressWarnings("unchecked")
    private void initialize3(
        DMSettingsViewModelFactoryModule dmSettingsViewModelFactoryModule,
        ColorsSettingsViewModelFactoryModule colorsSettingsViewModelFactoryModule,
        EmailModule emailModule,
        MessageFetcherModule messageFetcherModule,
        MimeParserModule mimeParserModule,
        EwsModule ewsModule,
        LocalBroadcastModule localBroadcastModule,
        LicenseActivationModule licenseActivationModule,
        UseCaseModule useCaseModule,
        ShortcutsIdsModule shortcutsIdsModule,
        CommonComponent commonComponentParam) {
      // DoubleCheck memoizes the factory, so every consumer of provideSyncBlockerProvider shares
      // one SyncBlocker per component, created lazily on the first get() under double-checked
      // locking. The factory captures the current value of settingsStoreProvider, so that field
      // must already be assigned when this runs. If it is still null here, the failure only shows
      // later, on the first get().
      this.provideSyncBlockerProvider = DoubleCheck.provider(EmailModule_ProvideSyncBlockerFactory.create(emailModule, settingsStoreProvider));
    }

    @Override
    public void inject(EmailPlus emailPlus) {
      injectEmailPlus(emailPlus);
    }

    @Override
    public Activator activator() {
      return activatorProvider.get();
    }

    @Override
    public AppRestrictionsDelegate appRestrictionDelegate() {
      return appRestrictionsDelegateProvider.get();
    }

    @Override
    public ConfigStore configStore() {
      return configStoreProvider.get();
    }

    @Override
    public ShortcutsIds shortcutsIds() {
      // This component does not cache the result. Every call goes back to the module's provide
      // method, so object identity across calls is whatever ShortcutsIdsModule returns.
      return ShortcutsIdsModule_ProvideShortcutsIdsFactory.provideShortcutsIds(shortcutsIdsModule);
    }

    /**
     * Fills every injectable field of the application instance. Any checkNotNullFromComponent call
     * throws a NullPointerException if CommonComponent returns null, so a missing parent binding
     * fails here at startup rather than at first use.
     */
    private EmailPlus injectEmailPlus(EmailPlus instance) {
      // Injects the androidInjector field declared on DaggerApplication. It runs before the
      // EmailPlus-specific fields, so superclass members are set first.
      DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      EmailPlus_MembersInjector.injectInjector(instance, dispatchingAndroidInjectorOfDaggerApplication());
      // preferences() is also injected into mGeneralPreferences below. Each call asks
      // CommonComponent again, so whether both fields hold the same object depends on how
      // CommonComponent scopes it.
      EmailPlus_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(commonComponent.preferences()));
      EmailPlus_MembersInjector.injectMAnalytics(instance, Preconditions.checkNotNullFromComponent(commonComponent.analytics()));
      EmailPlus_MembersInjector.injectMLifecycleHandler(instance, Preconditions.checkNotNullFromComponent(commonComponent.lifecycleHandler()));
      // Provider-backed values are resolved now, during injection, not deferred. Each one's
      // creation therefore happens while EmailPlus is being injected.
      EmailPlus_MembersInjector.injectMAppRestrictionsDelegate(instance, appRestrictionsDelegateProvider.get());
      EmailPlus_MembersInjector.injectMNotificationController(instance, notificationControllerProvider.get());
      EmailPlus_MembersInjector.injectMAppPropertiesCollector(instance, appPropertiesCollector());
      EmailPlus_MembersInjector.injectMAccountPreferences(instance, Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()));
      EmailPlus_MembersInjector.injectMGeneralPreferences(instance, Preconditions.checkNotNullFromComponent(commonComponent.preferences()));
      EmailPlus_MembersInjector.injectMPrivateKeys(instance, Preconditions.checkNotNullFromComponent(commonComponent.accountSpecificKeys()));
      EmailPlus_MembersInjector.injectDmSyncTrigger(instance, dMSyncTrigger());
      EmailPlus_MembersInjector.injectConnectivityProvider(instance, Preconditions.checkNotNullFromComponent(commonComponent.connectivityProvider()));
      // The same dispatching injector is set again, this time into the EmailPlus field. Both
      // fields are filled, so removing either call leaves one of them null.
      EmailPlus_MembersInjector.injectMAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }

    /**
     * Adapter that exposes CommonComponent.settingsStore() as a Provider. It caches nothing: every
     * get() asks the parent again, and it throws if the parent returns null. The adapters below
     * follow the same rule for their own binding.
     */
    private static final class SettingsStoreProvider implements Provider<PersistentStorage> {
      private final CommonComponent commonComponent;

      SettingsStoreProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public PersistentStorage get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.settingsStore());
      }
    }

    private static final class AccountsRepositoryProvider implements Provider<DbAccountsRepository> {
      private final CommonComponent commonComponent;

      AccountsRepositoryProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public DbAccountsRepository get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.accountsRepository());
      }
    }

    private static final class MailboxesRepositoryProvider implements Provider<DbMailboxesRepository> {
      private final CommonComponent commonComponent;

      MailboxesRepositoryProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public DbMailboxesRepository get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.mailboxesRepository());
      }
    }

    private static final class MessagesRepositoryProvider implements Provider<DbMessagesRepository> {
      private final CommonComponent commonComponent;

      MessagesRepositoryProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public DbMessagesRepository get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.messagesRepository());
      }
    }

    private static final class AccountManagerProvider implements Provider<AccountManager> {
      private final CommonComponent commonComponent;

      AccountManagerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public AccountManager get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.accountManager());
      }
    }

    private static final class AccountPreferencesProvider implements Provider<AccountPreferences> {
      private final CommonComponent commonComponent;

      AccountPreferencesProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public AccountPreferences get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences());
      }
    }

    private static final class AccountSpecificKeysProvider implements Provider<AccountPrivateKeys> {
      private final CommonComponent commonComponent;

      AccountSpecificKeysProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public AccountPrivateKeys get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.accountSpecificKeys());
      }
    }

    private static final class PreferencesProvider implements Provider<Preferences> {
      private final CommonComponent commonComponent;

      PreferencesProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Preferences get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.preferences());
      }
    }

    private static final class SyncWatcherProvider implements Provider<SyncWatcher> {
      private final CommonComponent commonComponent;

      SyncWatcherProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public SyncWatcher get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.syncWatcher());
      }
    }

    private static final class SoundManagerProvider implements Provider<SoundManager> {
      private final CommonComponent commonComponent;

      SoundManagerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public SoundManager get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.soundManager());
      }
    }

    private static final class NotificationChannelsHelperProvider implements Provider<NotificationHelper> {
      private final CommonComponent commonComponent;

      NotificationChannelsHelperProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public NotificationHelper get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.notificationChannelsHelper());
      }
    }

    private static final class SmimeCryptoProvider implements Provider<SmimeCrypto> {
      private final CommonComponent commonComponent;

      SmimeCryptoProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public SmimeCrypto get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.smimeCrypto());
      }
    }

    private static final class CertificateManagerProvider implements Provider<CertificateManager> {
      private final CommonComponent commonComponent;

      CertificateManagerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public CertificateManager get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.certificateManager());
      }
    }

    private static final class AnalyticsProvider implements Provider<Analytics> {
      private final CommonComponent commonComponent;

      AnalyticsProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Analytics get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.analytics());
      }
    }

    private static final class ContactsRepositoryProvider implements Provider<DbContactsRepository> {
      private final CommonComponent commonComponent;

      ContactsRepositoryProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public DbContactsRepository get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.contactsRepository());
      }
    }

    private static final class DraftsBackUpProcessorProvider implements Provider<DraftsBackUpProcessor> {
      private final CommonComponent commonComponent;

      DraftsBackUpProcessorProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public DraftsBackUpProcessor get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.draftsBackUpProcessor());
      }
    }

    private static final class LifecycleHandlerProvider implements Provider<LifecycleHandler> {
      private final CommonComponent commonComponent;

      LifecycleHandlerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public LifecycleHandler get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.lifecycleHandler());
      }
    }

    private static final class NetworkServiceProvider implements Provider<NetworkService> {
      private final CommonComponent commonComponent;

      NetworkServiceProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public NetworkService get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.networkService());
      }
    }

    private static final class ConnectivityProviderProvider implements Provider<ConnectivityProvider> {
      private final CommonComponent commonComponent;

      ConnectivityProviderProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public ConnectivityProvider get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.connectivityProvider());
      }
    }

    /**
     * The dispatcher comes from the parent on every get(). Any sharing of the dispatcher is
     * decided by CommonComponent, not here.
     */
    private static final class IoDispatcherProvider implements Provider<CoroutineDispatcher> {
      private final CommonComponent commonComponent;

      IoDispatcherProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public CoroutineDispatcher get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.ioDispatcher());
      }
    }

    /**
     * The Context handed out is whatever CommonComponent.application() returns. The type is
     * Context, so consumers see only that interface.
     */
    private static final class ApplicationProvider implements Provider<Context> {
      private final CommonComponent commonComponent;

      ApplicationProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.application());
      }
    }

    private static final class TasksSyncControllerProvider implements Provider<TasksSyncController> {
      private final CommonComponent commonComponent;

      TasksSyncControllerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public TasksSyncController get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.tasksSyncController());
      }
    }

    private static final class TasksRepoProvider implements Provider<TasksRepo> {
      private final CommonComponent commonComponent;

      TasksRepoProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public TasksRepo get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.tasksRepo());
      }
    }

    private static final class ClassificationFinderProvider implements Provider<ClassificationFinder> {
      private final CommonComponent commonComponent;

      ClassificationFinderProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public ClassificationFinder get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.classificationFinder());
      }
    }

    private static final class ClassificationStoreProvider implements Provider<ClassificationStore> {
      private final CommonComponent commonComponent;

      ClassificationStoreProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public ClassificationStore get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.classificationStore());
      }
    }

    private static final class UserSetStoreProvider implements Provider<UserSetStore> {
      private final CommonComponent commonComponent;

      UserSetStoreProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public UserSetStore get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.userSetStore());
      }
    }
  }

  // One factory is shared per AppComponentImpl. Each create() builds a fresh
  // AgendaFragmentSubcomponentImpl bound to the same parent.
  private static final class AgendaFragmentSubcomponentFactory implements AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AgendaFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent create(AgendaFragment fragment) {
      // A null fragment throws a NullPointerException here, before any subcomponent state is
      // built.
      Preconditions.checkNotNull(fragment);
      return new AgendaFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  private static final class AlertActivitySubcomponentFactory implements AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AlertActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent create(AlertActivity activity) {
      // A null activity is rejected before the subcomponent is created.
      Preconditions.checkNotNull(activity);
      return new AlertActivitySubcomponentImpl(appComponentImpl, activity);
    }
  }

  private static final class AlertReceiverSubcomponentFactory implements AlertReceiverModule_ContributeAlertReceiverInjector.AlertReceiverSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AlertReceiverSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AlertReceiverModule_ContributeAlertReceiverInjector.AlertReceiverSubcomponent create(AlertReceiver receiver) {
      // A null receiver is rejected before the subcomponent is created.
      Preconditions.checkNotNull(receiver);
      return new AlertReceiverSubcomponentImpl(appComponentImpl, receiver);
    }
  }

  // Per-fragment scope. Bindings memoized here live as long as this subcomponent instance, while
  // app-wide objects come from appComponentImpl.
  private static final class AgendaFragmentSubcomponentImpl implements AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AgendaFragmentSubcomponentImpl agendaFragmentSubcomponentImpl = this;

    private Provider<AgendaPresenter> agendaPresenterProvider;

    /**
     * Initialization runs in the constructor, so agendaPresenterProvider is set before any
     * inject() call can reach it.
     */
    private AgendaFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, AgendaFragment agendaFragmentParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(agendaFragmentParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final AgendaFragment agendaFragmentParam) {
      // The presenter is memoized per subcomponent, not app-wide. Each create() in
      // AgendaFragmentSubcomponentFactory builds a new subcomponent and so a new AgendaPresenter.
      // Repeated inject() calls on the same subcomponent reuse one presenter.
      this.agendaPresenterProvider = DoubleCheck.provider(AgendaPresenter_Factory.create(appComponentImpl.applicationProvider, appComponentImpl.preferencesProvider));

    }

    @Override
    public void inject(AgendaFragment fragment) {
      injectAgendaFragment(fragment);
    }

    /**
     * The presenter comes from the memoized provider. Injecting the same subcomponent into two
     * fragments gives them the same presenter.
     */
    private AgendaFragment injectAgendaFragment(AgendaFragment instance) {
      AgendaFragment_MembersInjector.injectMPresenter(instance, agendaPresenterProvider.get());
      return instance;
    }
  }

  private static final class AlertActivitySubcomponentImpl implements AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AlertActivitySubcomponentImpl alertActivitySubcomponentImpl = this;

    private AlertActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
        AlertActivity alertActivityParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(AlertActivity activity) {
      injectAlertActivity(activity);
    }

    /**
     * A new AlertHelper is built on every call and is not shared with the AlertReceiver path or
     * between activities. Its dependencies, except the notification calendar manager, are fetched
     * from CommonComponent at this moment and null-checked.
     */
    private AlertHelper alertHelper() {
      return new AlertHelper(Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.application()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.soundManager()), appComponentImpl.notificationCalendarManagerProvider.get(), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
    }

    /**
     * The helper is injected before the account manager. Neither depends on the other, so the
     * order is not significant.
     */
    private AlertActivity injectAlertActivity(AlertActivity instance) {
      AlertActivity_MembersInjector.injectMAlertHelper(instance, alertHelper());
      AlertActivity_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      return instance;
    }
  }

  // Per-receiver scope. It holds no memoized bindings of its own and delegates everything to
  // appComponentImpl.
  private static final class AlertReceiverSubcomponentImpl implements AlertReceiverModule_ContributeAlertReceiverInjector.AlertReceiverSubcomponent {
    private final AppComponentImpl appComponentImpl;

    private final AlertReceiverSubcomponentImpl alertReceiverSubcomponentImpl = this;

    private AlertReceiverSubcomponentImpl(AppComponentImpl appComponentImpl,
        AlertReceiver alertReceiverParam) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(AlertReceiver receiver) {
      injectAlertReceiver(receiver);
    }

    /**
     * This builds the AlertHelper the same way as AlertActivitySubcomponentImpl does. Each
     * inject() call therefore creates a fresh helper for that receiver instance.
     */
    private AlertHelper alertHelper() {
      return new AlertHelper(Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.application()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.soundManager()), appComponentImpl.notificationCalendarManagerProvider.get(), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
    }

    /**
     * Only the helper is injected into the receiver. Anything else it needs must come from
     * elsewhere.
     */
    private AlertReceiver injectAlertReceiver(AlertReceiver instance) {
      AlertReceiver_MembersInjector.injectMAlertHelper(instance, alertHelper());
      return instance;
    }
  }
}
