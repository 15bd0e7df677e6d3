package com.android.app;
import com.android.activation.Wiper;
import com.android.activation.license.LicenseActivationModule;
import com.android.activation.license.LicenseActivationReporter;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment;
import com.android.app.settings.module.TroubleshootingSettingsSubcomponent;
import com.android.email.AccountController;
import com.android.email.Controller;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.email.UserSetStore;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector;
import com.android.email.activity.module.PolicyServiceModule_ContributePolicyServiceInjector;
import com.android.email.activity.module.SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector;
import com.android.email.activity.module.ServerSettingsActivityModule_ContributeServerSettingsActivityInjector;
import com.android.email.activity.module.ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector;
import com.android.email.activity.module.SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector;
import com.android.email.activity.module.SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector;
import com.android.email.activity.module.SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector;
import com.android.email.activity.module.WelcomeModule_ContributeWelcomeInjector;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.email.activity.security.aip.TemplatesModule_ContributeRightManagementTemplatesFragmentInjector;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_MSearchCertificateInGalFragment;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_RecipientsListFragmentInjector;
import com.android.email.activity.setup.out_of_office.OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingsRepo;
import com.android.email.di.EmailModule;
import com.android.email.di.NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector;
import com.android.email.di.OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.MessageFetcher;
import com.android.exchange.MessageFetcherModule;
import com.android.exchange.adapter.MimeParserModule;
import com.android.upgrade.shortcuts.ShortcutsIdsModule;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.di.SettingsProviderModule_ContributeSettingsProviderInjector;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.calendar.calendar_color.SelectCalendarColorPresenter;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactoryModule;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog;
import com.elrero.calendar.delegeted.di.UseCaseModule;
import com.elrero.calendar.module.SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment;
import com.elrero.calendar.module.SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector;
import com.elrero.calendar.module.SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector;
import com.elrero.contacts.NotificationContactManager;
import com.elrero.contacts.di.module.PeopleActivityModule_ContributePeopleActivityInjector;
import com.elrero.contacts.di.module.PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector;
import com.elrero.contacts.di.module.PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector;
import com.elrero.contacts.di.module.QuickContactActivityModule_ContributeQuickContactActivityInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector;
import com.elrero.contacts.di.module.SelectContactActivityModule_ContributeSelectAccountActivityInjector;
import com.elrero.contacts.di.module.ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector;
import com.elrero.contacts.di.module.ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector;
import com.elrero.contacts.di.module.SimImportServiceModule_ContributeSimImportServiceInjector;
import com.elrero.contacts.di.module.VCardServiceModule_ContributeVCardServiceInjector;
import com.elrero.core.controller.TasksSyncController;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.core.security.smime.SmimeKeyChainChecker;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.mail.DCEmailSender;
import com.elrero.ews.mail.network.repository.DMNetworkRepository;
import com.elrero.ews.mail.network.source.DMDataSource;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.repository.DCNetworkRepository;
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository;
import com.elrero.ews.repository.mapper.EwsEventMapper;
import com.elrero.ews.source.DCDataSource;
import com.elrero.ews.ui.settings.DMSettingsViewModelFactoryModule;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.sync.trigger.DMSyncTrigger;
import com.elrero.tasks.NotificationTaskManager;
import com.elrero.tasks.di.module.TaskInfoActivityModule_ContributeTaskInfoInjector;
import com.elrero.tasks.di.module.TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector;
import com.elrero.tasks.di.module.TaskListActivityModule_ContributeTaskListInjector;
import com.elrero.tasks.di.module.TaskListFragmentModule_ContributeTaskListFragmentInjector;
import com.elrero.tasks.di.module.TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector;
import com.elrero.tasks.di.module.TasksProviderModule_ContributeTasksProviderInjector;
import com.elrero.tasks.provider.TasksDatabaseHelper;
import com.elrero.tasks.taskinfo.TasksInfoPresenter;
import com.elrero.tasks.ui.tasklist.TasksPresenter;
import com.elrero.util.mime.MimeParser;

import javax.inject.Provider;

/**
 * Outer holder for AppComponentImpl. The constructor below is private, but Java lets this
 * enclosing class call it, so instances are created only from within DaggerAppComponent.
 */
public final class DaggerAppComponent {

  /**
   * One instance owns every provider listed below. Objects obtained through these providers are
   * tied to this instance, so a second AppComponentImpl would have its own separate set of
   * providers.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Only eight of the eleven constructor modules are kept in fields. MessageFetcherModule,
     * MimeParserModule and LicenseActivationModule are passed to the initializer methods and then
     * dropped, so they are needed only while the providers are being wired. Storing a module here
     * is needed only if code outside the initializers must reach it later.
     */
    private final ShortcutsIdsModule shortcutsIdsModule;

