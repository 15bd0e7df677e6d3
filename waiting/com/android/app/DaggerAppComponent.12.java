package com.android.app;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.activation.ConfigStore;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment;
import com.android.app.settings.module.CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment;
import com.android.app.settings.module.MainPreferencesFragmentModule_ContributeMainPreferencesFragment;
import com.android.email.Clock;
import com.android.email.activity.module.CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector;
import com.android.email.activity.module.ChooseTemplateDialogModule_ContributeChooseTemplateDialog;
import com.android.email.activity.module.EmailActivityModule_ContributeEmailActivityInjector;
import com.android.email.activity.module.EmailProviderModule_ContributeEmailProviderInjector;
import com.android.email.activity.module.EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector;
import com.android.email.activity.module.ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector;
import com.android.email.activity.module.ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeCAFragmentInjector;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector;
import com.android.email.activity.module.MessageComposeModule_ContributeMessageComposeInjector;
import com.android.email.activity.module.MessageListFragmentModule_ContributeMessageListInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessagePagerFragmentInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageViewFragmentInjector;
import com.android.email.activity.module.MoveFragmentModule_ContributeMoveFragmentInjector;
import com.android.email.activity.module.SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector;
import com.android.email.activity.security.classification.EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_MEmailAlasesSettingFragmentInjector;
import com.android.email.di.EasServiceSubcomponent;
import com.android.email.di.EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector;
import com.android.email.di.MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.android.mail.utils.MeetingResponseDelegate;
import com.android.module.MailUpdatesServiceModule_ContributeMailUpdatesService;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.calendar.CalendarTimeZoneManager;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialogModule_ContributeColorSettingsInjector;
import com.elrero.calendar.delegeted.usecase.DCUseCaseImpl;
import com.elrero.calendar.delegeted.usecase.DelegatedCalendarAccountsManager;
import com.elrero.calendar.module.CalendarProviderModule_ContributeCalendarProviderInjector;
import com.elrero.calendar.module.DayFragmentModule_ContributeDayFragmentInjector;
import com.elrero.calendar.module.EditEventFragmentModule_ContributeEditEventFragmentInjector;
import com.elrero.calendar.module.EventInfoActivityModule_ContributeEventActivityInjector;
import com.elrero.calendar.module.EventInfoFragmentModule_ContributeEventInfoFragmentInjector;
import com.elrero.calendar.module.FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector;
import com.elrero.calendar.module.MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.classification.picker.di.ClassificationPickerFragmentModule_ContributeClassificationPickerFragment;
import com.elrero.commoncore.folders.BasicMailboxFragmentModule_ContributeMailboxFragment;
import com.elrero.commoncore.folders.BasicMailboxFragmentModule_ContributeMoveMailboxFragment;
import com.elrero.contacts.di.module.CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector;
import com.elrero.contacts.di.module.CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector;
import com.elrero.contacts.di.module.ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector;
import com.elrero.contacts.di.module.ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector;
import com.elrero.contacts.di.module.ContactEditorFragmentModule_ContributeContactEditorFragmentInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector;
import com.elrero.contacts.di.module.ContactSaveServiceModule_ContributeContactSaveServiceInjector;
import com.elrero.contacts.di.module.ContactSelectionActivityModule_ContributeContactSelectionActivityInjector;
import com.elrero.contacts.di.module.ContactsProviderModule_ContributeContactsProviderInjector;
import com.elrero.contacts.di.module.ExportVCardModule_ContributeExportVCardActivityInjector;
import com.elrero.contacts.di.module.ImportVCardActivityModule_ContributeImportVCardActivityInjector;
import com.elrero.contacts.di.module.NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector;
import com.elrero.core.broadcasts.LocalBroadcasts;
import com.elrero.core.security.CertificateManager;
import com.elrero.ews.ui.settings.DMSettingsModule_ContributeSdmVM;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.notes.di.module.EditNoteFragmentModule_ContributeEditNoteFragmentInjector;
import com.elrero.notes.di.module.NoteListActivityModule_ContributeNotesListInjector;
import com.elrero.notes.di.module.NotesListFragmentModule_ContributeNotesListFragmentInjector;
import com.elrero.notes.di.module.NotesProviderModule_ContributeNotesProviderInjector;
import com.elrero.notes.provider.NotesDatabaseHelper;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The implementation type below is private, so code outside this class can reach it only through
 * the AppComponent interface it implements.
 */
public final class DaggerAppComponent {

  /**
   * Private, static and final: it holds no reference to an enclosing instance, cannot be
   * subclassed, and can only be created from within DaggerAppComponent. Every field is a
   * javax.inject.Provider rather than the dependency itself, so no object is built until get() is
   * called on the matching provider.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * None of these fields is final or has an initializer, so each one stays null until it is
     * assigned. Calling get() on a provider before that point throws NullPointerException. Whether
     * repeated get() calls return one shared instance or a new one each time depends on the scope
     * of the binding behind the provider, not on the field type, so callers must not assume
     * either.
     */
    private Provider<CoroutineDispatcher> ioDispatcherProvider;

