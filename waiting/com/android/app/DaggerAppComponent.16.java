package com.android.app;

import android.content.Context;

import com.android.activation.AccountPrivateKeys;
import com.android.activation.Activator;
import com.android.activation.Activator_Factory;
import com.android.activation.AppRestrictionsDelegate;
import com.android.activation.AppRestrictionsDelegate_Factory;
import com.android.activation.ConfigStore;
import com.android.activation.ConfigStore_Factory;
import com.android.activation.Wiper_Factory;
import com.android.activation.license.LicenseActivationModule;
import com.android.activation.license.LicenseActivationModule_ProvideActivationReporterFactory;
import com.android.activation.module.ActivationActivityModule_ContributeActivationActivityInjector;
import com.android.app.settings.module.AccountPreferencesActivityModule_ContributeAccountPreferencesActivity;
import com.android.email.AccountPreferences;
import com.android.email.Clock;
import com.android.email.Clock_Factory;
import com.android.email.NotificationController_Factory;
import com.android.email.activity.module.AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector;
import com.android.email.activity.module.AccountSetupExchangeModule_ContributeServerSettingsActivityInjector;
import com.android.email.activity.module.EmailActivityModule_ContributeEmailActivityInjector;
import com.android.email.activity.module.MessageComposeModule_ContributeMessageComposeInjector;
import com.android.email.activity.module.MessageListFragmentModule_ContributeMessageListInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessagePagerFragmentInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageViewFragmentInjector;
import com.android.email.activity.module.ServerSettingsActivityModule_ContributeServerSettingsActivityInjector;
import com.android.email.activity.module.SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector;
import com.android.email.activity.module.WelcomeModule_ContributeWelcomeInjector;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo_Factory;
import com.android.email.activity.security.classification.EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector;
import com.android.email.di.EmailModule;
import com.android.email.di.EmailModule_ProvideAccountControllerFactory;
import com.android.email.di.EmailModule_ProvideEwsEmailSenderFactory;
import com.android.email.di.EmailModule_ProvideEwsSyncTriggerFactory;
import com.android.email.di.EmailModule_ProvideSnackBarManagerFactory;
import com.android.email.provider.AccountReconciler;
import com.android.email.provider.AccountReconciler_Factory;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.exchange.MessageFetcherModule;
import com.android.exchange.adapter.MimeParserModule;
import com.android.exchange.adapter.MimeParserModule_ProvideMimeParserFactory;
import com.android.upgrade.shortcuts.ShortcutsIdsModule;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.LocalBroadcastModule;
import com.elrero.androidcommon.di.LocalBroadcastModule_LocalBroadcastManagerFactory;
import com.elrero.androidcommon.di.LocalBroadcastModule_LocalBroadcastsFactory;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.calendar.NotificationCalendarManager_Factory;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsViewModelFactoryModule;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog;
import com.elrero.calendar.delegeted.di.UseCaseModule;
import com.elrero.calendar.delegeted.di.UseCaseModule_ProvideEwsSyncEventUseCaseFactory;
import com.elrero.calendar.delegeted.usecase.DCUseCaseImpl;
import com.elrero.calendar.delegeted.usecase.DCUseCaseImpl_Factory;
import com.elrero.calendar.delegeted.usecase.DelegatedCalendarAccountsManager;
import com.elrero.calendar.delegeted.usecase.DelegatedCalendarAccountsManager_Factory;
import com.elrero.calendar.delegeted.usecase.mapper.CalendarOwnerInfoMapper_Factory;
import com.elrero.calendar.module.AlertActivityModule_ContributeAlertActivityInjector;
import com.elrero.calendar.module.AvailabilityActivityModule_ContributeAvailabilityInjector;
import com.elrero.calendar.module.CalendarActivityModule_ContributeCalendarActivityInjector;
import com.elrero.calendar.module.EventInfoActivityModule_ContributeEventActivityInjector;
import com.elrero.calendar.module.FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector;
import com.elrero.calendar.module.SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment;
import com.elrero.calendar.module.SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.contacts.di.module.AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector;
import com.elrero.contacts.di.module.CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector;
import com.elrero.contacts.di.module.ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector;
import com.elrero.contacts.di.module.ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector;
import com.elrero.contacts.di.module.ContactSelectionActivityModule_ContributeContactSelectionActivityInjector;
import com.elrero.contacts.di.module.ExportVCardModule_ContributeExportVCardActivityInjector;
import com.elrero.contacts.di.module.ImportVCardActivityModule_ContributeImportVCardActivityInjector;
import com.elrero.contacts.di.module.NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector;
import com.elrero.contacts.di.module.PeopleActivityModule_ContributePeopleActivityInjector;
import com.elrero.contacts.di.module.QuickContactActivityModule_ContributeQuickContactActivityInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector;
import com.elrero.contacts.di.module.RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector;
import com.elrero.contacts.di.module.SelectContactActivityModule_ContributeSelectAccountActivityInjector;
import com.elrero.contacts.di.module.ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector;
import com.elrero.contacts.di.module.ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keychain.AddCertificateActivityModule_ContributeCalendarActivityInjector;
import com.elrero.core.util.RxProvider_Factory;
import com.elrero.ews.di.EwsModule;
import com.elrero.ews.di.EwsModule_ProvideDCDataSourceFactory;
import com.elrero.ews.di.EwsModule_ProvideDMDataSourceFactory;
import com.elrero.ews.di.EwsModule_ProvideDMNetworkRepositoryFactory;
import com.elrero.ews.di.EwsModule_ProvideDMUseCaseFactory;
import com.elrero.ews.di.EwsModule_ProvideEwsEventMapperFactory;
import com.elrero.ews.di.EwsModule_ProvideEwsJavaRepositoryFactory;
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository_Factory;
import com.elrero.ews.ui.settings.DMSettingsViewModelFactoryModule;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.notes.di.module.EditNoteFragmentModule_ContributeEditNoteFragmentInjector;
import com.elrero.notes.di.module.NoteListActivityModule_ContributeNotesListInjector;
import com.elrero.notes.di.module.NotesListFragmentModule_ContributeNotesListFragmentInjector;
import com.elrero.tasks.di.module.AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector;
import com.elrero.tasks.di.module.AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector;
import com.elrero.tasks.di.module.TaskInfoActivityModule_ContributeTaskInfoInjector;
import com.elrero.tasks.di.module.TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector;
import com.elrero.tasks.di.module.TaskListActivityModule_ContributeTaskListInjector;
import com.elrero.tasks.di.module.TaskListFragmentModule_ContributeTaskListFragmentInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Holds the Dagger implementation of AppComponent. All application-wide bindings are wired once,
 * in initialize. Per-screen injection goes through subcomponent factory providers, which hang off
 * the same component instance.
 */
