package com.android.app;

import android.content.Context;
import com.android.activation.license.LicenseActivationModule;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment;
import com.android.app.settings.module.CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment;
import com.android.app.settings.module.MainPreferencesFragmentModule_ContributeMainPreferencesFragment;
import com.android.app.settings.module.TroubleshootingSettingsSubcomponent;
import com.android.email.AccountPreferences;
import com.android.email.activity.module.AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector;
import com.android.email.activity.module.AccountSecurityModule_ContributeAccountSecurityInjector;
import com.android.email.activity.module.AccountServiceModule_ContributeAccountServiceInjector;
import com.android.email.activity.module.AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector;
import com.android.email.activity.module.CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector;
import com.android.email.activity.module.ChooseTemplateDialogModule_ContributeChooseTemplateDialog;
import com.android.email.activity.module.EmailProviderModule_ContributeEmailProviderInjector;
import com.android.email.activity.module.EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector;
import com.android.email.activity.module.ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector;
import com.android.email.activity.module.ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeCAFragmentInjector;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector;
import com.android.email.activity.module.MoveFragmentModule_ContributeMoveFragmentInjector;
import com.android.email.activity.module.PolicyServiceModule_ContributePolicyServiceInjector;
import com.android.email.activity.module.SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector;
import com.android.email.activity.module.ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector;
import com.android.email.activity.module.SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog;
import com.android.email.activity.module.SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector;
import com.android.email.activity.module.SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector;
import com.android.email.activity.security.aip.TemplatesModule_ContributeRightManagementTemplatesFragmentInjector;
import com.android.email.activity.setup.AboutFragmentModule_AboutFragment;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_AddKeystoreCertificateFragment;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_MEmailAlasesSettingFragmentInjector;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_MSearchCertificateInGalFragment;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_RecipientsListFragmentInjector;
import com.android.email.activity.setup.out_of_office.OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingsRepo_Factory;
import com.android.email.di.EasServiceSubcomponent;
import com.android.email.di.EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector;
import com.android.email.di.EmailModule;
import com.android.email.di.EmailModule_ProvideActivitySyncWatcherFactory;
import com.android.email.di.EmailModule_ProvideControllerFactory;
import com.android.email.di.MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector;
import com.android.email.di.NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector;
import com.android.email.di.OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.exchange.MessageFetcherModule;
import com.android.exchange.MessageFetcherModule_ProvideMessageFetcherFactory;
import com.android.exchange.adapter.MimeParserModule;
import com.android.mail.utils.MeetingResponseDelegate_Factory;
import com.android.module.MailUpdatesServiceModule_ContributeMailUpdatesService;
import com.android.upgrade.shortcuts.ShortcutsIdsModule;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.di.SettingsProviderModule_ContributeSettingsProviderInjector;
import com.elrero.calendar.CalendarTimeZoneManager;
import com.elrero.calendar.CalendarTimeZoneManager_Factory;
import com.elrero.calendar.calendar_color.SelectCalendarColorPresenter_Factory;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialogModule_ContributeColorSettingsInjector;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactoryModule;
import com.elrero.calendar.check_availability.AvailabilityManager;
import com.elrero.calendar.check_availability.AvailabilityManager_Factory;
import com.elrero.calendar.check_availability.AvailabilityPresenter;
import com.elrero.calendar.check_availability.AvailabilityPresenter_Factory;
import com.elrero.calendar.delegeted.di.UseCaseModule;
import com.elrero.calendar.module.AgendaFragmentModule_ContributeAgendaFragmentInjector;
import com.elrero.calendar.module.AlertReceiverModule_ContributeAlertReceiverInjector;
import com.elrero.calendar.module.AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector;
import com.elrero.calendar.module.CalendarProviderModule_ContributeCalendarProviderInjector;
import com.elrero.calendar.module.DayFragmentModule_ContributeDayFragmentInjector;
import com.elrero.calendar.module.EditEventFragmentModule_ContributeEditEventFragmentInjector;
import com.elrero.calendar.module.EventInfoFragmentModule_ContributeEventInfoFragmentInjector;
import com.elrero.calendar.module.MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector;
import com.elrero.calendar.module.SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector;
import com.elrero.classification.picker.di.ClassificationPickerFragmentModule_ContributeClassificationPickerFragment;
import com.elrero.commoncore.folders.BasicMailboxFragmentModule_ContributeMailboxFragment;
import com.elrero.commoncore.folders.BasicMailboxFragmentModule_ContributeMoveMailboxFragment;
import com.elrero.contacts.NotificationContactManager;
import com.elrero.contacts.NotificationContactManager_Factory;
import com.elrero.contacts.di.module.CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector;
import com.elrero.contacts.di.module.ContactEditorFragmentModule_ContributeContactEditorFragmentInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector;
import com.elrero.contacts.di.module.ContactSaveServiceModule_ContributeContactSaveServiceInjector;
import com.elrero.contacts.di.module.ContactsProviderModule_ContributeContactsProviderInjector;
import com.elrero.contacts.di.module.PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector;
import com.elrero.contacts.di.module.PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector;
import com.elrero.contacts.di.module.SimImportServiceModule_ContributeSimImportServiceInjector;
import com.elrero.contacts.di.module.VCardServiceModule_ContributeVCardServiceInjector;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.smime.SmimeKeyChainChecker_Factory;
import com.elrero.delegated.add.AddDelegatedMailboxVMModule_ContributeFragmentInjector;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.ui.settings.DMSettingsModule_ContributeSdmVM;
import com.elrero.ews.ui.settings.DMSettingsViewModelFactoryModule;
import com.elrero.notes.di.module.NotesProviderModule_ContributeNotesProviderInjector;
import com.elrero.notes.provider.NotesDatabaseHelper_Factory;
import com.elrero.tasks.NotificationTaskManager_Factory;
import com.elrero.tasks.di.module.TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector;
import com.elrero.tasks.di.module.TasksProviderModule_ContributeTasksProviderInjector;
import com.elrero.tasks.newedittask.AddEditTaskPresenter;
import com.elrero.tasks.newedittask.AddEditTaskPresenter_Factory;
import com.elrero.tasks.provider.TasksDatabaseHelper_Factory;
import com.elrero.tasks.taskinfo.TasksInfoPresenter_Factory;
import com.elrero.tasks.ui.tasklist.TasksPresenter_Factory;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Holds the component implementation as a private nested class. Nothing outside this class can
 * construct AppComponentImpl directly.
 */