    /**
     * Because no field has an initializer, the order in which the fields are declared carries no
     * meaning. Any ordering rule between providers, such as one needing another already assigned,
     * belongs to the code that assigns them, and reordering these declarations changes nothing.
     */
    private Provider<ConfigStore> configStoreProvider;

    /**
     * LocalBroadcastManager delivers intents only to receivers registered with it in this same
     * process. A broadcast sent through it is not seen by receivers registered with a Context, and
     * a system broadcast does not reach receivers registered here.
     */
    private Provider<LocalBroadcastManager> localBroadcastManagerProvider;

    private Provider<DbMailboxesRepository> mailboxesRepositoryProvider;

    private Provider<DbMessagesRepository> messagesRepositoryProvider;

    private Provider<NetworkService> networkServiceProvider;

    private Provider<ConnectivityProvider> connectivityProvider;

    private Provider<DraftsBackUpProcessor> draftsBackUpProcessorProvider;

    private Provider<LifecycleHandler> lifecycleHandlerProvider;

    private Provider<LocalBroadcasts> localBroadcastsProvider;

    private Provider<CertificateManager> certificateManagerProvider;

    private Provider<DbContactsRepository> contactsRepositoryProvider;

    /**
     * From here on most fields hold providers of subcomponent factories. Each factory builds a
     * separate subcomponent for one injected type, such as a service, content provider, activity,
     * fragment or dialog. Because the factory itself is reached through a Provider, a subcomponent
     * graph is built only when that type is actually injected, not when the component is set up.
     */
    private Provider<SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector.EmailSyncAdapterServiceSubcomponent.Factory>
        emailSyncAdapterServiceSubcomponentFactoryProvider;

    private Provider<SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector.ContactsSyncAdapterServiceSubcomponent.Factory>
        contactsSyncAdapterServiceSubcomponentFactoryProvider;

    private Provider<SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector.CalendarSyncAdapterServiceSubcomponent.Factory>
        calendarSyncAdapterServiceSubcomponentFactoryProvider;

    private Provider<NotesProviderModule_ContributeNotesProviderInjector.NotesProviderSubcomponent.Factory> notesProviderSubcomponentFactoryProvider;

    private Provider<ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector.ContactEntryListFragmentBaseSubcomponent.Factory>
        contactEntryListFragmentBaseSubcomponentFactoryProvider;

    private Provider<MailUpdatesServiceModule_ContributeMailUpdatesService.MailUpdatesServiceSubcomponent.Factory>
        mailUpdatesServiceSubcomponentFactoryProvider;

    private Provider<MessageComposeModule_ContributeMessageComposeInjector.MessageComposeSubcomponent.Factory> messageComposeSubcomponentFactoryProvider;

    private Provider<EmailProviderModule_ContributeEmailProviderInjector.EmailProviderSubcomponent.Factory> emailProviderSubcomponentFactoryProvider;

    private Provider<ContactsProviderModule_ContributeContactsProviderInjector.ContactsProvider2Subcomponent.Factory>
        contactsProvider2SubcomponentFactoryProvider;

    private Provider<CalendarProviderModule_ContributeCalendarProviderInjector.CalendarProvider2Subcomponent.Factory>
        calendarProvider2SubcomponentFactoryProvider;

    private Provider<CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector.CertificateDetailsFragmentSubcomponent.Factory>
        certificateDetailsFragmentSubcomponentFactoryProvider;

    /**
     * Unlike its neighbours, this provider yields a Builder, not a Factory. A Builder receives its
     * inputs one at a time before build() is called, so a required input that was never set shows
     * up only when the subcomponent is built. A Factory takes all of its inputs in a single call.
     */
    private Provider<EasServiceSubcomponent.Builder> easServiceSubcomponentBuilderProvider;

    private Provider<MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector.MiEasAuthenticatorServiceSubcomponent.Factory>
        miEasAuthenticatorServiceSubcomponentFactoryProvider;

    /**
     * This is a plain dependency provider placed among the factory providers. It hands out the
     * dependency directly rather than a means of building a subcomponent.
     */
    private Provider<CalendarTimeZoneManager> calendarTimeZoneManagerProvider;

    private Provider<ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector.ExchangeDirectoryProviderSubcomponent.Factory>
        exchangeDirectoryProviderSubcomponentFactoryProvider;

    private Provider<ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector.ExchangeExternalDirectoryProviderSubcomponent.Factory>
        exchangeExternalDirectoryProviderSubcomponentFactoryProvider;