public final class DaggerAppComponent {

  /**
   * Keeps one Provider per binding rather than one instance. Scoped objects are built on the first
   * get(), so creating the component only assembles providers. Fields are written only in
   * initialize and must not be read before it returns.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * The Provider fields start as null. A factory captures the Provider reference it is given
     * when it is created. If a field is passed before it is assigned, the factory keeps that null
     * and fails only later, when get() runs.
     */
    private Provider<Context> applicationProvider;

    private Provider<AccountPreferences> accountPreferencesProvider;

    private Provider<Clock> clockProvider;

    private Provider<DbContactsRepository> contactsRepositoryProvider;

    private Provider<AccountReconciler> accountReconcilerProvider;

    private Provider<AccountManager> accountManagerProvider;

    private Provider<AccountPrivateKeys> accountSpecificKeysProvider;

    private Provider<ConfigStore> configStoreProvider;

    private Provider<CertificateManager> certificateManagerProvider;

    private Provider<ConnectivityProvider> connectivityProvider;

    private Provider<AppRestrictionsDelegate> appRestrictionsDelegateProvider;

    private Provider<ClassificationStore> classificationStoreProvider;

    private Provider<CoroutineDispatcher> ioDispatcherProvider;

    private Provider<LifecycleHandler> lifecycleHandlerProvider;

    private Provider<ClassificationFinder> classificationFinderProvider;

    private Provider<DbAccountsRepository> accountsRepositoryProvider;

    private Provider<Analytics> analyticsProvider;

    private Provider<DelegatedCalendarAccountsManager> delegatedCalendarAccountsManagerProvider;

    private Provider<DCUseCaseImpl> dCUseCaseImplProvider;

    private Provider<DraftsBackUpProcessor> draftsBackUpProcessorProvider;

    private Provider<Activator> activatorProvider;

    /**
     * These subcomponent factory providers are separate from the binding providers above. Nothing
     * in initialize passes them into another factory, so their position at the end carries no
     * ordering constraint.
     */
    private Provider<ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent.Factory> activationActivitySubcomponentFactoryProvider;

    private Provider<EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent.Factory> emailActivitySubcomponentFactoryProvider;

    private Provider<CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent.Factory> calendarActivitySubcomponentFactoryProvider;

    private Provider<AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent.Factory> addEditTaskActivitySubcomponentFactoryProvider;

    private Provider<AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent.Factory> alertActivitySubcomponentFactoryProvider;

    private Provider<CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent.Factory> callSubjectDialogSubcomponentFactoryProvider;

    private Provider<AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector.AttachPhotoActivitySubcomponent.Factory> attachPhotoActivitySubcomponentFactoryProvider;

    private Provider<ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent.Factory> contactEditorActivitySubcomponentFactoryProvider;

    private Provider<ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent.Factory> contactEditorSpringBoardActivitySubcomponentFactoryProvider;

    private Provider<ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent.Factory> contactSelectionActivitySubcomponentFactoryProvider;

    private Provider<AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent.Factory> accountSetupExchangeSubcomponentFactoryProvider;

