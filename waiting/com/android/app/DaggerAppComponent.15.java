package com.android.app;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.activation.AccountPropertiesCollector;
import com.android.activation.ClassificationPropertiesCollector;
import com.android.activation.ConfigPropertiesCollector;
import com.android.activation.ConfigStore;
import com.android.activation.DMPropertyCollector;
import com.android.activation.DelegatedCalendarPropertiesCollector;
import com.android.app.analytics.AppPropertiesCollector;
import com.android.app.analytics.PersonalCalendarsCollector;
import com.android.app.settings.SettingsPropertiesCollector;
import com.android.email.NotificationController;
import com.android.email.activity.security.CertificateDetailsPresenter;
import com.android.email.activity.security.CertificateDetailsPresenter_Factory;
import com.android.email.activity.security.CertificatesPresenter;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.email.activity.security.classification.EmailClassificationMarkersPresenter;
import com.android.email.activity.security.classification.EmailClassificationMarkersPresenter_Factory;
import com.android.email.activity.setup.email_aliases.EmailAliasesPresenter;
import com.android.email.activity.setup.email_aliases.EmailAliasesPresenter_Factory;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingPresenter;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingPresenter_Factory;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingsRepo;
import com.android.email.di.EmailModule;
import com.android.email.di.EmailModule_ProvideEwsEmailSenderFactory;
import com.android.email.di.EmailModule_ProvideEwsSyncTriggerFactory;
import com.google.common.collect.ImmutableMap;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.di.LocalBroadcastModule_LocalBroadcastManagerFactory;
import com.elrero.androidcommon.di.LocalBroadcastModule_LocalBroadcastsFactory;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactory;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactoryModule;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactoryModule_ProvideFactoryFactory;
import com.elrero.calendar.delegeted.di.UseCaseModule;
import com.elrero.calendar.delegeted.di.UseCaseModule_ProvideEwsSyncEventUseCaseFactory;
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarPresenter;
import com.elrero.calendar.delegeted.usecase.DCUseCaseImpl;
import com.elrero.calendar.delegeted.usecase.DelegatedCalendarAccountsManager;
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper;
import com.elrero.core.broadcasts.LocalBroadcasts;
import com.elrero.core.util.RxProvider;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.di.EwsModule_ProvideDCDataSourceFactory;
import com.elrero.ews.di.EwsModule_ProvideDMDataSourceFactory;
import com.elrero.ews.di.EwsModule_ProvideDMNetworkRepositoryFactory;
import com.elrero.ews.di.EwsModule_ProvideDMUseCaseFactory;
import com.elrero.ews.di.EwsModule_ProvideEwsEventMapperFactory;
import com.elrero.ews.di.EwsModule_ProvideEwsJavaRepositoryFactory;
import com.elrero.ews.mail.DCEmailSender;
import com.elrero.ews.mail.network.repository.DMNetworkRepository;
import com.elrero.ews.mail.network.source.DMDataSource;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.repository.DCNetworkRepository;
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository;
import com.elrero.ews.source.DCDataSource;
import com.elrero.ews.ui.settings.DMSettingsViewModelFactory;
import com.elrero.ews.ui.settings.DMSettingsViewModelFactoryModule;
import com.elrero.ews.ui.settings.DMSettingsViewModelFactoryModule_ProvideFactoryFactory;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.sync.trigger.DMSyncTrigger;
import com.elrero.util.mime.MimeParser;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerApplication;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent {
  /**
   * Implementation of AppComponent. Module fields are final and fixed at construction. The
   * Provider fields are not final, so each must hold a provider before any method below calls
   * get() on it, or that method throws NullPointerException.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final CommonComponent commonComponent;

    private final LocalBroadcastModule localBroadcastModule;

    private final EmailModule emailModule;

    private final UseCaseModule useCaseModule;

    private final DMSettingsViewModelFactoryModule dMSettingsViewModelFactoryModule;

    private final ColorsSettingsViewModelFactoryModule colorsSettingsViewModelFactoryModule;

    private final EwsModule ewsModule;

    private Provider<ConfigStore> configStoreProvider;

    private Provider<SnackBarManager> provideSnackBarManagerProvider;

    private Provider<NotificationController> notificationControllerProvider;

    private Provider<NotificationCalendarManager> notificationCalendarManagerProvider;

    private Provider<MimeParser> provideMimeParserProvider;

    private Provider<OutOfOfficeSettingsRepo> outOfOfficeSettingsRepoProvider;

    /**
     * Builds a new injector on every call, keyed by class from the shared factory map. The empty
     * second map means no injector is registered by string key.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
    }

    /**
     * Reads the same class-keyed map as the Object variant, so both injectors resolve the same set
     * of classes. Neither is cached.
     */
    private DispatchingAndroidInjector<DaggerApplication> dispatchingAndroidInjectorOfDaggerApplication(
        ) {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
    }

    /**
     * checkNotNullFromComponent throws NullPointerException when CommonComponent returns null, so
     * a missing dependency fails here, while the collector is built, not later inside it. Java
     * evaluates arguments left to right, so the first null stops the later ones from being
     * requested.
     */
    private SettingsPropertiesCollector settingsPropertiesCollector() {
      return new SettingsPropertiesCollector(Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.accountManager()));
    }

    private ConfigPropertiesCollector configPropertiesCollector() {
      return new ConfigPropertiesCollector(Preconditions.checkNotNullFromComponent(commonComponent.application()), configStoreProvider.get());
    }

    private ClassificationPropertiesCollector classificationPropertiesCollector() {
      return new ClassificationPropertiesCollector(Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.classificationStore()));
    }

    private AccountPropertiesCollector accountPropertiesCollector() {
      return new AccountPropertiesCollector(Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()));
    }

    private DelegatedCalendarPropertiesCollector delegatedCalendarPropertiesCollector() {
      return new DelegatedCalendarPropertiesCollector(Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.application()));
    }

    private DMPropertyCollector dMPropertyCollector() {
      return new DMPropertyCollector(Preconditions.checkNotNullFromComponent(commonComponent.accountsRepository()));
    }

    private PersonalCalendarsCollector personalCalendarsCollector() {
      return new PersonalCalendarsCollector(Preconditions.checkNotNullFromComponent(commonComponent.calendarsRepository()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.permissionManager()));
    }

    /**
     * Creates seven new collectors on every call, none shared with other objects here.
     * configPropertiesCollector() also calls configStoreProvider.get(), so that provider must be
     * assigned first.
     */
    private AppPropertiesCollector appPropertiesCollector() {
      return new AppPropertiesCollector(settingsPropertiesCollector(), configPropertiesCollector(), classificationPropertiesCollector(), accountPropertiesCollector(), delegatedCalendarPropertiesCollector(), dMPropertyCollector(), personalCalendarsCollector());
    }

    private DMSyncTrigger dMSyncTrigger() {
      return EmailModule_ProvideEwsSyncTriggerFactory.provideEwsSyncTrigger(emailModule, Preconditions.checkNotNullFromComponent(commonComponent.application()));
    }

    /**
     * Each call makes a new repository. One dCUseCaseImpl() call builds four: one directly, one
     * inside delegatedCalendarAccountsManager(), and one in each of the two dCNetworkRepository()
     * calls, through dCDataSource().
     */
    private SqlDelegationCalendarDbRepository sqlDelegationCalendarDbRepository() {
      return new SqlDelegationCalendarDbRepository(Preconditions.checkNotNullFromComponent(commonComponent.application()));
    }

    private DCDataSource dCDataSource() {
      // The event mapper is requested from ewsModule here and again in dCNetworkRepository(), so
      // the repository and its data source each get the result of a separate module call.
      return EwsModule_ProvideDCDataSourceFactory.provideDCDataSource(ewsModule, Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(commonComponent.accountManager()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.lifecycleHandler()), notificationControllerProvider.get(), sqlDelegationCalendarDbRepository(), EwsModule_ProvideEwsEventMapperFactory.provideEwsEventMapper(ewsModule));
    }

    private DCNetworkRepository dCNetworkRepository() {
      return EwsModule_ProvideEwsJavaRepositoryFactory.provideEwsJavaRepository(ewsModule, Preconditions.checkNotNullFromComponent(commonComponent.application()), EwsModule_ProvideEwsEventMapperFactory.provideEwsEventMapper(ewsModule), dCDataSource());
    }

    /**
     * Builds its own dCNetworkRepository() and database repository rather than reusing the ones
     * passed to the DCUseCaseImpl that receives this manager.
     */
    private DelegatedCalendarAccountsManager delegatedCalendarAccountsManager() {
      return new DelegatedCalendarAccountsManager(Preconditions.checkNotNullFromComponent(commonComponent.preferences()), notificationCalendarManagerProvider.get(), sqlDelegationCalendarDbRepository(), new CalendarOwnerInfoMapper(), dCNetworkRepository());
    }

    private LocalBroadcastManager localBroadcastManager() {
      return LocalBroadcastModule_LocalBroadcastManagerFactory.localBroadcastManager(localBroadcastModule, Preconditions.checkNotNullFromComponent(commonComponent.application()));
    }

    private DCUseCaseImpl dCUseCaseImpl() {
      // RxProvider and CalendarOwnerInfoMapper are created fresh here. A second mapper is created
      // inside delegatedCalendarAccountsManager(), so one use case holds two mapper instances.
      return new DCUseCaseImpl(Preconditions.checkNotNullFromComponent(commonComponent.preferences()), new RxProvider(), dCNetworkRepository(), sqlDelegationCalendarDbRepository(), delegatedCalendarAccountsManager(), Preconditions.checkNotNullFromComponent(commonComponent.messagesRepository()), localBroadcastManager(), Preconditions.checkNotNullFromComponent(commonComponent.application()), new CalendarOwnerInfoMapper(), Preconditions.checkNotNullFromComponent(commonComponent.analytics()));
    }

    private DCUseCase dCUseCase() {
      // Callers receive whatever UseCaseModule returns for the DCUseCaseImpl, typed as DCUseCase.
      // A full DCUseCaseImpl graph is rebuilt on every call.
      return UseCaseModule_ProvideEwsSyncEventUseCaseFactory.provideEwsSyncEventUseCase(useCaseModule, dCUseCaseImpl());
    }

    private LocalBroadcasts localBroadcasts() {
      // Calls localBroadcastManager() again instead of sharing one with dCUseCaseImpl(), so each
      // path gets its own module call.
      return LocalBroadcastModule_LocalBroadcastsFactory.localBroadcasts(localBroadcastModule, localBroadcastManager());
    }

    private DMDataSource dMDataSource() {
      // Reads both notificationControllerProvider and provideMimeParserProvider, so both must be
      // assigned before a DM data source is built.
      return EwsModule_ProvideDMDataSourceFactory.provideDMDataSource(ewsModule, Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(commonComponent.accountManager()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()), Preconditions.checkNotNullFromComponent(commonComponent.lifecycleHandler()), notificationControllerProvider.get(), provideMimeParserProvider.get(), Preconditions.checkNotNullFromComponent(commonComponent.smimeCrypto()), Preconditions.checkNotNullFromComponent(commonComponent.classificationStore()));
    }

    private DCEmailSender dCEmailSender() {
      // The EWS email sender is built on dCDataSource(), so creating it also builds a delegation
      // calendar database repository and an event mapper.
      return EmailModule_ProvideEwsEmailSenderFactory.provideEwsEmailSender(emailModule, notificationControllerProvider.get(), dCDataSource());
    }

    private DMNetworkRepository dMNetworkRepository() {
      // dMDataSource() and dCEmailSender() are built independently. Both read
      // notificationControllerProvider, and each makes its own ewsModule calls.
      return EwsModule_ProvideDMNetworkRepositoryFactory.provideDMNetworkRepository(ewsModule, Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.ioDispatcher()), dMDataSource(), dCEmailSender());
    }

    private DMUseCase dMUseCase() {
      // Arguments must match the order of provideDMUseCase's parameters. Each call also builds a
      // full DM network repository, a new LocalBroadcasts and one dMSyncTrigger().
      return EwsModule_ProvideDMUseCaseFactory.provideDMUseCase(ewsModule, Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()), notificationControllerProvider.get(), localBroadcasts(), dMNetworkRepository(), Preconditions.checkNotNullFromComponent(commonComponent.accountsRepository()), Preconditions.checkNotNullFromComponent(commonComponent.mailboxesRepository()), Preconditions.checkNotNullFromComponent(commonComponent.messagesRepository()), Preconditions.checkNotNullFromComponent(commonComponent.accountManager()), provideSnackBarManagerProvider.get(), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()), Preconditions.checkNotNullFromComponent(commonComponent.userSetStore()), dMSyncTrigger(), Preconditions.checkNotNullFromComponent(commonComponent.analytics()));
    }

    private RightsManagementTemplatesRepo rightsManagementTemplatesRepo() {
      return new RightsManagementTemplatesRepo(Preconditions.checkNotNullFromComponent(commonComponent.application()), Preconditions.checkNotNullFromComponent(commonComponent.preferences()));
    }

    private EmailClassificationMarkersPresenter emailClassificationMarkersPresenter() {
      return EmailClassificationMarkersPresenter_Factory.newInstance(Preconditions.checkNotNullFromComponent(commonComponent.classificationStore()));
    }

    private SettingsDelegatedCalendarPresenter settingsDelegatedCalendarPresenter() {
      // The presenter gets a freshly built DCUseCase, so two presenters never share use-case or
      // repository instances.
      return new SettingsDelegatedCalendarPresenter(dCUseCase());
    }

    private OutOfOfficeSettingPresenter outOfOfficeSettingPresenter() {
      // The out-of-office repository comes from outOfOfficeSettingsRepoProvider, so that provider
      // must be assigned before this presenter is built.
      return OutOfOfficeSettingPresenter_Factory.newInstance(outOfOfficeSettingsRepoProvider.get(), Preconditions.checkNotNullFromComponent(commonComponent.application()));
    }

    private CertificateDetailsPresenter certificateDetailsPresenter() {
      return CertificateDetailsPresenter_Factory.newInstance(Preconditions.checkNotNullFromComponent(commonComponent.certificateManager()));
    }

    private EmailAliasesPresenter emailAliasesPresenter() {
      return EmailAliasesPresenter_Factory.newInstance(Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()));
    }

    private CertificatesPresenter certificatesPresenter() {
      return new CertificatesPresenter(Preconditions.checkNotNullFromComponent(commonComponent.certificateManager()), Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences()));
    }

    private DMSettingsViewModelFactory dMSettingsViewModelFactory() {
      // dMSyncTrigger() is called once here and once inside dMUseCase(), so the factory and its
      // use case each receive the result of a separate EmailModule call.
      return DMSettingsViewModelFactoryModule_ProvideFactoryFactory.provideFactory(dMSettingsViewModelFactoryModule, dMUseCase(), dMSyncTrigger());
    }

    private ColorsSettingsViewModelFactory colorsSettingsViewModelFactory() {
      // Unlike the DM factory, this one takes only CommonComponent dependencies and no provider
      // fields, so it can be built whether or not those providers are assigned.
      return ColorsSettingsViewModelFactoryModule_ProvideFactoryFactory.provideFactory(colorsSettingsViewModelFactoryModule, Preconditions.checkNotNullFromComponent(commonComponent.ioDispatcher()), Preconditions.checkNotNullFromComponent(commonComponent.accountsRepository()), Preconditions.checkNotNullFromComponent(commonComponent.calendarsRepository()));
    }
  }
}