    private Provider<MonthByWeekFragmentModule_ContributeMonthByWeekFragmentInjector.MonthByWeekFragmentSubcomponent.Factory>
        monthByWeekFragmentSubcomponentFactoryProvider;

    private Provider<EventInfoFragmentModule_ContributeEventInfoFragmentInjector.EventInfoFragmentSubcomponent.Factory>
        eventInfoFragmentSubcomponentFactoryProvider;

    private Provider<EditEventFragmentModule_ContributeEditEventFragmentInjector.EditEventFragmentSubcomponent.Factory>
        editEventFragmentSubcomponentFactoryProvider;

    private Provider<FullScreenWebActivityModule_ContributeFullScreenWebActivityInjector.FullScreenWebActivitySubcomponent.Factory>
        fullScreenWebActivitySubcomponentFactoryProvider;

    private Provider<DayFragmentModule_ContributeDayFragmentInjector.DayFragmentSubcomponent.Factory> dayFragmentSubcomponentFactoryProvider;

    private Provider<EventInfoActivityModule_ContributeEventActivityInjector.EventInfoActivitySubcomponent.Factory>
        eventInfoActivitySubcomponentFactoryProvider;

    private Provider<CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector.ClearFrequentsDialogSubcomponent.Factory>
        clearFrequentsDialogSubcomponentFactoryProvider;

    private Provider<ColorsSettingsDialogModule_ContributeColorSettingsInjector.ColorsSettingsDialogSubcomponent.Factory>
        colorsSettingsDialogSubcomponentFactoryProvider;

    private Provider<ContactEntryListFragmentBaseModule_ContributeDefaultContactBrowseListFragmentInjector.DefaultContactBrowseListFragmentSubcomponent.Factory>
        defaultContactBrowseListFragmentSubcomponentFactoryProvider;

    private Provider<ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector.ContactPickerFragmentSubcomponent.Factory>
        contactPickerFragmentSubcomponentFactoryProvider;

    /**
     * These two providers hand out concrete types directly, not subcomponent factories, so
     * consumers that inject them receive those exact classes.
     */
    private Provider<DelegatedCalendarAccountsManager> delegatedCalendarAccountsManagerProvider;

    private Provider<DCUseCaseImpl> dCUseCaseImplProvider;

    private Provider<AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment.MainAccountNotificationsPreferenceFragmentSubcomponent.Factory>
        mainAccountNotificationsPreferenceFragmentSubcomponentFactoryProvider;

    private Provider<AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment.MainAccountMailPreferenceFragmentSubcomponent.Factory>
        mainAccountMailPreferenceFragmentSubcomponentFactoryProvider;

    private Provider<AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment.DelegatedAccountMailPreferenceFragmentSubcomponent.Factory>
        delegatedAccountMailPreferenceFragmentSubcomponentFactoryProvider;

    private Provider<AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment.DelegatedAccountNotificationsPreferenceFragmentSubcomponent.Factory>
        delegatedAccountNotificationsPreferenceFragmentSubcomponentFactoryProvider;

    private Provider<MainPreferencesFragmentModule_ContributeMainPreferencesFragment.MainPreferenceFragmentSubcomponent.Factory>
        mainPreferenceFragmentSubcomponentFactoryProvider;

    private Provider<CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment.CalendarSettingsFragmentSubcomponent.Factory>
        calendarSettingsFragmentSubcomponentFactoryProvider;

    private Provider<EmailAliasesModule_MEmailAlasesSettingFragmentInjector.EmailAlasesSettingFragmentSubcomponent.Factory>
        emailAlasesSettingFragmentSubcomponentFactoryProvider;

    private Provider<BasicMailboxFragmentModule_ContributeMailboxFragment.MailboxFragmentSubcomponent.Factory> mailboxFragmentSubcomponentFactoryProvider;

    private Provider<BasicMailboxFragmentModule_ContributeMoveMailboxFragment.MoveMailboxAdapterSubcomponent.Factory>
        moveMailboxAdapterSubcomponentFactoryProvider;

    private Provider<GeneralPreferenceFragmentsModule_ContributeGeneralPreferencesFragment.GeneralPreferencesFragmentSubcomponent.Factory>
        generalPreferencesFragmentSubcomponentFactoryProvider;

    private Provider<GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment.MailGeneralPreferenceFragmentSubcomponent.Factory>
        mailGeneralPreferenceFragmentSubcomponentFactoryProvider;

    private Provider<CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent.Factory>
        callSubjectDialogSubcomponentFactoryProvider;

    private Provider<MessageViewFragmentModule_ContributeMessagePagerFragmentInjector.MessagePagerFragmentSubcomponent.Factory>
        messagePagerFragmentSubcomponentFactoryProvider;

    private Provider<MessageViewFragmentModule_ContributeMessageViewFragmentInjector.MessageViewFragmentSubcomponent.Factory>
        messageViewFragmentSubcomponentFactoryProvider;