public final class DaggerAppComponent {
  /**
   * Implements AppComponent using one Provider field per binding. Fields assigned with
   * DoubleCheck.provider keep one instance for the life of this object. The subcomponent factory
   * fields return a new factory on every get(). Fields read during initialize2 must be assigned
   * before it runs.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * initialize2 assigns this with a provider that returns a new AboutFragment factory on every
     * get().
     */
    private Provider<AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent.Factory>
        aboutFragmentSubcomponentFactoryProvider;

    private Provider
            <
                AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector
                        .AccountCheckSettingsFragmentSubcomponent
                        .Factory
                > accountCheckSettingsFragmentSubcomponentFactoryProvider;

    /**
     * initialize2 reads this for the notification task manager, the tasks presenter and the
     * add/edit task presenter, so it must be non-null before that method runs.
     */
    private Provider<AccountManager> accountManagerProvider;

    private Provider
            <
                AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment
                        .AccountPreferenceFragmentSubcomponent
                        .Factory
                > accountPreferenceFragmentSubcomponentFactoryProvider;

    /**
     * initialize2 reads this for the S/MIME key chain checker, the notification task manager and
     * the controller, so it must be assigned first.
     */
    private Provider<AccountPreferences> accountPreferencesProvider;

    private Provider
            <
                AccountSecurityModule_ContributeAccountSecurityInjector.AccountSecuritySubcomponent
                        .Factory
                > accountSecuritySubcomponentFactoryProvider;

    private Provider
            <
                AccountServiceModule_ContributeAccountServiceInjector.AccountServiceSubcomponent
                        .Factory
                > accountServiceSubcomponentFactoryProvider;

    /**
     * initialize2 reads this for the S/MIME key chain checker and the controller, so it must be
     * assigned first.
     */
    private Provider<DbAccountsRepository> accountsRepositoryProvider;

    private Provider
            <
                AddDelegatedMailboxVMModule_ContributeFragmentInjector
                        .AddDelegatedMailboxViewModelSubcomponent
                        .Factory
                > addDelegatedMailboxViewModelSubcomponentFactoryProvider;

    /**
     * This holds the DoubleCheck provider set in initialize2, so one add/edit task presenter is
     * shared for the life of the component.
     */
    private Provider<AddEditTaskPresenter> addEditTaskPresenterProvider;

    private Provider
            <
                EmailAliasesModule_AddKeystoreCertificateFragment
                        .AddKeystoreCertificateFragmentSubcomponent
                        .Factory
                > addKeystoreCertificateFragmentSubcomponentFactoryProvider;

    private Provider
            <
                AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent
                        .Factory
                > agendaFragmentSubcomponentFactoryProvider;

    private Provider
            <
                AlertReceiverModule_ContributeAlertReceiverInjector.AlertReceiverSubcomponent
                        .Factory
                > alertReceiverSubcomponentFactoryProvider;

    /**
     * Almost every scoped factory in initialize2 receives this provider. It has to be set before
     * that method runs, or those factories get null.
     */
    private Provider<Context> applicationProvider;

    private Provider
            <
                AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector
                        .AttachmentDownloadJobIntentServiceSubcomponent
                        .Factory
                > attachmentDownloadJobIntentServiceSubcomponentFactoryProvider;

    private Provider
            <
                AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector
                        .AvailabilityFragmentSubcomponent
                        .Factory
                > availabilityFragmentSubcomponentFactoryProvider;

    /**
     * This is the scoped availability manager. The availability presenter receives this same
     * provider.
     */
    private Provider<AvailabilityManager> availabilityManagerProvider;

    /**
     * This holds one availability presenter for the life of the component.
     */
    private Provider<AvailabilityPresenter> availabilityPresenterProvider;

    /**
     * initialize2 sets this to a provider that returns a new CalendarProvider2 factory on every
     * get().
     */
    private Provider
            <
                CalendarProviderModule_ContributeCalendarProviderInjector
                        .CalendarProvider2Subcomponent
                        .Factory
                > calendarProvider2SubcomponentFactoryProvider;

    private Provider
            <
                CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment
                        .CalendarSettingsFragmentSubcomponent
                        .Factory
                > calendarSettingsFragmentSubcomponentFactoryProvider;

    private Provider
            <
                SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector
                        .CalendarSyncAdapterServiceSubcomponent
                        .Factory
                > calendarSyncAdapterServiceSubcomponentFactoryProvider;

    /**
     * This is the scoped time zone manager. It is built once from applicationProvider on first
     * use.
     */
    private Provider<CalendarTimeZoneManager> calendarTimeZoneManagerProvider;

    private Provider
            <
                KeystoreFragmentModule_ContributeCAFragmentInjector
                        .CertificateAuthoritiesFragmentSubcomponent
                        .Factory
                > certificateAuthoritiesFragmentSubcomponentFactoryProvider;

    private Provider
            <
                CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector
                        .CertificateDetailsFragmentSubcomponent
                        .Factory
                > certificateDetailsFragmentSubcomponentFactoryProvider;

    /**
     * initialize2 reads this for the S/MIME key chain checker but does not assign it, so it must
     * be set beforehand.
     */
    private Provider<CertificateManager> certificateManagerProvider;

    private Provider
            <
                SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog
                        .CertificatesDialogSubcomponent
                        .Factory
                > certificatesDialogSubcomponentFactoryProvider;