    private final CommonComponent commonComponent;

    private final EmailModule emailModule;

    private final UseCaseModule useCaseModule;

    private final EwsModule ewsModule;

    private final LocalBroadcastModule localBroadcastModule;

    private final DMSettingsViewModelFactoryModule dMSettingsViewModelFactoryModule;

    private final ColorsSettingsViewModelFactoryModule colorsSettingsViewModelFactoryModule;

    /**
     * Field initializers run before the constructor body, so this self reference is already
     * non-null when the initializer methods run. It can be handed to nested objects created during
     * wiring without waiting for construction to finish. It is final and always equals this.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * The Provider fields are not final and get no value where they are declared. Each one stays
     * null until an initializer method assigns it. Reading any of them before the constructor
     * returns, or from an initializer that runs before the one that sets it, yields null.
     */
    private Provider<PersistentStorage> settingsStoreProvider;

    private Provider<NotificationHelper> notificationChannelsHelperProvider;

    private Provider<UserSetStore> userSetStoreProvider;

    private Provider<TasksDatabaseHelper> tasksDatabaseHelperProvider;

    private Provider<Preferences> preferencesProvider;

    private Provider<SyncWatcher> syncWatcherProvider;

    private Provider<SmimeCrypto> smimeCryptoProvider;

    /**
     * This is a second Provider<SyncWatcher> alongside syncWatcherProvider. The two are separate
     * fields, so choose between them by which one a consumer is wired to, not by the shared type.
     */
    private Provider<SyncWatcher> provideActivitySyncWatcherProvider;

    private Provider<SoundManager> soundManagerProvider;

    private Provider<AccountController> provideAccountControllerProvider;

    private Provider<LicenseActivationReporter> provideActivationReporterProvider;

    private Provider<MimeParser> provideMimeParserProvider;

    private Provider<SnackBarManager> provideSnackBarManagerProvider;

    private Provider<Controller> provideControllerProvider;

    private Provider<SmimeKeyChainChecker> smimeKeyChainCheckerProvider;

    private Provider<TasksRepo> tasksRepoProvider;

    private Provider<TasksPresenter> tasksPresenterProvider;

    private Provider<TasksInfoPresenter> tasksInfoPresenterProvider;

    private Provider<Wiper> wiperProvider;

    private Provider<NotificationController> notificationControllerProvider;

    private Provider<NotificationCalendarManager> notificationCalendarManagerProvider;

    private Provider<NotificationContactManager> notificationContactManagerProvider;

    private Provider<TasksSyncController> tasksSyncControllerProvider;

    private Provider<NotificationTaskManager> notificationTaskManagerProvider;

    private Provider<SelectCalendarColorPresenter> selectCalendarColorPresenterProvider;

    /**
     * This field and the similar Factory fields below each hold a factory for a child subcomponent
     * of the class named in the type. Those child components are created through this parent, so
     * they can use the parent's providers.
     */
    private Provider<SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector.SnoozeAlarmsServiceSubcomponent.Factory> snoozeAlarmsServiceSubcomponentFactoryProvider;

    private Provider<SimImportServiceModule_ContributeSimImportServiceInjector.SimImportServiceSubcomponent.Factory> simImportServiceSubcomponentFactoryProvider;

    private Provider<GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment.NotificationGeneralPreferenceFragmentSubcomponent.Factory> notificationGeneralPreferenceFragmentSubcomponentFactoryProvider;

    private Provider<ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector.ServerSettingsFragmentSubcomponent.Factory> serverSettingsFragmentSubcomponentFactoryProvider;

    private Provider<WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent.Factory> welcomeSubcomponentFactoryProvider;

    private Provider<ServerSettingsActivityModule_ContributeServerSettingsActivityInjector.ServerSettingActivitySubcomponent.Factory> serverSettingActivitySubcomponentFactoryProvider;

    private Provider<TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector.TaskNotificationReceiverSubcomponent.Factory> taskNotificationReceiverSubcomponentFactoryProvider;

    private Provider<SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector.TasksSyncAdapterServiceSubcomponent.Factory> tasksSyncAdapterServiceSubcomponentFactoryProvider;

    private Provider<RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector.RequestPermissionsActivityBaseSubcomponent.Factory> requestPermissionsActivityBaseSubcomponentFactoryProvider;

    private Provider<NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector.NotificationBroadcastServiceSubcomponent.Factory> notificationBroadcastServiceSubcomponentFactoryProvider;

    private Provider<VCardServiceModule_ContributeVCardServiceInjector.VCardServiceSubcomponent.Factory> vCardServiceSubcomponentFactoryProvider;

    private Provider<RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector.RequestPermissionsActivitySubcomponent.Factory> requestPermissionsActivitySubcomponentFactoryProvider;