    private Provider<AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent.Factory> accountSettingsActivitySubcomponentFactoryProvider;

    private Provider<AvailabilityActivityModule_ContributeAvailabilityInjector.AvailabilityActivitySubcomponent.Factory> availabilityActivitySubcomponentFactoryProvider;

    private Provider<AccountPreferencesActivityModule_ContributeAccountPreferencesActivity.AccountPreferencesActivitySubcomponent.Factory> accountPreferencesActivitySubcomponentFactoryProvider;

    private Provider<AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent.Factory> addCertificateActivitySubcomponentFactoryProvider;

    private Provider<DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent.Factory> addDelegatedCalendarActivitySubcomponentFactoryProvider;

    private Provider<EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent.Factory> editNoteFragmentSubcomponentFactoryProvider;

    private Provider<AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent.Factory> addEditTaskFragmentSubcomponentFactoryProvider;

    /**
     * Assignment order is the dependency order. Every provider must be assigned before any line
     * that passes it to a create() call. Reordering compiles cleanly but leaves nulls captured
     * inside factories. The raw (Provider) casts below are unchecked conversions, which is what
     * the SuppressWarnings covers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final DMSettingsViewModelFactoryModule dMSettingsViewModelFactoryModuleParam,
        final ColorsSettingsViewModelFactoryModule colorsSettingsViewModelFactoryModuleParam,
        final EmailModule emailModuleParam, final MessageFetcherModule messageFetcherModuleParam,
        final MimeParserModule mimeParserModuleParam, final EwsModule ewsModuleParam,
        final LocalBroadcastModule localBroadcastModuleParam,
        final LicenseActivationModule licenseActivationModuleParam,
        final UseCaseModule useCaseModuleParam, final ShortcutsIdsModule shortcutsIdsModule,
        final CommonComponent commonComponentParam) {
      // Comes first because almost every factory below takes the application Context. Like the
      // other wrappers built from commonComponentParam, it needs no earlier field and could move.
      // Factory-built providers cannot move that freely.
      this.applicationProvider = new ApplicationProvider(commonComponentParam);
      this.settingsStoreProvider = new SettingsStoreProvider(commonComponentParam);
      this.preferencesProvider = new PreferencesProvider(commonComponentParam);
      this.accountPreferencesProvider = new AccountPreferencesProvider(commonComponentParam);
      // DoubleCheck makes this lazy and memoized per component. The first get() from any thread
      // builds the account controller, and every later get() returns that same object. The module
      // method is therefore invoked at most once here.
      this.provideAccountControllerProvider = DoubleCheck.provider(EmailModule_ProvideAccountControllerFactory.create(emailModuleParam, applicationProvider));
      // Scoped, so the notification controller and any other consumer of clockProvider in this
      // component share a single Clock.
      this.clockProvider = DoubleCheck.provider(Clock_Factory.create());
      this.notificationChannelsHelperProvider = new NotificationChannelsHelperProvider(commonComponentParam);
      this.soundManagerProvider = new SoundManagerProvider(commonComponentParam);
      this.contactsRepositoryProvider = new ContactsRepositoryProvider(commonComponentParam);
      // Scoped, and consumed by many bindings below: the account reconciler, both EWS data
      // sources, the EWS email sender, the snackbar manager, the DM use case and the activator. It
      // must be assigned before all of them. It needs the notification channels helper, sound
      // manager, preferences, account preferences and contacts repository, so those are assigned
      // above it.
      this.notificationControllerProvider = DoubleCheck.provider(NotificationController_Factory.create(applicationProvider, clockProvider, notificationChannelsHelperProvider, soundManagerProvider, preferencesProvider, accountPreferencesProvider, contactsRepositoryProvider));
      // Needs the account controller and the notification controller, so both are assigned above.
      // The wiper and the activator in turn take this provider.
      this.accountReconcilerProvider = DoubleCheck.provider(AccountReconciler_Factory.create(applicationProvider, provideAccountControllerProvider, notificationControllerProvider, settingsStoreProvider));
      // Built only from commonComponentParam, like the other wrapper providers here. It depends on
      // nothing assigned earlier in this method.
      this.accountManagerProvider = new AccountManagerProvider(commonComponentParam);
      this.accountSpecificKeysProvider = new AccountSpecificKeysProvider(commonComponentParam);
      // Scoped over settingsStoreProvider, so settingsStoreProvider must already be set. The
      // wiper, app-restrictions delegate and activator all take this provider and must follow it.
      this.configStoreProvider = DoubleCheck.provider(ConfigStore_Factory.create(settingsStoreProvider));
      this.userSetStoreProvider = new UserSetStoreProvider(commonComponentParam);
      // Takes seven providers, including the account reconciler and config store, so it sits after
      // both. The app-restrictions delegate and the activator consume it and therefore come later.
      this.wiperProvider = DoubleCheck.provider(Wiper_Factory.create(applicationProvider, accountReconcilerProvider, accountManagerProvider, accountSpecificKeysProvider, accountPreferencesProvider, configStoreProvider, userSetStoreProvider));
      this.certificateManagerProvider = new CertificateManagerProvider(commonComponentParam);
      this.connectivityProvider = new ConnectivityProviderProvider(commonComponentParam);
      this.networkServiceProvider = new NetworkServiceProvider(commonComponentParam);
      // Scoped, so one activation reporter serves this component. It needs the connectivity and
      // network-service providers assigned just above.
      this.provideActivationReporterProvider = DoubleCheck.provider(LicenseActivationModule_ProvideActivationReporterFactory.create(licenseActivationModuleParam, applicationProvider, connectivityProvider, networkServiceProvider, accountPreferencesProvider, preferencesProvider));
      // Must follow the wiper and config store, which it takes. The activator takes this provider,
      // so it must precede that assignment.
      this.appRestrictionsDelegateProvider = DoubleCheck.provider(AppRestrictionsDelegate_Factory.create(applicationProvider, configStoreProvider, wiperProvider, preferencesProvider, notificationChannelsHelperProvider));
      // Not wrapped in DoubleCheck, so this component adds no memoization. The activator is
      // scoped, though, so it keeps whatever it obtained from this provider.
      this.rightsManagementTemplatesRepoProvider = RightsManagementTemplatesRepo_Factory.create(applicationProvider, preferencesProvider);
      this.classificationStoreProvider = new ClassificationStoreProvider(commonComponentParam);
      // The local broadcasts provider is built on this one, so this assignment has to come first.
      this.localBroadcastManagerProvider = LocalBroadcastModule_LocalBroadcastManagerFactory.create(localBroadcastModuleParam, applicationProvider);
      this.localBroadcastsProvider = LocalBroadcastModule_LocalBroadcastsFactory.create(localBroadcastModuleParam, localBroadcastManagerProvider);
      this.ioDispatcherProvider = new IoDispatcherProvider(commonComponentParam);
      this.lifecycleHandlerProvider = new LifecycleHandlerProvider(commonComponentParam);
      this.classificationFinderProvider = new ClassificationFinderProvider(commonComponentParam);
      // The MIME parser is scoped and needs the classification store and classification finder
      // assigned above. The DM data source takes it next.
      this.provideMimeParserProvider = DoubleCheck.provider(MimeParserModule_ProvideMimeParserFactory.create(mimeParserModuleParam, classificationStoreProvider, classificationFinderProvider));
      this.smimeCryptoProvider = new SmimeCryptoProvider(commonComponentParam);
      // The raw (Provider) cast drops the type argument so the factory's parameter type accepts
      // the notification controller provider. The check moves from compile time to run time. If
      // the provided object does not match what the factory uses, the failure is a
      // ClassCastException when the value is used.
      this.provideDMDataSourceProvider = EwsModule_ProvideDMDataSourceFactory.create(ewsModuleParam, applicationProvider, accountPreferencesProvider, accountManagerProvider, preferencesProvider, lifecycleHandlerProvider, (Provider) notificationControllerProvider, provideMimeParserProvider, smimeCryptoProvider, classificationStoreProvider);
      // Unscoped, and handed to the DC data source, the delegated calendar accounts manager and
      // the DC use case. Nothing here makes those three consumers share one repository object.
      this.sqlDelegationCalendarDbRepositoryProvider = SqlDelegationCalendarDbRepository_Factory.create(applicationProvider);
      this.provideEwsEventMapperProvider = EwsModule_ProvideEwsEventMapperFactory.create(ewsModuleParam);
      // The DC data source must be assigned before the EWS email sender and the EWS Java
      // repository, which both take it. It needs the SQL delegation repository and the event
      // mapper from the two lines above.
      this.provideDCDataSourceProvider = EwsModule_ProvideDCDataSourceFactory.create(ewsModuleParam, applicationProvider, accountPreferencesProvider, accountManagerProvider, preferencesProvider, lifecycleHandlerProvider, (Provider) notificationControllerProvider, (Provider) sqlDelegationCalendarDbRepositoryProvider, provideEwsEventMapperProvider);
      // Takes the DC data source, so it sits after it. The DM network repository below takes this
      // provider.
      this.provideEwsEmailSenderProvider = EmailModule_ProvideEwsEmailSenderFactory.create(emailModuleParam, (Provider) notificationControllerProvider, provideDCDataSourceProvider);
      // The last link of a chain: it needs the DM data source, the EWS email sender and the IO
      // dispatcher, all assigned above.
      this.provideDMNetworkRepositoryProvider = EwsModule_ProvideDMNetworkRepositoryFactory.create(ewsModuleParam, applicationProvider, ioDispatcherProvider, provideDMDataSourceProvider, provideEwsEmailSenderProvider);
      this.accountsRepositoryProvider = new AccountsRepositoryProvider(commonComponentParam);
      this.mailboxesRepositoryProvider = new MailboxesRepositoryProvider(commonComponentParam);
      this.messagesRepositoryProvider = new MessagesRepositoryProvider(commonComponentParam);
      // Scoped, so one snackbar manager per component. It needs accountsRepositoryProvider, which
      // is assigned only a few lines above. Moving this assignment above that line would capture
      // null.
      this.provideSnackBarManagerProvider = DoubleCheck.provider(EmailModule_ProvideSnackBarManagerFactory.create(emailModuleParam, applicationProvider, settingsStoreProvider, accountPreferencesProvider, accountsRepositoryProvider, notificationControllerProvider));
      this.provideEwsSyncTriggerProvider = EmailModule_ProvideEwsSyncTriggerFactory.create(emailModuleParam, applicationProvider);
      this.analyticsProvider = new AnalyticsProvider(commonComponentParam);
      // Takes fifteen providers. Every one of them, including the DM network repository, snackbar
      // manager, sync trigger and analytics, must already be assigned. It is unscoped, and the
      // scoped activator keeps the one it receives.
      this.provideDMUseCaseProvider = EwsModule_ProvideDMUseCaseFactory.create(ewsModuleParam, applicationProvider, preferencesProvider, (Provider) notificationControllerProvider, localBroadcastsProvider, provideDMNetworkRepositoryProvider, accountsRepositoryProvider, mailboxesRepositoryProvider, messagesRepositoryProvider, accountManagerProvider, provideSnackBarManagerProvider, accountPreferencesProvider, userSetStoreProvider, provideEwsSyncTriggerProvider, analyticsProvider);
      // Needs the event mapper and the DC data source. The delegated calendar accounts manager and
      // the DC use case take this provider.
      this.provideEwsJavaRepositoryProvider = EwsModule_ProvideEwsJavaRepositoryFactory.create(ewsModuleParam, applicationProvider, provideEwsEventMapperProvider, provideDCDataSourceProvider);
      // Scoped, so the delegated calendar accounts manager shares one notification calendar
      // manager with any other user in this component.
      this.notificationCalendarManagerProvider = DoubleCheck.provider(NotificationCalendarManager_Factory.create(applicationProvider, notificationChannelsHelperProvider));
      // CalendarOwnerInfoMapper_Factory.create() is called again in the next assignment. The two
      // consumers hold separate factory objects, and nothing here makes them share a mapper.
      this.delegatedCalendarAccountsManagerProvider = DelegatedCalendarAccountsManager_Factory.create(preferencesProvider, notificationCalendarManagerProvider, (Provider) sqlDelegationCalendarDbRepositoryProvider, CalendarOwnerInfoMapper_Factory.create(), provideEwsJavaRepositoryProvider);
      // Must follow the delegated calendar accounts manager, which it takes through a raw cast.
      // The RxProvider factory is created inline and passed the same way.
      this.dCUseCaseImplProvider = DCUseCaseImpl_Factory.create(preferencesProvider, (Provider) RxProvider_Factory.create(), provideEwsJavaRepositoryProvider, (Provider) sqlDelegationCalendarDbRepositoryProvider, (Provider) delegatedCalendarAccountsManagerProvider, messagesRepositoryProvider, localBroadcastManagerProvider, applicationProvider, CalendarOwnerInfoMapper_Factory.create(), analyticsProvider);
      // Wraps the DC use case, so it has to come after the assignment above.
      this.provideEwsSyncEventUseCaseProvider = UseCaseModule_ProvideEwsSyncEventUseCaseFactory.create(useCaseModuleParam, dCUseCaseImplProvider);
      this.draftsBackUpProcessorProvider = new DraftsBackUpProcessorProvider(commonComponentParam);
      // Assigned last among the plain bindings because it consumes eighteen providers. They run
      // from the wiper and account reconciler to the DM use case, the sync-event use case and the
      // drafts backup processor. Being scoped, the whole graph behind it is built once, on the
      // first get().
      this.activatorProvider = DoubleCheck.provider(Activator_Factory.create(applicationProvider, settingsStoreProvider, preferencesProvider, accountPreferencesProvider, wiperProvider, certificateManagerProvider, accountReconcilerProvider, provideActivationReporterProvider, configStoreProvider, appRestrictionsDelegateProvider, userSetStoreProvider, rightsManagementTemplatesRepoProvider, classificationStoreProvider, notificationControllerProvider, provideDMUseCaseProvider, provideEwsSyncEventUseCaseProvider, draftsBackUpProcessorProvider, accountsRepositoryProvider));
      // In every anonymous provider like this one, get() reads appComponentImpl when it runs, not
      // when the provider is created. Each call returns a new factory, and nothing is memoized.
      this.activationActivitySubcomponentFactoryProvider = new Provider<ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent.Factory>() {
        @Override
        public ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent.Factory get() {
          // The new factory is handed this component, which ties the activation subcomponent to
          // this component instance.
          return new ActivationActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.eventInfoActivitySubcomponentFactoryProvider = new Provider<EventInfoActivityModule_ContributeEventActivityInjector.EventInfoActivitySubcomponent.Factory>() {
        @Override
        public EventInfoActivityModule_ContributeEventActivityInjector.EventInfoActivitySubcomponent.Factory get() {
          return new EventInfoActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.peopleActivitySubcomponentFactoryProvider = new Provider<PeopleActivityModule_ContributePeopleActivityInjector.PeopleActivitySubcomponent.Factory>() {
        @Override
        public PeopleActivityModule_ContributePeopleActivityInjector.PeopleActivitySubcomponent.Factory get() {
          return new PeopleActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.emailActivitySubcomponentFactoryProvider = new Provider<EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent.Factory>() {
        @Override
        public EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent.Factory get() {
          return new EmailActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.calendarActivitySubcomponentFactoryProvider = new Provider<CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent.Factory>() {
        @Override
        public CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent.Factory get() {
          return new CalendarActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.taskListActivitySubcomponentFactoryProvider = new Provider<TaskListActivityModule_ContributeTaskListInjector.TaskListActivitySubcomponent.Factory>() {
        @Override
        public TaskListActivityModule_ContributeTaskListInjector.TaskListActivitySubcomponent.Factory get() {
          return new TaskListActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.notesListActivitySubcomponentFactoryProvider = new Provider<NoteListActivityModule_ContributeNotesListInjector.NotesListActivitySubcomponent.Factory>() {
        @Override
        public NoteListActivityModule_ContributeNotesListInjector.NotesListActivitySubcomponent.Factory get() {
          return new NotesListActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.taskInfoActivitySubcomponentFactoryProvider = new Provider<TaskInfoActivityModule_ContributeTaskInfoInjector.TaskInfoActivitySubcomponent.Factory>() {
        @Override
        public TaskInfoActivityModule_ContributeTaskInfoInjector.TaskInfoActivitySubcomponent.Factory get() {
          return new TaskInfoActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.addEditTaskActivitySubcomponentFactoryProvider = new Provider<AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent.Factory>() {
        @Override
        public AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent.Factory get() {
          return new AddEditTaskActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.alertActivitySubcomponentFactoryProvider = new Provider<AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent.Factory>() {
        @Override
        public AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent.Factory get() {
          return new AlertActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.welcomeSubcomponentFactoryProvider = new Provider<WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent.Factory>() {
        @Override
        public WelcomeModule_ContributeWelcomeInjector.WelcomeSubcomponent.Factory get() {
          return new WelcomeSubcomponentFactory(appComponentImpl);
        }
      };
      this.quickContactActivitySubcomponentFactoryProvider = new Provider<QuickContactActivityModule_ContributeQuickContactActivityInjector.QuickContactActivitySubcomponent.Factory>() {
        @Override
        public QuickContactActivityModule_ContributeQuickContactActivityInjector.QuickContactActivitySubcomponent.Factory get() {
          return new QuickContactActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.callSubjectDialogSubcomponentFactoryProvider = new Provider<CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent.Factory>() {
        @Override
        public CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent.Factory get() {
          return new CallSubjectDialogSubcomponentFactory(appComponentImpl);
        }
      };
      this.importVCardActivitySubcomponentFactoryProvider = new Provider<ImportVCardActivityModule_ContributeImportVCardActivityInjector.ImportVCardActivitySubcomponent.Factory>() {
        @Override
        public ImportVCardActivityModule_ContributeImportVCardActivityInjector.ImportVCardActivitySubcomponent.Factory get() {
          return new ImportVCardActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.attachPhotoActivitySubcomponentFactoryProvider = new Provider<AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector.AttachPhotoActivitySubcomponent.Factory>() {
        @Override
        public AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector.AttachPhotoActivitySubcomponent.Factory get() {
          return new AttachPhotoActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.selectAccountActivitySubcomponentFactoryProvider = new Provider<SelectContactActivityModule_ContributeSelectAccountActivityInjector.SelectAccountActivitySubcomponent.Factory>() {
        @Override
        public SelectContactActivityModule_ContributeSelectAccountActivityInjector.SelectAccountActivitySubcomponent.Factory get() {
          return new SelectAccountActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.contactEditorActivitySubcomponentFactoryProvider = new Provider<ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent.Factory>() {
        @Override
        public ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent.Factory get() {
          return new ContactEditorActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.contactEditorSpringBoardActivitySubcomponentFactoryProvider = new Provider<ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent.Factory>() {
        @Override
        public ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent.Factory get() {
          return new ContactEditorSpringBoardActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.contactSelectionActivitySubcomponentFactoryProvider = new Provider<ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent.Factory>() {
        @Override
        public ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent.Factory get() {
          return new ContactSelectionActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.showOrCreateActivitySubcomponentFactoryProvider = new Provider<ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector.ShowOrCreateActivitySubcomponent.Factory>() {
        @Override
        public ShowOrCreateActivityModule_ContributeShowOrCreateActivityInjector.ShowOrCreateActivitySubcomponent.Factory get() {
          return new ShowOrCreateActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.exportVCardActivitySubcomponentFactoryProvider = new Provider<ExportVCardModule_ContributeExportVCardActivityInjector.ExportVCardActivitySubcomponent.Factory>() {
        @Override
        public ExportVCardModule_ContributeExportVCardActivityInjector.ExportVCardActivitySubcomponent.Factory get() {
          return new ExportVCardActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.nfcImportVCardActivitySubcomponentFactoryProvider = new Provider<NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector.NfcImportVCardActivitySubcomponent.Factory>() {
        @Override
        public NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector.NfcImportVCardActivitySubcomponent.Factory get() {
          return new NfcImportVCardActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.requestPermissionsActivityBaseSubcomponentFactoryProvider = new Provider<RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector.RequestPermissionsActivityBaseSubcomponent.Factory>() {
        @Override
        public RequestPermissionActivityModule_ContributeRequestPermissionsActivityBaseInjector.RequestPermissionsActivityBaseSubcomponent.Factory get() {
          return new RequestPermissionsActivityBaseSubcomponentFactory(appComponentImpl);
        }
      };
      this.requestPermissionsActivitySubcomponentFactoryProvider = new Provider<RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector.RequestPermissionsActivitySubcomponent.Factory>() {
        @Override
        public RequestPermissionActivityModule_ContributeRequestPermissionsActivityInjector.RequestPermissionsActivitySubcomponent.Factory get() {
          return new RequestPermissionsActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.requestImportVCardPermissionsActivitySubcomponentFactoryProvider = new Provider<RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector.RequestImportVCardPermissionsActivitySubcomponent.Factory>() {
        @Override
        public RequestPermissionActivityModule_ContributeRequestImportVCardPermissionsActivityInjector.RequestImportVCardPermissionsActivitySubcomponent.Factory get() {
          return new RequestImportVCardPermissionsActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.messageComposeSubcomponentFactoryProvider = new Provider<MessageComposeModule_ContributeMessageComposeInjector.MessageComposeSubcomponent.Factory>() {
        @Override
        public MessageComposeModule_ContributeMessageComposeInjector.MessageComposeSubcomponent.Factory get() {
          return new MessageComposeSubcomponentFactory(appComponentImpl);
        }
      };
      this.shareVCardActivitySubcomponentFactoryProvider = new Provider<ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector.ShareVCardActivitySubcomponent.Factory>() {
        @Override
        public ShareVCardActivityModule_ContributeShareVCardActivityModuleInjector.ShareVCardActivitySubcomponent.Factory get() {
          return new ShareVCardActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.accountSetupExchangeSubcomponentFactoryProvider = new Provider<AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent.Factory>() {
        @Override
        public AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent.Factory get() {
          return new AccountSetupExchangeSubcomponentFactory(appComponentImpl);
        }
      };
      this.accountSettingsActivitySubcomponentFactoryProvider = new Provider<AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent.Factory>() {
        @Override
        public AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent.Factory get() {
          return new AccountSettingsActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.availabilityActivitySubcomponentFactoryProvider = new Provider<AvailabilityActivityModule_ContributeAvailabilityInjector.AvailabilityActivitySubcomponent.Factory>() {
        @Override
        public AvailabilityActivityModule_ContributeAvailabilityInjector.AvailabilityActivitySubcomponent.Factory get() {
          return new AvailabilityActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.selectCalendarsColorsActivitySubcomponentFactoryProvider = new Provider<SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector.SelectCalendarsColorsActivitySubcomponent.Factory>() {
        @Override
        public SelectCalendarsColorsActivityModule_ContributeSelectCalendarsColorsActivityInjector.SelectCalendarsColorsActivitySubcomponent.Factory get() {
          return new SelectCalendarsColorsActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.serverSettingActivitySubcomponentFactoryProvider = new Provider<ServerSettingsActivityModule_ContributeServerSettingsActivityInjector.ServerSettingActivitySubcomponent.Factory>() {
        @Override
        public ServerSettingsActivityModule_ContributeServerSettingsActivityInjector.ServerSettingActivitySubcomponent.Factory get() {
          return new ServerSettingActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.emailClassificationActivitySubcomponentFactoryProvider = new Provider<EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector.EmailClassificationActivitySubcomponent.Factory>() {
        @Override
        public EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector.EmailClassificationActivitySubcomponent.Factory get() {
          return new EmailClassificationActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.accountPreferencesActivitySubcomponentFactoryProvider = new Provider<AccountPreferencesActivityModule_ContributeAccountPreferencesActivity.AccountPreferencesActivitySubcomponent.Factory>() {
        @Override
        public AccountPreferencesActivityModule_ContributeAccountPreferencesActivity.AccountPreferencesActivitySubcomponent.Factory get() {
          return new AccountPreferencesActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.fullScreenWebActivitySubcomponentFactoryProvider = new Provider<FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector.FullScreenWebActivitySubcomponent.Factory>() {
        @Override
        public FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector.FullScreenWebActivitySubcomponent.Factory get() {
          return new FullScreenWebActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.addCertificateActivitySubcomponentFactoryProvider = new Provider<AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent.Factory>() {
        @Override
        public AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent.Factory get() {
          return new AddCertificateActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.addDelegatedCalendarActivitySubcomponentFactoryProvider = new Provider<DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent.Factory>() {
        @Override
        public DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent.Factory get() {
          return new AddDelegatedCalendarActivitySubcomponentFactory(appComponentImpl);
        }
      };
      this.settingsDelegatedCalendarDialogSubcomponentFactoryProvider = new Provider<DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent.Factory>() {
        @Override
        public DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent.Factory get() {
          return new SettingsDelegatedCalendarDialogSubcomponentFactory(appComponentImpl);
        }
      };
      this.messageListFragmentSubcomponentFactoryProvider = new Provider<MessageListFragmentModule_ContributeMessageListInjector.MessageListFragmentSubcomponent.Factory>() {
        @Override
        public MessageListFragmentModule_ContributeMessageListInjector.MessageListFragmentSubcomponent.Factory get() {
          return new MessageListFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.editNoteFragmentSubcomponentFactoryProvider = new Provider<EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent.Factory>() {
        @Override
        public EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent.Factory get() {
          return new EditNoteFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.notesListFragmentSubcomponentFactoryProvider = new Provider<NotesListFragmentModule_ContributeNotesListFragmentInjector.NotesListFragmentSubcomponent.Factory>() {
        @Override
        public NotesListFragmentModule_ContributeNotesListFragmentInjector.NotesListFragmentSubcomponent.Factory get() {
          return new NotesListFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.selectCalendarColorFragmentSubcomponentFactoryProvider = new Provider<SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment.SelectCalendarColorFragmentSubcomponent.Factory>() {
        @Override
        public SelectCalendarColorFragmentModule_ContributeSelectCalendarColorFragment.SelectCalendarColorFragmentSubcomponent.Factory get() {
          return new SelectCalendarColorFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.taskListFragmentSubcomponentFactoryProvider = new Provider<TaskListFragmentModule_ContributeTaskListFragmentInjector.TaskListFragmentSubcomponent.Factory>() {
        @Override
        public TaskListFragmentModule_ContributeTaskListFragmentInjector.TaskListFragmentSubcomponent.Factory get() {
          return new TaskListFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.taskInfoFragmentSubcomponentFactoryProvider = new Provider<TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent.Factory>() {
        @Override
        public TaskInfoFragmentModule_ContributeTaskInfoFragmentInjector.TaskInfoFragmentSubcomponent.Factory get() {
          return new TaskInfoFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.addEditTaskFragmentSubcomponentFactoryProvider = new Provider<AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent.Factory>() {
        @Override
        public AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent.Factory get() {
          return new AddEditTaskFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.smimePreferenceFragmentSubcomponentFactoryProvider = new Provider<SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector.SmimePreferenceFragmentSubcomponent.Factory>() {
        @Override
        public SmimePreferenceFragmentModule_ContributeSmimePreferenceFragmentInjector.SmimePreferenceFragmentSubcomponent.Factory get() {
          return new SmimePreferenceFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.messageViewFragmentBaseSubcomponentFactoryProvider = new Provider<MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector.MessageViewFragmentBaseSubcomponent.Factory>() {
        @Override
        public MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector.MessageViewFragmentBaseSubcomponent.Factory get() {
          return new MessageViewFragmentBaseSubcomponentFactory(appComponentImpl);
        }
      };
      this.messageViewFragmentSubcomponentFactoryProvider = new Provider<MessageViewFragmentModule_ContributeMessageViewFragmentInjector.MessageViewFragmentSubcomponent.Factory>() {
        @Override
        public MessageViewFragmentModule_ContributeMessageViewFragmentInjector.MessageViewFragmentSubcomponent.Factory get() {
          return new MessageViewFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.messagePagerFragmentSubcomponentFactoryProvider = new Provider<MessageViewFragmentModule_ContributeMessagePagerFragmentInjector.MessagePagerFragmentSubcomponent.Factory>() {
        @Override
        public MessageViewFragmentModule_ContributeMessagePagerFragmentInjector.MessagePagerFragmentSubcomponent.Factory get() {
          return new MessagePagerFragmentSubcomponentFactory(appComponentImpl);
        }
      };
      this.messageFileViewFragmentSubcomponentFactoryProvider = new Provider<MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector.MessageFileViewFragmentSubcomponent.Factory>() {
        @Override
        public MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector.MessageFileViewFragmentSubcomponent.Factory get() {
          return new MessageFileViewFragmentSubcomponentFactory(appComponentImpl);
        }
      };
    }
  }
}