    private Provider
            <
                ChooseTemplateDialogModule_ContributeChooseTemplateDialog
                        .ChooseTemplateDialogSubcomponent
                        .Factory
                > chooseTemplateDialogSubcomponentFactoryProvider;

    private Provider
            <
                ClassificationPickerFragmentModule_ContributeClassificationPickerFragment
                        .ClassificationPickerFragmentSubcomponent
                        .Factory
                > classificationPickerFragmentSubcomponentFactoryProvider;

    private Provider
            <
                CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector
                        .ClearFrequentsDialogSubcomponent
                        .Factory
                > clearFrequentsDialogSubcomponentFactoryProvider;

    private Provider
            <
                ColorsSettingsDialogModule_ContributeColorSettingsInjector
                        .ColorsSettingsDialogSubcomponent
                        .Factory
                > colorsSettingsDialogSubcomponentFactoryProvider;

    /**
     * This holds one notification contact manager, created lazily from the application context and
     * the notification channels helper.
     */
    private Provider<NotificationContactManager> notificationContactManagerProvider;

    private void initialize2(
        DMSettingsViewModelFactoryModule dMSettingsViewModelFactoryModule,
        ColorsSettingsViewModelFactoryModule colorsSettingsViewModelFactoryModule,
        EmailModule emailModule,
        MessageFetcherModule messageFetcherModule,
        MimeParserModule mimeParserModule,
        EwsModule ewsModule,
        LocalBroadcastModule localBroadcastModule,
        LicenseActivationModule licenseActivationModule,
        UseCaseModule useCaseModule,
        ShortcutsIdsModule shortcutsIdsModule,
        CommonComponent commonComponent) {
      // These anonymous providers cache nothing. Every get() returns a new factory, and no factory
      // exists until something asks for one, so a dialog that is never shown costs only this
      // provider object. Each factory receives appComponentImpl when it is constructed.
      this.pickRawContactDialogFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector
                          .PickRawContactDialogFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public PickRawContactDialogFragmentModule_ContributePickRawContactDialogFragmentInjector
                                .PickRawContactDialogFragmentSubcomponent
                                .Factory
                        get() {
              return new PickRawContactDialogFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.clearFrequentsDialogSubcomponentFactoryProvider =
          new Provider
              <
                  CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector
                          .ClearFrequentsDialogSubcomponent
                          .Factory
                  >() {
            @Override
            public CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector
                                .ClearFrequentsDialogSubcomponent
                                .Factory
                        get() {
              return new ClearFrequentsDialogSubcomponentFactory(appComponentImpl);
            }
          };
      this.phoneNumberPickerFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector
                          .PhoneNumberPickerFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public PhoneNumberPickerFragmentModule_ContributePhoneNumberPickerFragmentInjector
                                .PhoneNumberPickerFragmentSubcomponent
                                .Factory
                        get() {
              return new PhoneNumberPickerFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.contactEditorFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  ContactEditorFragmentModule_ContributeContactEditorFragmentInjector
                          .ContactEditorFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public ContactEditorFragmentModule_ContributeContactEditorFragmentInjector
                                .ContactEditorFragmentSubcomponent
                                .Factory
                        get() {
              return new ContactEditorFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.defaultContactBrowseListFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector
                          .DefaultContactBrowseListFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector
                                .DefaultContactBrowseListFragmentSubcomponent
                                .Factory
                        get() {
              return new DefaultContactBrowseListFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.contactEntryListFragmentBaseSubcomponentFactoryProvider =
          new Provider
              <
                  ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector
                          .ContactEntryListFragmentBaseSubcomponent
                          .Factory
                  >() {
            @Override
            public ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector
                                .ContactEntryListFragmentBaseSubcomponent
                                .Factory
                        get() {
              return new ContactEntryListFragmentBaseSubcomponentFactory(appComponentImpl);
            }
          };
      this.contactPickerFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector
                          .ContactPickerFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector
                                .ContactPickerFragmentSubcomponent
                                .Factory
                        get() {
              return new ContactPickerFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.securityNeededDialogSubcomponentFactoryProvider =
          new Provider
              <
                  SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector
                          .SecurityNeededDialogSubcomponent
                          .Factory
                  >() {
            @Override
            public SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector
                                .SecurityNeededDialogSubcomponent
                                .Factory
                        get() {
              return new SecurityNeededDialogSubcomponentFactory(appComponentImpl);
            }
          };
      this.smimeDialogFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector
                          .SmimeDialogFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public SmimeDialogFragmentModule_ContributeSmimeDialogFragmentInjector
                                .SmimeDialogFragmentSubcomponent
                                .Factory
                        get() {
              return new SmimeDialogFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      // This is a new AboutFragment factory on every get(). The field type is the nested
      // AboutFragmentSubcomponent.Factory.
      this.aboutFragmentSubcomponentFactoryProvider =
          new Provider
              <AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent.Factory>() {
            @Override
            public AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent.Factory get() {
              return new AboutFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.editEventFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  EditEventFragmentModule_ContributeEditEventFragmentInjector
                          .EditEventFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public EditEventFragmentModule_ContributeEditEventFragmentInjector
                                .EditEventFragmentSubcomponent
                                .Factory
                        get() {
              return new EditEventFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.outOfOfficeSettingFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector
                          .OutOfOfficeSettingFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public OutOfOfficeModule_ContributeOutOfOfficeSettingFragmentInjector
                                .OutOfOfficeSettingFragmentSubcomponent
                                .Factory
                        get() {
              return new OutOfOfficeSettingFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.myKeystoreFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector
                          .MyKeystoreFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector
                                .MyKeystoreFragmentSubcomponent
                                .Factory
                        get() {
              return new MyKeystoreFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.usersKeystoreFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector
                          .UsersKeystoreFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector
                                .UsersKeystoreFragmentSubcomponent
                                .Factory
                        get() {
              return new UsersKeystoreFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.certificateAuthoritiesFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  KeystoreFragmentModule_ContributeCAFragmentInjector
                          .CertificateAuthoritiesFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public KeystoreFragmentModule_ContributeCAFragmentInjector
                                .CertificateAuthoritiesFragmentSubcomponent
                                .Factory
                        get() {
              return new CertificateAuthoritiesFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.soundListPreferenceDialogFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment
                          .SoundListPreferenceDialogFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public SoundListPreferenceDialogFragmentModule_ContributeSoundListPreferenceDialogFragment
                                .SoundListPreferenceDialogFragmentSubcomponent
                                .Factory
                        get() {
              return new SoundListPreferenceDialogFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.certificateDetailsFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector
                          .CertificateDetailsFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector
                                .CertificateDetailsFragmentSubcomponent
                                .Factory
                        get() {
              return new CertificateDetailsFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.chooseTemplateDialogSubcomponentFactoryProvider =
          new Provider
              <
                  ChooseTemplateDialogModule_ContributeChooseTemplateDialog
                          .ChooseTemplateDialogSubcomponent
                          .Factory
                  >() {
            @Override
            public ChooseTemplateDialogModule_ContributeChooseTemplateDialog
                                .ChooseTemplateDialogSubcomponent
                                .Factory
                        get() {
              return new ChooseTemplateDialogSubcomponentFactory(appComponentImpl);
            }
          };
      this.moveFragmentSubcomponentFactoryProvider =
          new Provider
              <MoveFragmentModule_ContributeMoveFragmentInjector.MoveFragmentSubcomponent.Factory>() {
            @Override
            public MoveFragmentModule_ContributeMoveFragmentInjector.MoveFragmentSubcomponent
                                .Factory
                        get() {
              return new MoveFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.emailAlasesSettingFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  EmailAliasesModule_MEmailAlasesSettingFragmentInjector
                          .EmailAlasesSettingFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public EmailAliasesModule_MEmailAlasesSettingFragmentInjector
                                .EmailAlasesSettingFragmentSubcomponent
                                .Factory
                        get() {
              return new EmailAlasesSettingFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.recipientsListFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  EmailAliasesModule_RecipientsListFragmentInjector
                          .RecipientsListFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public EmailAliasesModule_RecipientsListFragmentInjector
                                .RecipientsListFragmentSubcomponent
                                .Factory
                        get() {
              return new RecipientsListFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.addKeystoreCertificateFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  EmailAliasesModule_AddKeystoreCertificateFragment
                          .AddKeystoreCertificateFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public EmailAliasesModule_AddKeystoreCertificateFragment
                                .AddKeystoreCertificateFragmentSubcomponent
                                .Factory
                        get() {
              return new AddKeystoreCertificateFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.searchCertificateInGalFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  EmailAliasesModule_MSearchCertificateInGalFragment
                          .SearchCertificateInGalFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public EmailAliasesModule_MSearchCertificateInGalFragment
                                .SearchCertificateInGalFragmentSubcomponent
                                .Factory
                        get() {
              return new SearchCertificateInGalFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.availabilityFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector
                          .AvailabilityFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector
                                .AvailabilityFragmentSubcomponent
                                .Factory
                        get() {
              return new AvailabilityFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.enterPasswordFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector
                          .EnterPasswordFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector
                                .EnterPasswordFragmentSubcomponent
                                .Factory
                        get() {
              return new EnterPasswordFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.serverSettingsFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector
                          .ServerSettingsFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public ServerSettingsFragmentModule_ContributeServerSettingsFragmentInjector
                                .ServerSettingsFragmentSubcomponent
                                .Factory
                        get() {
              return new ServerSettingsFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.eventInfoFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  EventInfoFragmentModule_ContributeEventInfoFragmentInjector
                          .EventInfoFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public EventInfoFragmentModule_ContributeEventInfoFragmentInjector
                                .EventInfoFragmentSubcomponent
                                .Factory
                        get() {
              return new EventInfoFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.agendaFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent
                                .Factory
                        get() {
              return new AgendaFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      // This hands out a Builder, not a Factory. Because every get() returns a new builder, values
      // set on one builder by one caller never reach another caller's builder.
      this.troubleshootingSettingsSubcomponentBuilderProvider =
          new Provider<TroubleshootingSettingsSubcomponent.Builder>() {
            @Override
            public TroubleshootingSettingsSubcomponent.Builder get() {
              return new TroubleshootingSettingsSubcomponentBuilder(appComponentImpl);
            }
          };
      this.calendarSettingsFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment
                          .CalendarSettingsFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment
                                .CalendarSettingsFragmentSubcomponent
                                .Factory
                        get() {
              return new CalendarSettingsFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.rightManagementTemplatesFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  TemplatesModule_ContributeRightManagementTemplatesFragmentInjector
                          .RightManagementTemplatesFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public TemplatesModule_ContributeRightManagementTemplatesFragmentInjector
                                .RightManagementTemplatesFragmentSubcomponent
                                .Factory
                        get() {
              return new RightManagementTemplatesFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.accountCheckSettingsFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector
                          .AccountCheckSettingsFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector
                                .AccountCheckSettingsFragmentSubcomponent
                                .Factory
                        get() {
              return new AccountCheckSettingsFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.syncMailboxFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector
                          .SyncMailboxFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public SyncMailBoxFragmentModule_ContributeSyncMailboxFragmentInjector
                                .SyncMailboxFragmentSubcomponent
                                .Factory
                        get() {
              return new SyncMailboxFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.mainPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  MainPreferencesFragmentModule_ContributeMainPreferencesFragment
                          .MainPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public MainPreferencesFragmentModule_ContributeMainPreferencesFragment
                                .MainPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new MainPreferenceFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.mainAccountMailPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment
                          .MainAccountMailPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment
                                .MainAccountMailPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new MainAccountMailPreferenceFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.delegatedAccountMailPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment
                          .DelegatedAccountMailPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment
                                .DelegatedAccountMailPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new DelegatedAccountMailPreferenceFragmentSubcomponentFactory(
                  appComponentImpl);
            }
          };
      this.accountPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment
                          .AccountPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment
                                .AccountPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new AccountPreferenceFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this
          .mainAccountNotificationsPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment
                          .MainAccountNotificationsPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment
                                .MainAccountNotificationsPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new MainAccountNotificationsPreferenceFragmentSubcomponentFactory(
                  appComponentImpl);
            }
          };
      this
          .delegatedAccountNotificationsPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment
                          .DelegatedAccountNotificationsPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment
                                .DelegatedAccountNotificationsPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new DelegatedAccountNotificationsPreferenceFragmentSubcomponentFactory(
                  appComponentImpl);
            }
          };
      this.generalPreferencesFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment
                          .GeneralPreferencesFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment
                                .GeneralPreferencesFragmentSubcomponent
                                .Factory
                        get() {
              return new GeneralPreferencesFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.notificationGeneralPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment
                          .NotificationGeneralPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment
                                .NotificationGeneralPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new NotificationGeneralPreferenceFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.mailGeneralPreferenceFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment
                          .MailGeneralPreferenceFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment
                                .MailGeneralPreferenceFragmentSubcomponent
                                .Factory
                        get() {
              return new MailGeneralPreferenceFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.monthByWeekFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector
                          .MonthByWeekFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector
                                .MonthByWeekFragmentSubcomponent
                                .Factory
                        get() {
              return new MonthByWeekFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.dayFragmentSubcomponentFactoryProvider =
          new Provider<DayFragmentModule_ContributeDayFragmentInjector.DayFragmentSubcomponent.Factory>() {
            @Override
            public DayFragmentModule_ContributeDayFragmentInjector.DayFragmentSubcomponent.Factory
                        get() {
              return new DayFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.classificationPickerFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  ClassificationPickerFragmentModule_ContributeClassificationPickerFragment
                          .ClassificationPickerFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public ClassificationPickerFragmentModule_ContributeClassificationPickerFragment
                                .ClassificationPickerFragmentSubcomponent
                                .Factory
                        get() {
              return new ClassificationPickerFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.certificatesDialogSubcomponentFactoryProvider =
          new Provider
              <
                  SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog
                          .CertificatesDialogSubcomponent
                          .Factory
                  >() {
            @Override
            public SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog
                                .CertificatesDialogSubcomponent
                                .Factory
                        get() {
              return new CertificatesDialogSubcomponentFactory(appComponentImpl);
            }
          };
      // dMSettingsDialogSubcomponentFactoryProvider keeps its name as declared. Each get() returns
      // a new DMSettingsDialogSubcomponent factory.
      this.dMSettingsDialogSubcomponentFactoryProvider =
          new Provider
              <
                  DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent
                          .Factory
                  >() {
            @Override
            public DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent
                                .Factory
                        get() {
              return new DMSettingsDialogSubcomponentFactory(appComponentImpl);
            }
          };
      this.colorsSettingsDialogSubcomponentFactoryProvider =
          new Provider
              <
                  ColorsSettingsDialogModule_ContributeColorSettingsInjector
                          .ColorsSettingsDialogSubcomponent
                          .Factory
                  >() {
            @Override
            public ColorsSettingsDialogModule_ContributeColorSettingsInjector
                                .ColorsSettingsDialogSubcomponent
                                .Factory
                        get() {
              return new ColorsSettingsDialogSubcomponentFactory(appComponentImpl);
            }
          };
      this.mailboxFragmentSubcomponentFactoryProvider =
          new Provider
              <
                  BasicMailboxFragmentModule_ContributeMailboxFragment
                          .MailboxFragmentSubcomponent
                          .Factory
                  >() {
            @Override
            public BasicMailboxFragmentModule_ContributeMailboxFragment
                                .MailboxFragmentSubcomponent
                                .Factory
                        get() {
              return new MailboxFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.moveMailboxAdapterSubcomponentFactoryProvider =
          new Provider
              <
                  BasicMailboxFragmentModule_ContributeMoveMailboxFragment
                          .MoveMailboxAdapterSubcomponent
                          .Factory
                  >() {
            @Override
            public BasicMailboxFragmentModule_ContributeMoveMailboxFragment
                                .MoveMailboxAdapterSubcomponent
                                .Factory
                        get() {
              return new MoveMailboxAdapterSubcomponentFactory(appComponentImpl);
            }
          };
      // The field name says storage provider while the module says settings provider. The types
      // are used exactly as declared, and each get() returns a new factory.
      this.storageProviderSubcomponentFactoryProvider =
          new Provider
              <
                  SettingsProviderModule_ContributeSettingsProviderInjector
                          .StorageProviderSubcomponent
                          .Factory
                  >() {
            @Override
            public SettingsProviderModule_ContributeSettingsProviderInjector
                                .StorageProviderSubcomponent
                                .Factory
                        get() {
              return new StorageProviderSubcomponentFactory(appComponentImpl);
            }
          };
      this.notesProviderSubcomponentFactoryProvider =
          new Provider
              <
                  NotesProviderModule_ContributeNotesProviderInjector
                          .NotesProviderSubcomponent
                          .Factory
                  >() {
            @Override
            public NotesProviderModule_ContributeNotesProviderInjector
                                .NotesProviderSubcomponent
                                .Factory
                        get() {
              return new NotesProviderSubcomponentFactory(appComponentImpl);
            }
          };
      this.tasksProviderSubcomponentFactoryProvider =
          new Provider
              <
                  TasksProviderModule_ContributeTasksProviderInjector
                          .TasksProviderSubcomponent
                          .Factory
                  >() {
            @Override
            public TasksProviderModule_ContributeTasksProviderInjector
                                .TasksProviderSubcomponent
                                .Factory
                        get() {
              return new TasksProviderSubcomponentFactory(appComponentImpl);
            }
          };
      this.emailProviderSubcomponentFactoryProvider =
          new Provider
              <
                  EmailProviderModule_ContributeEmailProviderInjector
                          .EmailProviderSubcomponent
                          .Factory
                  >() {
            @Override
            public EmailProviderModule_ContributeEmailProviderInjector
                                .EmailProviderSubcomponent
                                .Factory
                        get() {
              return new EmailProviderSubcomponentFactory(appComponentImpl);
            }
          };
      this.exchangeDirectoryProviderSubcomponentFactoryProvider =
          new Provider
              <
                  ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector
                          .ExchangeDirectoryProviderSubcomponent
                          .Factory
                  >() {
            @Override
            public ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector
                                .ExchangeDirectoryProviderSubcomponent
                                .Factory
                        get() {
              return new ExchangeDirectoryProviderSubcomponentFactory(appComponentImpl);
            }
          };
      this.exchangeExternalDirectoryProviderSubcomponentFactoryProvider =
          new Provider
              <
                  ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector
                          .ExchangeExternalDirectoryProviderSubcomponent
                          .Factory
                  >() {
            @Override
            public ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector
                                .ExchangeExternalDirectoryProviderSubcomponent
                                .Factory
                        get() {
              return new ExchangeExternalDirectoryProviderSubcomponentFactory(appComponentImpl);
            }
          };
      this.contactsProvider2SubcomponentFactoryProvider =
          new Provider
              <
                  ContactsProviderModule_ContributeContactsProviderInjector
                          .ContactsProvider2Subcomponent
                          .Factory
                  >() {
            @Override
            public ContactsProviderModule_ContributeContactsProviderInjector
                                .ContactsProvider2Subcomponent
                                .Factory
                        get() {
              return new ContactsProvider2SubcomponentFactory(appComponentImpl);
            }
          };
      // This provider replaces whatever calendarProvider2SubcomponentFactoryProvider held before.
      // Each get() builds a new factory.
      this.calendarProvider2SubcomponentFactoryProvider =
          new Provider
              <
                  CalendarProviderModule_ContributeCalendarProviderInjector
                          .CalendarProvider2Subcomponent
                          .Factory
                  >() {
            @Override
            public CalendarProviderModule_ContributeCalendarProviderInjector
                                .CalendarProvider2Subcomponent
                                .Factory
                        get() {
              return new CalendarProvider2SubcomponentFactory(appComponentImpl);
            }
          };
      this.contactSaveServiceSubcomponentFactoryProvider =
          new Provider
              <
                  ContactSaveServiceModule_ContributeContactSaveServiceInjector
                          .ContactSaveServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public ContactSaveServiceModule_ContributeContactSaveServiceInjector
                                .ContactSaveServiceSubcomponent
                                .Factory
                        get() {
              return new ContactSaveServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.miEasAuthenticatorServiceSubcomponentFactoryProvider =
          new Provider
              <
                  MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector
                          .MiEasAuthenticatorServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector
                                .MiEasAuthenticatorServiceSubcomponent
                                .Factory
                        get() {
              return new MiEasAuthenticatorServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.emailBroadcastProcessorJobServiceSubcomponentFactoryProvider =
          new Provider
              <
                  EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector
                          .EmailBroadcastProcessorJobServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector
                                .EmailBroadcastProcessorJobServiceSubcomponent
                                .Factory
                        get() {
              return new EmailBroadcastProcessorJobServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.notificationBroadcastServiceSubcomponentFactoryProvider =
          new Provider
              <
                  NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector
                          .NotificationBroadcastServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public NotificationBroadcastServiceModule_ContributeNotificationBroadcastServiceInjector
                                .NotificationBroadcastServiceSubcomponent
                                .Factory
                        get() {
              return new NotificationBroadcastServiceSubcomponentFactory(appComponentImpl);
            }
          };
      // As with the troubleshooting builder, each get() returns a new EasServiceSubcomponent
      // builder, so builders are never shared between callers.
      this.easServiceSubcomponentBuilderProvider =
          new Provider<EasServiceSubcomponent.Builder>() {
            @Override
            public EasServiceSubcomponent.Builder get() {
              return new EasServiceSubcomponentBuilder(appComponentImpl);
            }
          };
      this.snoozeAlarmsServiceSubcomponentFactoryProvider =
          new Provider
              <
                  SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector
                          .SnoozeAlarmsServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public SnoozeAlarmServiceModule_ContributeSnoozeAlarmsServiceInjector
                                .SnoozeAlarmsServiceSubcomponent
                                .Factory
                        get() {
              return new SnoozeAlarmsServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.simImportServiceSubcomponentFactoryProvider =
          new Provider
              <
                  SimImportServiceModule_ContributeSimImportServiceInjector
                          .SimImportServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public SimImportServiceModule_ContributeSimImportServiceInjector
                                .SimImportServiceSubcomponent
                                .Factory
                        get() {
              return new SimImportServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.vCardServiceSubcomponentFactoryProvider =
          new Provider
              <
                  VCardServiceModule_ContributeVCardServiceInjector
                          .VCardServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public VCardServiceModule_ContributeVCardServiceInjector
                                .VCardServiceSubcomponent
                                .Factory
                        get() {
              return new VCardServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.accountServiceSubcomponentFactoryProvider =
          new Provider
              <
                  AccountServiceModule_ContributeAccountServiceInjector
                          .AccountServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public AccountServiceModule_ContributeAccountServiceInjector
                                .AccountServiceSubcomponent
                                .Factory
                        get() {
              return new AccountServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.attachmentDownloadJobIntentServiceSubcomponentFactoryProvider =
          new Provider
              <
                  AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector
                          .AttachmentDownloadJobIntentServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector
                                .AttachmentDownloadJobIntentServiceSubcomponent
                                .Factory
                        get() {
              return new AttachmentDownloadJobIntentServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.policyServiceSubcomponentFactoryProvider =
          new Provider
              <
                  PolicyServiceModule_ContributePolicyServiceInjector
                          .PolicyServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public PolicyServiceModule_ContributePolicyServiceInjector
                                .PolicyServiceSubcomponent
                                .Factory
                        get() {
              return new PolicyServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.accountSecuritySubcomponentFactoryProvider =
          new Provider
              <
                  AccountSecurityModule_ContributeAccountSecurityInjector
                          .AccountSecuritySubcomponent
                          .Factory
                  >() {
            @Override
            public AccountSecurityModule_ContributeAccountSecurityInjector
                                .AccountSecuritySubcomponent
                                .Factory
                        get() {
              return new AccountSecuritySubcomponentFactory(appComponentImpl);
            }
          };
      this.mailUpdatesServiceSubcomponentFactoryProvider =
          new Provider
              <
                  MailUpdatesServiceModule_ContributeMailUpdatesService
                          .MailUpdatesServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public MailUpdatesServiceModule_ContributeMailUpdatesService
                                .MailUpdatesServiceSubcomponent
                                .Factory
                        get() {
              return new MailUpdatesServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.emailSyncAdapterServiceSubcomponentFactoryProvider =
          new Provider
              <
                  SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector
                          .EmailSyncAdapterServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector
                                .EmailSyncAdapterServiceSubcomponent
                                .Factory
                        get() {
              return new EmailSyncAdapterServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.calendarSyncAdapterServiceSubcomponentFactoryProvider =
          new Provider
              <
                  SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector
                          .CalendarSyncAdapterServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector
                                .CalendarSyncAdapterServiceSubcomponent
                                .Factory
                        get() {
              return new CalendarSyncAdapterServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.contactsSyncAdapterServiceSubcomponentFactoryProvider =
          new Provider
              <
                  SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector
                          .ContactsSyncAdapterServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector
                                .ContactsSyncAdapterServiceSubcomponent
                                .Factory
                        get() {
              return new ContactsSyncAdapterServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.notesSyncAdapterServiceSubcomponentFactoryProvider =
          new Provider
              <
                  SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector
                          .NotesSyncAdapterServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public SyncAdapterServiceModule_ContributeNotesSyncAdapterServiceInjector
                                .NotesSyncAdapterServiceSubcomponent
                                .Factory
                        get() {
              return new NotesSyncAdapterServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.tasksSyncAdapterServiceSubcomponentFactoryProvider =
          new Provider
              <
                  SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector
                          .TasksSyncAdapterServiceSubcomponent
                          .Factory
                  >() {
            @Override
            public SyncAdapterServiceModule_ContributeTasksSyncAdapterServiceInjector
                                .TasksSyncAdapterServiceSubcomponent
                                .Factory
                        get() {
              return new TasksSyncAdapterServiceSubcomponentFactory(appComponentImpl);
            }
          };
      this.alertReceiverSubcomponentFactoryProvider =
          new Provider
              <
                  AlertReceiverModule_ContributeAlertReceiverInjector
                          .AlertReceiverSubcomponent
                          .Factory
                  >() {
            @Override
            public AlertReceiverModule_ContributeAlertReceiverInjector
                                .AlertReceiverSubcomponent
                                .Factory
                        get() {
              return new AlertReceiverSubcomponentFactory(appComponentImpl);
            }
          };
      this.taskNotificationReceiverSubcomponentFactoryProvider =
          new Provider
              <
                  TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector
                          .TaskNotificationReceiverSubcomponent
                          .Factory
                  >() {
            @Override
            public TaskNotificationReceiverModule_ContributeTaskNotificationReceiverInjector
                                .TaskNotificationReceiverSubcomponent
                                .Factory
                        get() {
              return new TaskNotificationReceiverSubcomponentFactory(appComponentImpl);
            }
          };
      this.onMyPackageReplacedReceiverSubcomponentFactoryProvider =
          new Provider
              <
                  OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector
                          .OnMyPackageReplacedReceiverSubcomponent
                          .Factory
                  >() {
            @Override
            public OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector
                                .OnMyPackageReplacedReceiverSubcomponent
                                .Factory
                        get() {
              return new OnMyPackageReplacedReceiverSubcomponentFactory(appComponentImpl);
            }
          };
      // This is the last subcomponent provider assigned. Every scoped provider after it is built
      // from fields assigned before it or outside this method.
      this.addDelegatedMailboxViewModelSubcomponentFactoryProvider =
          new Provider
              <
                  AddDelegatedMailboxVMModule_ContributeFragmentInjector
                          .AddDelegatedMailboxViewModelSubcomponent
                          .Factory
                  >() {
            @Override
            public AddDelegatedMailboxVMModule_ContributeFragmentInjector
                                .AddDelegatedMailboxViewModelSubcomponent
                                .Factory
                        get() {
              return new AddDelegatedMailboxViewModelSubcomponentFactory(appComponentImpl);
            }
          };
      // The three provider fields are read as they stand at this moment, not when get() is later
      // called, so each must be assigned earlier. DoubleCheck builds the checker on the first
      // get(), and every later get() from any thread returns that same object. If building throws,
      // nothing is cached and the next get() tries again.
      this.smimeKeyChainCheckerProvider =
          DoubleCheck.provider(
              SmimeKeyChainChecker_Factory.create(
                  certificateManagerProvider, accountPreferencesProvider, accountsRepositoryProvider));
      // The watcher comes from emailModule's provider method. It is called once, on the first
      // get(), and the result is reused after that.
      this.provideActivitySyncWatcherProvider =
          DoubleCheck.provider(EmailModule_ProvideActivitySyncWatcherFactory.create(emailModule));
      // applicationProvider is passed instead of a Context, so the context is only fetched when
      // the time zone manager is first built.
      this.calendarTimeZoneManagerProvider =
          DoubleCheck.provider(CalendarTimeZoneManager_Factory.create(applicationProvider));
      // This must stay above the notification task manager, tasks presenter, task info presenter
      // and add/edit task presenter below. They all receive tasksRepoProvider by value, and if
      // this line moved below them they would be handed null. It is not wrapped in DoubleCheck
      // here, so whether repeated get() calls share one repository depends on the provider's own
      // get().
      this.tasksRepoProvider = new TasksRepoProvider(commonComponent);
      // All seven dependencies are passed as providers, not as objects. None of them is asked for
      // an instance until the first get() on this scoped provider. preferencesProvider,
      // notificationChannelsHelperProvider, soundManagerProvider, accountPreferencesProvider and
      // accountManagerProvider are not assigned in this method and must already be set.
      this.notificationTaskManagerProvider =
          DoubleCheck.provider(
              NotificationTaskManager_Factory.create(
                  applicationProvider,
                  preferencesProvider,
                  tasksRepoProvider,
                  notificationChannelsHelperProvider,
                  soundManagerProvider,
                  accountPreferencesProvider,
                  accountManagerProvider));
      // This scoped manager shares notificationChannelsHelperProvider with the notification task
      // manager above. Both receive the same provider field.
      this.notificationContactManagerProvider =
          DoubleCheck.provider(
              NotificationContactManager_Factory.create(
                  applicationProvider, notificationChannelsHelperProvider));
      // emailModule is the module instance given to this method, so the controller comes from that
      // object's provider method. The controller is built once, on first use, and then shared by
      // every injection site. notificationControllerProvider, provideDMUseCaseProvider,
      // mailboxesRepositoryProvider and provideEwsSyncTriggerProvider come from outside this
      // method and must be non-null before it runs.
      this.provideControllerProvider =
          DoubleCheck.provider(
              EmailModule_ProvideControllerFactory.create(
                  emailModule,
                  applicationProvider,
                  notificationControllerProvider,
                  provideDMUseCaseProvider,
                  accountsRepositoryProvider,
                  mailboxesRepositoryProvider,
                  provideEwsSyncTriggerProvider,
                  accountPreferencesProvider));
      // create() takes no dependencies. DoubleCheck still ensures that a single presenter is
      // shared by every place that injects it, so state kept in it is seen by all of them.
      this.selectCalendarColorPresenterProvider =
          DoubleCheck.provider(SelectCalendarColorPresenter_Factory.create());
      // This must be assigned before the tasks presenter on the next statement reads it. Swapping
      // the two would give that factory a null provider.
      this.tasksSyncControllerProvider = new TasksSyncControllerProvider(commonComponent);
      // One tasks presenter exists for the life of this component. Every screen that injects it
      // shares the same object and any state it holds.
      this.tasksPresenterProvider =
          DoubleCheck.provider(
              TasksPresenter_Factory.create(
                  applicationProvider,
                  tasksSyncControllerProvider,
                  tasksRepoProvider,
                  preferencesProvider,
                  accountManagerProvider));
      // This is a single task info presenter built from tasksRepoProvider, so that field must be
      // assigned before this line.
      this.tasksInfoPresenterProvider =
          DoubleCheck.provider(TasksInfoPresenter_Factory.create(tasksRepoProvider));
      // This is a single add/edit task presenter. It reads tasksRepoProvider, which is assigned
      // above, and accountManagerProvider, which must be set before this method runs.
      this.addEditTaskPresenterProvider =
          DoubleCheck.provider(
              AddEditTaskPresenter_Factory.create(tasksRepoProvider, accountManagerProvider));
      // messageFetcherModule is the module object passed into this method.
      // provideDMUseCaseProvider and preferencesProvider are read here but assigned elsewhere, so
      // both must be set before this method runs. The fetcher is created once and then shared.
      this.provideMessageFetcherProvider =
          DoubleCheck.provider(
              MessageFetcherModule_ProvideMessageFetcherFactory.create(
                  messageFetcherModule,
                  applicationProvider,
                  preferencesProvider,
                  provideDMUseCaseProvider));
      // The meeting response delegate is created once, from applicationProvider, the first time
      // anything asks for it.
      this.meetingResponseDelegateProvider =
          DoubleCheck.provider(MeetingResponseDelegate_Factory.create(applicationProvider));
      // The out-of-office settings repository is a single instance per component, created lazily
      // from applicationProvider.
      this.outOfOfficeSettingsRepoProvider =
          DoubleCheck.provider(OutOfOfficeSettingsRepo_Factory.create(applicationProvider));
      // This is assigned right before the availability presenter reads it. Moving it below that
      // statement would pass null into the presenter's factory.
      this.availabilityManagerProvider =
          DoubleCheck.provider(AvailabilityManager_Factory.create(applicationProvider));
      // The presenter gets the same scoped manager as any other consumer of
      // availabilityManagerProvider, because it receives the DoubleCheck provider and not a
      // separate factory.
      this.availabilityPresenterProvider =
          DoubleCheck.provider(
              AvailabilityPresenter_Factory.create(
                  applicationProvider, availabilityManagerProvider));
      // One notes database helper is kept for the component. Every consumer of this provider gets
      // that same helper.
      this.notesDatabaseHelperProvider =
          DoubleCheck.provider(NotesDatabaseHelper_Factory.create(applicationProvider));
      // One tasks database helper is kept for the component. Every consumer of this provider gets
      // that same helper.
      this.tasksDatabaseHelperProvider =
          DoubleCheck.provider(TasksDatabaseHelper_Factory.create(applicationProvider));
      // Built from commonComponent and not wrapped in DoubleCheck here. Whether each get() returns
      // the same watcher is decided by this provider class.
      this.syncWatcherProvider = new SyncWatcherProvider(commonComponent);
    }

  }
}