    private Provider<RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector.RequestImportVCardPermissionsActivitySubcomponent.Factory> requestImportVCardPermissionsActivitySubcomponentFactoryProvider;

    private Provider<QuickContactActivityModule_ContributeQuickContactActivityInjector.QuickContactActivitySubcomponent.Factory> quickContactActivitySubcomponentFactoryProvider;

    private Provider<SelectContactActivityModule_ContributeSelectAccountActivityInjector.SelectAccountActivitySubcomponent.Factory> selectAccountActivitySubcomponentFactoryProvider;

    private Provider<ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector.ShowOrCreateActivitySubcomponent.Factory> showOrCreateActivitySubcomponentFactoryProvider;

    private Provider<ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector.ShareVCardActivitySubcomponent.Factory> shareVCardActivitySubcomponentFactoryProvider;

    private Provider<PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector.PickRawContactDialogFragmentSubcomponent.Factory> pickRawContactDialogFragmentSubcomponentFactoryProvider;

    private Provider<SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector.SyncMailboxFragmentSubcomponent.Factory> syncMailboxFragmentSubcomponentFactoryProvider;

    private Provider<TaskInfoActivityModule_ContributeTaskInfoInjector.TaskInfoActivitySubcomponent.Factory> taskInfoActivitySubcomponentFactoryProvider;

    private Provider<TaskListActivityModule_ContributeTaskListInjector.TaskListActivitySubcomponent.Factory> taskListActivitySubcomponentFactoryProvider;

    private Provider<TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent.Factory> taskInfoFragmentSubcomponentFactoryProvider;

    private Provider<TaskListFragmentModule_ContributeTaskListFragmentInjector.TaskListFragmentSubcomponent.Factory> taskListFragmentSubcomponentFactoryProvider;

    private Provider<EmailAliasesModule_MSearchCertificateInGalFragment.SearchCertificateInGalFragmentSubcomponent.Factory> searchCertificateInGalFragmentSubcomponentFactoryProvider;

    private Provider<DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent.Factory> settingsDelegatedCalendarDialogSubcomponentFactoryProvider;

    private Provider<SettingsProviderModule_ContributeSettingsProviderInjector.StorageProviderSubcomponent.Factory> storageProviderSubcomponentFactoryProvider;

    private Provider<RightsManagementTemplatesRepo> rightsManagementTemplatesRepoProvider;

    private Provider<DCDataSource> provideDCDataSourceProvider;

    private Provider<DMNetworkRepository> provideDMNetworkRepositoryProvider;

    private Provider<DCNetworkRepository> provideEwsJavaRepositoryProvider;

    private Provider<EwsEventMapper> provideEwsEventMapperProvider;

    private Provider<DCEmailSender> provideEwsEmailSenderProvider;

    private Provider<MessageFetcher> provideMessageFetcherProvider;

    private Provider<DMUseCase> provideDMUseCaseProvider;

    private Provider<SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector.SmimeDialogFragmentSubcomponent.Factory> smimeDialogFragmentSubcomponentFactoryProvider;

    private Provider<SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector.SmimePreferenceFragmentSubcomponent.Factory> smimePreferenceFragmentSubcomponentFactoryProvider;

    private Provider<SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector.SelectCalendarsColorsActivitySubcomponent.Factory> selectCalendarsColorsActivitySubcomponentFactoryProvider;

    private Provider<SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment.SelectCalendarColorFragmentSubcomponent.Factory> selectCalendarColorFragmentSubcomponentFactoryProvider;

    private Provider<TasksProviderModule_ContributeTasksProviderInjector.TasksProviderSubcomponent.Factory> tasksProviderSubcomponentFactoryProvider;

    private Provider<SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector.NotesSyncAdapterServiceSubcomponent.Factory> notesSyncAdapterServiceSubcomponentFactoryProvider;

    private Provider<KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector.UsersKeystoreFragmentSubcomponent.Factory> usersKeystoreFragmentSubcomponentFactoryProvider;

    private Provider<EmailAliasesModule_RecipientsListFragmentInjector.RecipientsListFragmentSubcomponent.Factory> recipientsListFragmentSubcomponentFactoryProvider;

    private Provider<OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector.OnMyPackageReplacedReceiverSubcomponent.Factory> onMyPackageReplacedReceiverSubcomponentFactoryProvider;

    /**
     * This entry holds a Builder, while its neighbours hold Factory types. Code that creates this
     * subcomponent must use the builder's calls rather than a single factory call.
     */
    private Provider<TroubleshootingSettingsSubcomponent.Builder> troubleshootingSettingsSubcomponentBuilderProvider;