    private Provider<MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector.MessageViewFragmentBaseSubcomponent.Factory>
        messageViewFragmentBaseSubcomponentFactoryProvider;

    private Provider<SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog.CertificatesDialogSubcomponent.Factory>
        certificatesDialogSubcomponentFactoryProvider;

    private Provider<KeystoreFragmentModule_ContributeCAFragmentInjector.CertificateAuthoritiesFragmentSubcomponent.Factory>
        certificateAuthoritiesFragmentSubcomponentFactoryProvider;

    private Provider<KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector.MyKeystoreFragmentSubcomponent.Factory>
        myKeystoreFragmentSubcomponentFactoryProvider;

    private Provider<EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent.Factory> emailActivitySubcomponentFactoryProvider;

    private Provider<MessageListFragmentModule_ContributeMessageListInjector.MessageListFragmentSubcomponent.Factory>
        messageListFragmentSubcomponentFactoryProvider;

    private Provider<EditNoteFragmentModule_ContributeEditNoteFragmentInjector.EditNoteFragmentSubcomponent.Factory>
        editNoteFragmentSubcomponentFactoryProvider;

    private Provider<EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector.EnterPasswordFragmentSubcomponent.Factory>
        enterPasswordFragmentSubcomponentFactoryProvider;

    private Provider<NoteListActivityModule_ContributeNotesListInjector.NotesListActivitySubcomponent.Factory>
        notesListActivitySubcomponentFactoryProvider;

    private Provider<MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector.MessageFileViewFragmentSubcomponent.Factory>
        messageFileViewFragmentSubcomponentFactoryProvider;

    private Provider<MoveFragmentModule_ContributeMoveFragmentInjector.MoveFragmentSubcomponent.Factory> moveFragmentSubcomponentFactoryProvider;

    private Provider<NotesListFragmentModule_ContributeNotesListFragmentInjector.NotesListFragmentSubcomponent.Factory>
        notesListFragmentSubcomponentFactoryProvider;

    private Provider<ChooseTemplateDialogModule_ContributeChooseTemplateDialog.ChooseTemplateDialogSubcomponent.Factory>
        chooseTemplateDialogSubcomponentFactoryProvider;

    private Provider<DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent.Factory>
        dMSettingsDialogSubcomponentFactoryProvider;

    private Provider<ContactEditorFragmentModule_ContributeContactEditorFragmentInjector.ContactEditorFragmentSubcomponent.Factory>
        contactEditorFragmentSubcomponentFactoryProvider;

    private Provider<ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent.Factory>
        contactEditorSpringBoardActivitySubcomponentFactoryProvider;

    private Provider<ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent.Factory>
        contactEditorActivitySubcomponentFactoryProvider;

    private Provider<ImportVCardActivityModule_ContributeImportVCardActivityInjector.ImportVCardActivitySubcomponent.Factory>
        importVCardActivitySubcomponentFactoryProvider;

    private Provider<ExportVCardModule_ContributeExportVCardActivityInjector.ExportVCardActivitySubcomponent.Factory>
        exportVCardActivitySubcomponentFactoryProvider;

    private Provider<ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent.Factory>
        contactSelectionActivitySubcomponentFactoryProvider;

    private Provider<NfcImportVCardActivityModule_ContributeNfcImportVCardActivityInjector.NfcImportVCardActivitySubcomponent.Factory>
        nfcImportVCardActivitySubcomponentFactoryProvider;

    private Provider<EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector.EmailBroadcastProcessorJobServiceSubcomponent.Factory>
        emailBroadcastProcessorJobServiceSubcomponentFactoryProvider;

    private Provider<ContactSaveServiceModule_ContributeContactSaveServiceInjector.ContactSaveServiceSubcomponent.Factory>
        contactSaveServiceSubcomponentFactoryProvider;

    private Provider<EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector.EmailClassificationActivitySubcomponent.Factory>
        emailClassificationActivitySubcomponentFactoryProvider;

    /**
     * The classification finder and store are exposed as separate providers. A consumer can
     * therefore depend on either one without pulling in the other.
     */
    private Provider<ClassificationFinder> classificationFinderProvider;

    private Provider<ClassificationStore> classificationStoreProvider;

    private Provider<ClassificationPickerFragmentModule_ContributeClassificationPickerFragment.ClassificationPickerFragmentSubcomponent.Factory>
        classificationPickerFragmentSubcomponentFactoryProvider;

    /**
     * The clock comes from its own provider, so any class that injects it takes the current time
     * from whatever binding supplies this provider.
     */
    private Provider<Clock> clockProvider;

    private Provider<NotesDatabaseHelper> notesDatabaseHelperProvider;

    private Provider<MeetingResponseDelegate> meetingResponseDelegateProvider;
  }
}