    private Provider<TemplatesModule_ContributeRightManagementTemplatesFragmentInjector.RightManagementTemplatesFragmentSubcomponent.Factory> rightManagementTemplatesFragmentSubcomponentFactoryProvider;

    private Provider<OutOfOfficeSettingsRepo> outOfOfficeSettingsRepoProvider;

    private Provider<OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector.OutOfOfficeSettingFragmentSubcomponent.Factory> outOfOfficeSettingFragmentSubcomponentFactoryProvider;

    private Provider<SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment.SoundListPreferenceDialogFragmentSubcomponent.Factory> soundListPreferenceDialogFragmentSubcomponentFactoryProvider;

    private Provider<PolicyServiceModule_ContributePolicyServiceInjector.PolicyServiceSubcomponent.Factory> policyServiceSubcomponentFactoryProvider;

    private Provider<DMDataSource> provideDMDataSourceProvider;

    private Provider<DCUseCase> provideEwsSyncEventUseCaseProvider;

    private Provider<DMSyncTrigger> provideEwsSyncTriggerProvider;

    private Provider<SyncBlocker> provideSyncBlockerProvider;

    private Provider<SqlDelegationCalendarDbRepository> sqlDelegationCalendarDbRepositoryProvider;

    private Provider<SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector.SecurityNeededDialogSubcomponent.Factory> securityNeededDialogSubcomponentFactoryProvider;

    private Provider<PeopleActivityModule_ContributePeopleActivityInjector.PeopleActivitySubcomponent.Factory> peopleActivitySubcomponentFactoryProvider;

    private Provider<PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector.PhoneNumberPickerFragmentSubcomponent.Factory> phoneNumberPickerFragmentSubcomponentFactoryProvider;

    /**
     * Every module and the CommonComponent must be supplied. The three that are not stored as
     * fields are still required, because the initializer methods receive them.
     */
    private AppComponentImpl(
        DMSettingsViewModelFactoryModule dMSettingsViewModelFactoryModuleParam,
        ColorsSettingsViewModelFactoryModule colorsSettingsViewModelFactoryModuleParam,
        EmailModule emailModuleParam, MessageFetcherModule messageFetcherModuleParam,
        MimeParserModule mimeParserModuleParam, EwsModule ewsModuleParam,
        LocalBroadcastModule localBroadcastModuleParam,
        LicenseActivationModule licenseActivationModuleParam, UseCaseModule useCaseModuleParam,
        ShortcutsIdsModule shortcutsIdsModuleParam, CommonComponent commonComponentParam) {
      // All final module fields are assigned before any initializer runs. Code that reads these
      // fields instead of the parameters therefore sees them already set. Java requires each final
      // field to be assigned exactly once in this constructor.
      this.shortcutsIdsModule = shortcutsIdsModuleParam;
      this.commonComponent = commonComponentParam;
      this.emailModule = emailModuleParam;
      this.useCaseModule = useCaseModuleParam;
      this.ewsModule = ewsModuleParam;
      this.localBroadcastModule = localBroadcastModuleParam;
      this.dMSettingsViewModelFactoryModule = dMSettingsViewModelFactoryModuleParam;
      // This is the last field assignment. Any new stored module must also be assigned above the
      // initializer calls, or initializers that read it would see null.
      this.colorsSettingsViewModelFactoryModule = colorsSettingsViewModelFactoryModuleParam;
      // Provider wiring is split across three initializer methods.
      initialize(dMSettingsViewModelFactoryModuleParam, colorsSettingsViewModelFactoryModuleParam, emailModuleParam, messageFetcherModuleParam, mimeParserModuleParam, ewsModuleParam, localBroadcastModuleParam, licenseActivationModuleParam, useCaseModuleParam, shortcutsIdsModuleParam, commonComponentParam);
      // This runs after the first initializer. A provider built here that reads a provider field
      // set by the first call gets the assigned object; reversing the two calls would leave that
      // field null at the moment it is read.
      initialize2(dMSettingsViewModelFactoryModuleParam, colorsSettingsViewModelFactoryModuleParam, emailModuleParam, messageFetcherModuleParam, mimeParserModuleParam, ewsModuleParam, localBroadcastModuleParam, licenseActivationModuleParam, useCaseModuleParam, shortcutsIdsModuleParam, commonComponentParam);
      // This runs last, so fields set here are the only ones that no earlier initializer can read.
      // A provider that must be visible to the first two initializers cannot be moved into this
      // call without also moving its readers here.
      initialize3(dMSettingsViewModelFactoryModuleParam, colorsSettingsViewModelFactoryModuleParam, emailModuleParam, messageFetcherModuleParam, mimeParserModuleParam, ewsModuleParam, localBroadcastModuleParam, licenseActivationModuleParam, useCaseModuleParam, shortcutsIdsModuleParam, commonComponentParam);
    }

  }
}
