package com.android.app;
import com.android.activation.ActivationActivity;
import com.android.activation.module.ActivationActivityModule_ContributeActivationActivityInjector;
import com.android.app.settings.activity.AccountPreferencesActivity;
import com.android.app.settings.fragment.AccountPreferenceFragment;
import com.android.app.settings.fragment.CalendarSettingsFragment;
import com.android.app.settings.fragment.GeneralPreferencesFragment;
import com.android.app.settings.fragment.MailGeneralPreferenceFragment;
import com.android.app.settings.fragment.MainPreferenceFragment;
import com.android.app.settings.fragment.NotificationGeneralPreferenceFragment;
import com.android.app.settings.fragment.TroubleshootingSettingsFragment;
import com.android.app.settings.fragment.mail.DelegatedAccountMailPreferenceFragment;
import com.android.app.settings.fragment.mail.MainAccountMailPreferenceFragment;
import com.android.app.settings.fragment.notification.DelegatedAccountNotificationsPreferenceFragment;
import com.android.app.settings.fragment.notification.MainAccountNotificationsPreferenceFragment;
import com.android.app.settings.module.AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment;
import com.android.app.settings.module.AccountPreferencesActivityModule_ContributeAccountPreferencesActivity;
import com.android.app.settings.module.CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment;
import com.android.email.NotificationBroadcastService;
import com.android.email.activity.EmailActivity;
import com.android.email.activity.MessageCompose;
import com.android.email.activity.MessageFileViewFragment;
import com.android.email.activity.MessageListFragment;
import com.android.email.activity.MessagePagerFragment;
import com.android.email.activity.MessageViewFragment;
import com.android.email.activity.MessageViewFragmentBase;
import com.android.email.activity.MoveFragment;
import com.android.email.activity.SmimeDialogFragment;
import com.android.email.activity.Welcome;
import com.android.email.activity.add_certificates.AddKeystoreCertificateFragment;
import com.android.email.activity.add_certificates.SearchCertificateInGalFragment;
import com.android.email.activity.module.AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector;
import com.android.email.activity.module.AccountSecurityModule_ContributeAccountSecurityInjector;
import com.android.email.activity.module.AccountServiceModule_ContributeAccountServiceInjector;
import com.android.email.activity.module.AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector;
import com.android.email.activity.module.AccountSetupExchangeModule_ContributeServerSettingsActivityInjector;
import com.android.email.activity.module.AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector;
import com.android.email.activity.recipients_certificates.list.RecipientsListFragment;
import com.android.email.activity.security.CertificateAuthoritiesFragment;
import com.android.email.activity.security.CertificateDetailsFragment;
import com.android.email.activity.security.CertificatesDialog;
import com.android.email.activity.security.MyKeystoreFragment;
import com.android.email.activity.security.SmimePreferenceFragment;
import com.android.email.activity.security.UsersKeystoreFragment;
import com.android.email.activity.security.aip.RightManagementTemplatesFragment;
import com.android.email.activity.security.classification.EmailClassificationActivity;
import com.android.email.activity.setup.AboutFragmentModule_AboutFragment;
import com.android.email.activity.setup.AccountCheckSettingsFragment;
import com.android.email.activity.setup.AccountSecurity;
import com.android.email.activity.setup.AccountSettingsActivity;
import com.android.email.activity.setup.AccountSetupExchange;
import com.android.email.activity.setup.EnterPasswordFragment;
import com.android.email.activity.setup.ServerSettingActivity;
import com.android.email.activity.setup.ServerSettingsFragment;
import com.android.email.activity.setup.email_aliases.EmailAlasesSettingFragment;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_AddKeystoreCertificateFragment;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingFragment;
import com.android.email.activity.templates.ChooseTemplateDialog;
import com.android.email.provider.EmailProvider;
import com.android.email.service.AccountService;
import com.android.email.service.EmailBroadcastProcessorJobService;
import com.android.email.service.MiEasAuthenticatorService;
import com.android.email.service.PolicyService;
import com.android.email.service.attachment.AttachmentDownloadJobIntentService;
import com.android.emailcommon.utility.OnMyPackageReplacedReceiver;
import com.android.exchange.provider.ExchangeDirectoryProvider;
import com.android.exchange.provider.ExchangeExternalDirectoryProvider;
import com.android.exchange.service.CalendarSyncAdapterService;
import com.android.exchange.service.ContactsSyncAdapterService;
import com.android.exchange.service.EasService;
import com.android.exchange.service.EmailSyncAdapterService;
import com.android.exchange.service.NotesSyncAdapterService;
import com.android.exchange.service.TasksSyncAdapterService;
import com.google.common.collect.ImmutableMap;
import com.elrero.androidcommon.settings.StorageProvider;
import com.elrero.calendar.CalendarActivity;
import com.elrero.calendar.DayFragment;
import com.elrero.calendar.EventInfoActivity;
import com.elrero.calendar.EventInfoFragment;
import com.elrero.calendar.FullScreenWebActivity;
import com.elrero.calendar.agenda.AgendaFragment;
import com.elrero.calendar.alerts.AlertActivity;
import com.elrero.calendar.alerts.AlertReceiver;
import com.elrero.calendar.alerts.SnoozeAlarmsService;
import com.elrero.calendar.calendar_color.SelectCalendarColorFragment;
import com.elrero.calendar.calendar_color.SelectCalendarsColorsActivity;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialog;
import com.elrero.calendar.check_availability.AvailabilityActivity;
import com.elrero.calendar.check_availability.AvailabilityFragment;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarActivity;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity;
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarDialog;
import com.elrero.calendar.event.EditEventFragment;
import com.elrero.calendar.module.AgendaFragmentModule_ContributeAgendaFragmentInjector;
import com.elrero.calendar.module.AlertActivityModule_ContributeAlertActivityInjector;
import com.elrero.calendar.module.AlertReceiverModule_ContributeAlertReceiverInjector;
import com.elrero.calendar.module.AvailabilityActivityModule_ContributeAvailabilityInjector;
import com.elrero.calendar.module.AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector;
import com.elrero.calendar.module.CalendarActivityModule_ContributeCalendarActivityInjector;
import com.elrero.calendar.module.CalendarProviderModule_ContributeCalendarProviderInjector;
import com.elrero.calendar.month.MonthByWeekFragment;
import com.elrero.calendar.provider.CalendarProvider2;
import com.elrero.classification.picker.ClassificationPickerFragment;
import com.elrero.commoncore.folders.MailboxFragment;
import com.elrero.commoncore.folders.MoveMailboxAdapter;
import com.elrero.commoncore.folders.SyncMailboxFragment;
import com.elrero.commoncore.settings.AboutFragment;
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment;
import com.elrero.contacts.ContactSaveService;
import com.elrero.contacts.SimImportService;
import com.elrero.contacts.activities.AttachPhotoActivity;
import com.elrero.contacts.activities.ContactEditorActivity;
import com.elrero.contacts.activities.ContactEditorSpringBoardActivity;
import com.elrero.contacts.activities.ContactSelectionActivity;
import com.elrero.contacts.activities.PeopleActivity;
import com.elrero.contacts.activities.RequestImportVCardPermissionsActivity;
import com.elrero.contacts.activities.RequestPermissionsActivity;
import com.elrero.contacts.activities.RequestPermissionsActivityBase;
import com.elrero.contacts.activities.ShowOrCreateActivity;
import com.elrero.contacts.di.module.AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector;
import com.elrero.contacts.dialog.CallSubjectDialog;
import com.elrero.contacts.dialog.ClearFrequentsDialog;
import com.elrero.contacts.editor.ContactEditorFragment;
import com.elrero.contacts.editor.PickRawContactDialogFragment;
import com.elrero.contacts.list.ContactEntryListFragmentBase;
import com.elrero.contacts.list.ContactPickerFragment;
import com.elrero.contacts.list.DefaultContactBrowseListFragment;
import com.elrero.contacts.list.PhoneNumberPickerFragment;
import com.elrero.contacts.provider.ContactsProvider2;
import com.elrero.contacts.quickcontact.QuickContactActivity;
import com.elrero.contacts.vcard.ExportVCardActivity;
import com.elrero.contacts.vcard.ImportVCardActivity;
import com.elrero.contacts.vcard.NfcImportVCardActivity;
import com.elrero.contacts.vcard.SelectAccountActivity;
import com.elrero.contacts.vcard.ShareVCardActivity;
import com.elrero.contacts.vcard.VCardService;
import com.elrero.core.security.keychain.AddCertificateActivity;
import com.elrero.core.security.keychain.AddCertificateActivityModule_ContributeCalendarActivityInjector;
import com.elrero.delegated.add.AddDelegatedMailboxVMModule_ContributeFragmentInjector;
import com.elrero.delegated.add.AddDelegatedMailboxViewModel;
import com.elrero.ews.ui.settings.DMSettingsDialog;
import com.elrero.notes.provider.NotesProvider;
import com.elrero.notes.ui.EditNoteFragment;
import com.elrero.notes.ui.NotesListActivity;
import com.elrero.notes.ui.NotesListFragment;
import com.elrero.sync.MailUpdatesService;
import com.elrero.tasks.TaskNotificationReceiver;
import com.elrero.tasks.di.module.AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector;
import com.elrero.tasks.di.module.AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector;
import com.elrero.tasks.newedittask.AddEditTaskActivity;
import com.elrero.tasks.newedittask.AddEditTaskFragment;
import com.elrero.tasks.provider.TasksProvider;
import com.elrero.tasks.taskinfo.TaskInfoActivity;
import com.elrero.tasks.taskinfo.TaskInfoFragment;
import com.elrero.tasks.ui.tasklist.TaskListActivity;
import com.elrero.tasks.ui.tasklist.TaskListFragment;

import dagger.android.AndroidInjector;

import java.util.Map;

import javax.inject.Provider;

/**
 * Final holder for the app's object graph; the bindings themselves live in AppComponentImpl below,
 * and being final means no subclass can change that graph's shape.
 */
public final class DaggerAppComponent {
  /**
   * Static, so an instance carries no hidden reference to a DaggerAppComponent object. Private, so
   * only code inside DaggerAppComponent can create it. Each field below holds a Provider of one
   * subcomponent factory, and the map method turns those fields into the class-to-factory table
   * that dagger.android consults when an activity, fragment, service, receiver or provider asks to
   * be injected.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Every factory-provider field must be assigned before the map method runs.
     * ImmutableMap.Builder.put throws NullPointerException on a null value, so one field still
     * null at that point fails the whole map, not just its own entry. This one serves the
     * CalendarProvider2 key.
     */
    private Provider<CalendarProviderModule_ContributeCalendarProviderInjector.CalendarProvider2Subcomponent.Factory>

        calendarProvider2SubcomponentFactoryProvider;

    /**
     * Backs the last map entry, AddDelegatedMailboxViewModel. The map's key type is Class<?>, so a
     * view model can sit beside activities, fragments, services and providers; it is looked up the
     * same way, by its exact class.
     */
    private Provider<AddDelegatedMailboxVMModule_ContributeFragmentInjector.AddDelegatedMailboxViewModelSubcomponent.Factory>

        addDelegatedMailboxViewModelSubcomponentFactoryProvider;

    /**
     * Feeds the AttachmentDownloadJobIntentService entry. The field is a Provider rather than a
     * factory, so building the map calls no get() and creates no factory; one is fetched only when
     * this key is looked up and used.
     */
    private Provider<AttachmentServiceModule_ContributeAttachmentDownloadJobIntentServiceInjector.AttachmentDownloadJobIntentServiceSubcomponent.Factory>

        attachmentDownloadJobIntentServiceSubcomponentFactoryProvider;

    /**
     * Serves only the AccountSecurity key. AccountSecurity.SecurityNeededDialog is a separate
     * Class object with its own entry and its own provider, so changing how one is injected does
     * not touch the other.
     */
    private Provider<AccountSecurityModule_ContributeAccountSecurityInjector.AccountSecuritySubcomponent.Factory>

        accountSecuritySubcomponentFactoryProvider;

    /**
     * The key this provider serves is AccountSettingsActivity. ServerSettingActivity is a separate
     * key with its own provider, so when re-keying, follow the map entries rather than the
     * enclosing module's name.
     */
    private Provider<AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent.Factory>

        accountSettingsActivitySubcomponentFactoryProvider;

    /**
     * Serves AccountPreferencesActivity only. The AccountPreferenceFragment it may host has its
     * own entry, because injecting an activity does not inject the fragments inside it.
     */
    private Provider<AccountPreferencesActivityModule_ContributeAccountPreferencesActivity.AccountPreferencesActivitySubcomponent.Factory>

        accountPreferencesActivitySubcomponentFactoryProvider;

    /**
     * Mapped under AddKeystoreCertificateFragment even though its enclosing module is
     * EmailAliasesModule. The map entry, not the module name, decides which class this factory
     * injects.
     */
    private Provider<EmailAliasesModule_AddKeystoreCertificateFragment.AddKeystoreCertificateFragmentSubcomponent.Factory>

        addKeystoreCertificateFragmentSubcomponentFactoryProvider;

    /**
     * Serves the AgendaFragment key, whose entry sits among the calendar fragments beside
     * EventInfoFragment.
     */
    private Provider<AgendaFragmentModule_ContributeAgendaFragmentInjector.AgendaFragmentSubcomponent.Factory>

        agendaFragmentSubcomponentFactoryProvider;

    /**
     * Serves CalendarSettingsFragment. That settings fragment is keyed on its own and not through
     * its hosting activity, for the same reason as the other fragment entries.
     */
    private Provider<CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment.CalendarSettingsFragmentSubcomponent.Factory>

        calendarSettingsFragmentSubcomponentFactoryProvider;

    /**
     * Serves AccountSetupExchange. AccountCheckSettingsFragment, used during the same account
     * setup, still needs its own entry, since lookup is per class.
     */
    private Provider<AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent.Factory>

        accountSetupExchangeSubcomponentFactoryProvider;

    /**
     * Serves the AccountService key among the service entries. A service must have an entry here
     * before it can be injected, just like an activity.
     */
    private Provider<AccountServiceModule_ContributeAccountServiceInjector.AccountServiceSubcomponent.Factory>

        accountServiceSubcomponentFactoryProvider;

    /**
     * Serves AccountCheckSettingsFragment only; a fragment subclass of it would need an entry of
     * its own.
     */
    private Provider<AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector.AccountCheckSettingsFragmentSubcomponent.Factory>

        accountCheckSettingsFragmentSubcomponentFactoryProvider;

    /**
     * Serves AlertActivity. AlertReceiver shares the prefix but is a different key with the
     * provider on the next field; neither entry covers the other.
     */
    private Provider<AlertActivityModule_ContributeAlertActivityInjector.AlertActivitySubcomponent.Factory>

        alertActivitySubcomponentFactoryProvider;

    /**
     * Serves AlertReceiver. Broadcast receivers sit in the same map as activities;
     * TaskNotificationReceiver and OnMyPackageReplacedReceiver have their own entries.
     */
    private Provider<AlertReceiverModule_ContributeAlertReceiverInjector.AlertReceiverSubcomponent.Factory>

        alertReceiverSubcomponentFactoryProvider;

    /**
     * Serves AboutFragment. Its enclosing module is AboutFragmentModule_AboutFragment, with no
     * Contribute prefix; only the key in the map ties it to the fragment.
     */
    private Provider<AboutFragmentModule_AboutFragment.AboutFragmentSubcomponent.Factory>

        aboutFragmentSubcomponentFactoryProvider;

    /**
     * Serves CalendarActivity. The next field's module also carries a
     * ContributeCalendarActivityInjector name but is bound to AddCertificateActivity, so the two
     * must not be merged or swapped.
     */
    private Provider<CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent.Factory>

        calendarActivitySubcomponentFactoryProvider;

    /**
     * Serves AddCertificateActivity despite the calendar wording in its module's name; the map
     * entry decides the class.
     */
    private Provider<AddCertificateActivityModule_ContributeCalendarActivityInjector.AddCertificateActivitySubcomponent.Factory>

        addCertificateActivitySubcomponentFactoryProvider;

    /**
     * Serves AvailabilityFragment. AvailabilityActivity has a separate field and key; injecting
     * the activity leaves the fragment uninjected without this entry.
     */
    private Provider<AvailabilityFragmentModule_ContributeAvailabilityFragmentInjector.AvailabilityFragmentSubcomponent.Factory>

        availabilityFragmentSubcomponentFactoryProvider;

    /**
     * Serves AddEditTaskActivity. Its fragment, AddEditTaskFragment, is a distinct key with its
     * own provider further down.
     */
    private Provider<AddEditTaskActivityModule_ContributeAddEditTaskActivityInjector.AddEditTaskActivitySubcomponent.Factory>

        addEditTaskActivitySubcomponentFactoryProvider;

    /**
     * Serves AccountPreferenceFragment, one of several preference fragments, each listed under its
     * own class.
     */
    private Provider<AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment.AccountPreferenceFragmentSubcomponent.Factory>

        accountPreferenceFragmentSubcomponentFactoryProvider;

    /**
     * Serves AddDelegatedCalendarActivity. SettingsDelegatedCalendarDialog, from the same area, is
     * keyed separately.
     */
    private Provider<DelegatedCalendarFragmentBindModule_ContributeAddDelegatedCalendarActivity.AddDelegatedCalendarActivitySubcomponent.Factory>

        addDelegatedCalendarActivitySubcomponentFactoryProvider;

    /**
     * Serves ActivationActivity, the first key put into the map.
     */
    private Provider<ActivationActivityModule_ContributeActivationActivityInjector.ActivationActivitySubcomponent.Factory>

        activationActivitySubcomponentFactoryProvider;

    /**
     * Serves AddEditTaskFragment; see the activity counterpart above for why both need entries.
     */
    private Provider<AddEditTaskFragmentModule_ContributeAddEditTaskFragmentInjector.AddEditTaskFragmentSubcomponent.Factory>

        addEditTaskFragmentSubcomponentFactoryProvider;

    /**
     * Serves AvailabilityActivity; the matching fragment has its own field further up.
     */
    private Provider<AvailabilityActivityModule_ContributeAvailabilityInjector.AvailabilityActivitySubcomponent.Factory>

        availabilityActivitySubcomponentFactoryProvider;

    /**
     * Serves AttachPhotoActivity among the contacts activities.
     */
    private Provider<AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector.AttachPhotoActivitySubcomponent.Factory>

        attachPhotoActivitySubcomponentFactoryProvider;

    /**
     * Builds the table dagger.android uses to find the injector factory for an object. Lookup is
     * by the object's exact runtime class, so a subclass is not covered by its superclass's entry.
     * That is why RequestPermissionsActivityBase and RequestPermissionsActivity,
     * MessageViewFragmentBase and MessageViewFragment, and ContactEntryListFragmentBase each
     * appear as keys. A new map is built on every call. The result is immutable, so put or remove
     * on it throws UnsupportedOperationException.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      // The expected size of 130 is exactly the number of put calls below; update it when adding
      // or removing a key. It is only a presizing hint, so a wrong number costs an internal resize
      // rather than a failure. Adding the same class twice makes build() throw
      // IllegalArgumentException, so each class may appear only once. Every value goes through a
      // raw (Provider) cast, so the compiler does not check that a factory really belongs to the
      // class it is keyed under; a wrong pairing is not caught when this compiles.
      // TroubleshootingSettingsFragment and EasService take builder-typed providers rather than
      // factory-typed ones. That fits because AndroidInjector.Builder implements
      // AndroidInjector.Factory. Iteration follows insertion order, which has no effect on lookup.
      return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(
              130)
          .put(
              ActivationActivity.class,
              (Provider) activationActivitySubcomponentFactoryProvider)
          .put(
              EventInfoActivity.class,
              (Provider) eventInfoActivitySubcomponentFactoryProvider)
          .put(
              PeopleActivity.class,
              (Provider) peopleActivitySubcomponentFactoryProvider)
          .put(
              EmailActivity.class,
              (Provider) emailActivitySubcomponentFactoryProvider)
          .put(
              CalendarActivity.class,
              (Provider) calendarActivitySubcomponentFactoryProvider)
          .put(
              TaskListActivity.class,
              (Provider) taskListActivitySubcomponentFactoryProvider)
          .put(
              NotesListActivity.class,
              (Provider) notesListActivitySubcomponentFactoryProvider)
          .put(
              TaskInfoActivity.class,
              (Provider) taskInfoActivitySubcomponentFactoryProvider)
          .put(
              AddEditTaskActivity.class,
              (Provider) addEditTaskActivitySubcomponentFactoryProvider)
          .put(AlertActivity.class, (Provider) alertActivitySubcomponentFactoryProvider)
          .put(Welcome.class, (Provider) welcomeSubcomponentFactoryProvider)
          .put(
              QuickContactActivity.class,
              (Provider) quickContactActivitySubcomponentFactoryProvider)
          .put(CallSubjectDialog.class, (Provider) callSubjectDialogSubcomponentFactoryProvider)
          .put(
              ImportVCardActivity.class,
              (Provider) importVCardActivitySubcomponentFactoryProvider)
          .put(
              AttachPhotoActivity.class,
              (Provider) attachPhotoActivitySubcomponentFactoryProvider)
          .put(
              SelectAccountActivity.class,
              (Provider) selectAccountActivitySubcomponentFactoryProvider)
          .put(
              ContactEditorActivity.class,
              (Provider) contactEditorActivitySubcomponentFactoryProvider)
          .put(
              ContactEditorSpringBoardActivity.class,
              (Provider) contactEditorSpringBoardActivitySubcomponentFactoryProvider)
          .put(
              ContactSelectionActivity.class,
              (Provider) contactSelectionActivitySubcomponentFactoryProvider)
          .put(
              ShowOrCreateActivity.class,
              (Provider) showOrCreateActivitySubcomponentFactoryProvider)
          .put(
              ExportVCardActivity.class,
              (Provider) exportVCardActivitySubcomponentFactoryProvider)
          .put(
              NfcImportVCardActivity.class,
              (Provider) nfcImportVCardActivitySubcomponentFactoryProvider)
          .put(
              RequestPermissionsActivityBase.class,
              (Provider) requestPermissionsActivityBaseSubcomponentFactoryProvider)
          .put(
              RequestPermissionsActivity.class,
              (Provider) requestPermissionsActivitySubcomponentFactoryProvider)
          .put(
              RequestImportVCardPermissionsActivity.class,
              (Provider) requestImportVCardPermissionsActivitySubcomponentFactoryProvider)
          .put(
              MessageCompose.class,
              (Provider) messageComposeSubcomponentFactoryProvider)
          .put(
              ShareVCardActivity.class,
              (Provider) shareVCardActivitySubcomponentFactoryProvider)
          .put(
              AccountSetupExchange.class,
              (Provider) accountSetupExchangeSubcomponentFactoryProvider)
          .put(
              AccountSettingsActivity.class,
              (Provider) accountSettingsActivitySubcomponentFactoryProvider)
          .put(
              AvailabilityActivity.class,
              (Provider) availabilityActivitySubcomponentFactoryProvider)
          .put(
              SelectCalendarsColorsActivity.class,
              (Provider) selectCalendarsColorsActivitySubcomponentFactoryProvider)
          .put(
              ServerSettingActivity.class,
              (Provider) serverSettingActivitySubcomponentFactoryProvider)
          .put(
              EmailClassificationActivity.class,
              (Provider) emailClassificationActivitySubcomponentFactoryProvider)
          .put(
              AccountPreferencesActivity.class,
              (Provider) accountPreferencesActivitySubcomponentFactoryProvider)
          .put(
              FullScreenWebActivity.class,
              (Provider) fullScreenWebActivitySubcomponentFactoryProvider)
          .put(
              AddCertificateActivity.class,
              (Provider) addCertificateActivitySubcomponentFactoryProvider)
          .put(
              AddDelegatedCalendarActivity.class,
              (Provider) addDelegatedCalendarActivitySubcomponentFactoryProvider)
          .put(
              SettingsDelegatedCalendarDialog.class,
              (Provider) settingsDelegatedCalendarDialogSubcomponentFactoryProvider)
          .put(
              MessageListFragment.class,
              (Provider) messageListFragmentSubcomponentFactoryProvider)
          .put(EditNoteFragment.class, (Provider) editNoteFragmentSubcomponentFactoryProvider)
          .put(
              NotesListFragment.class,
              (Provider) notesListFragmentSubcomponentFactoryProvider)
          .put(
              SelectCalendarColorFragment.class,
              (Provider) selectCalendarColorFragmentSubcomponentFactoryProvider)
          .put(
              TaskListFragment.class,
              (Provider) taskListFragmentSubcomponentFactoryProvider)
          .put(
              TaskInfoFragment.class,
              (Provider) taskInfoFragmentSubcomponentFactoryProvider)
          .put(
              AddEditTaskFragment.class,
              (Provider) addEditTaskFragmentSubcomponentFactoryProvider)
          .put(
              SmimePreferenceFragment.class,
              (Provider) smimePreferenceFragmentSubcomponentFactoryProvider)
          .put(
              MessageViewFragmentBase.class,
              (Provider) messageViewFragmentBaseSubcomponentFactoryProvider)
          .put(
              MessageViewFragment.class,
              (Provider) messageViewFragmentSubcomponentFactoryProvider)
          .put(
              MessagePagerFragment.class,
              (Provider) messagePagerFragmentSubcomponentFactoryProvider)
          .put(
              MessageFileViewFragment.class,
              (Provider) messageFileViewFragmentSubcomponentFactoryProvider)
          .put(
              PickRawContactDialogFragment.class,
              (Provider) pickRawContactDialogFragmentSubcomponentFactoryProvider)
          .put(
              ClearFrequentsDialog.class,
              (Provider) clearFrequentsDialogSubcomponentFactoryProvider)
          .put(
              PhoneNumberPickerFragment.class,
              (Provider) phoneNumberPickerFragmentSubcomponentFactoryProvider)
          .put(
              ContactEditorFragment.class,
              (Provider) contactEditorFragmentSubcomponentFactoryProvider)
          .put(
              DefaultContactBrowseListFragment.class,
              (Provider) defaultContactBrowseListFragmentSubcomponentFactoryProvider)
          .put(
              ContactEntryListFragmentBase.class,
              (Provider) contactEntryListFragmentBaseSubcomponentFactoryProvider)
          .put(
              ContactPickerFragment.class,
              (Provider) contactPickerFragmentSubcomponentFactoryProvider)
          .put(
              AccountSecurity.SecurityNeededDialog.class,
              (Provider) securityNeededDialogSubcomponentFactoryProvider)
          .put(
              SmimeDialogFragment.class,
              (Provider) smimeDialogFragmentSubcomponentFactoryProvider)
          .put(AboutFragment.class, (Provider) aboutFragmentSubcomponentFactoryProvider)
          .put(EditEventFragment.class, (Provider) editEventFragmentSubcomponentFactoryProvider)
          .put(
              OutOfOfficeSettingFragment.class,
              (Provider) outOfOfficeSettingFragmentSubcomponentFactoryProvider)
          .put(
              MyKeystoreFragment.class,
              (Provider) myKeystoreFragmentSubcomponentFactoryProvider)
          .put(
              UsersKeystoreFragment.class,
              (Provider) usersKeystoreFragmentSubcomponentFactoryProvider)
          .put(
              CertificateAuthoritiesFragment.class,
              (Provider) certificateAuthoritiesFragmentSubcomponentFactoryProvider)
          .put(
              SoundListPreferenceDialogFragment.class,
              (Provider) soundListPreferenceDialogFragmentSubcomponentFactoryProvider)
          .put(
              CertificateDetailsFragment.class,
              (Provider) certificateDetailsFragmentSubcomponentFactoryProvider)
          .put(
              ChooseTemplateDialog.class,
              (Provider) chooseTemplateDialogSubcomponentFactoryProvider)
          .put(MoveFragment.class, (Provider) moveFragmentSubcomponentFactoryProvider)
          .put(
              EmailAlasesSettingFragment.class,
              (Provider) emailAlasesSettingFragmentSubcomponentFactoryProvider)
          .put(
              RecipientsListFragment.class,
              (Provider) recipientsListFragmentSubcomponentFactoryProvider)
          .put(
              AddKeystoreCertificateFragment.class,
              (Provider) addKeystoreCertificateFragmentSubcomponentFactoryProvider)
          .put(
              SearchCertificateInGalFragment.class,
              (Provider) searchCertificateInGalFragmentSubcomponentFactoryProvider)
          .put(
              AvailabilityFragment.class,
              (Provider) availabilityFragmentSubcomponentFactoryProvider)
          .put(
              EnterPasswordFragment.class,
              (Provider) enterPasswordFragmentSubcomponentFactoryProvider)
          .put(
              ServerSettingsFragment.class,
              (Provider) serverSettingsFragmentSubcomponentFactoryProvider)
          .put(
              EventInfoFragment.class,
              (Provider) eventInfoFragmentSubcomponentFactoryProvider)
          .put(AgendaFragment.class, (Provider) agendaFragmentSubcomponentFactoryProvider)
          .put(
              TroubleshootingSettingsFragment.class,
              (Provider) troubleshootingSettingsSubcomponentBuilderProvider)
          .put(
              CalendarSettingsFragment.class,
              (Provider) calendarSettingsFragmentSubcomponentFactoryProvider)
          .put(
              RightManagementTemplatesFragment.class,
              (Provider) rightManagementTemplatesFragmentSubcomponentFactoryProvider)
          .put(
              AccountCheckSettingsFragment.class,
              (Provider) accountCheckSettingsFragmentSubcomponentFactoryProvider)
          .put(
              SyncMailboxFragment.class,
              (Provider) syncMailboxFragmentSubcomponentFactoryProvider)
          .put(
              MainPreferenceFragment.class,
              (Provider) mainPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              MainAccountMailPreferenceFragment.class,
              (Provider) mainAccountMailPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              DelegatedAccountMailPreferenceFragment.class,
              (Provider) delegatedAccountMailPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              AccountPreferenceFragment.class,
              (Provider) accountPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              MainAccountNotificationsPreferenceFragment.class,
              (Provider) mainAccountNotificationsPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              DelegatedAccountNotificationsPreferenceFragment.class,
              (Provider) delegatedAccountNotificationsPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              GeneralPreferencesFragment.class,
              (Provider) generalPreferencesFragmentSubcomponentFactoryProvider)
          .put(
              NotificationGeneralPreferenceFragment.class,
              (Provider) notificationGeneralPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              MailGeneralPreferenceFragment.class,
              (Provider) mailGeneralPreferenceFragmentSubcomponentFactoryProvider)
          .put(
              MonthByWeekFragment.class,
              (Provider) monthByWeekFragmentSubcomponentFactoryProvider)
          .put(DayFragment.class, (Provider) dayFragmentSubcomponentFactoryProvider)
          .put(
              ClassificationPickerFragment.class,
              (Provider) classificationPickerFragmentSubcomponentFactoryProvider)
          .put(
              CertificatesDialog.class,
              (Provider) certificatesDialogSubcomponentFactoryProvider)
          .put(DMSettingsDialog.class, (Provider) dMSettingsDialogSubcomponentFactoryProvider)
          .put(
              ColorsSettingsDialog.class,
              (Provider) colorsSettingsDialogSubcomponentFactoryProvider)
          .put(
              MailboxFragment.class,
              (Provider) mailboxFragmentSubcomponentFactoryProvider)
          .put(
              MoveMailboxAdapter.class,
              (Provider) moveMailboxAdapterSubcomponentFactoryProvider)
          .put(
              StorageProvider.class,
              (Provider) storageProviderSubcomponentFactoryProvider)
          .put(
              NotesProvider.class,
              (Provider) notesProviderSubcomponentFactoryProvider)
          .put(
              TasksProvider.class,
              (Provider) tasksProviderSubcomponentFactoryProvider)
          .put(EmailProvider.class, (Provider) emailProviderSubcomponentFactoryProvider)
          .put(
              ExchangeDirectoryProvider.class,
              (Provider) exchangeDirectoryProviderSubcomponentFactoryProvider)
          .put(
              ExchangeExternalDirectoryProvider.class,
              (Provider) exchangeExternalDirectoryProviderSubcomponentFactoryProvider)
          .put(
              ContactsProvider2.class,
              (Provider) contactsProvider2SubcomponentFactoryProvider)
          .put(
              CalendarProvider2.class,
              (Provider) calendarProvider2SubcomponentFactoryProvider)
          .put(
              ContactSaveService.class,
              (Provider) contactSaveServiceSubcomponentFactoryProvider)
          .put(MiEasAuthenticatorService.class, (Provider) miEasAuthenticatorServiceSubcomponentFactoryProvider)
          .put(EmailBroadcastProcessorJobService.class, (Provider) emailBroadcastProcessorJobServiceSubcomponentFactoryProvider)
          .put(
              NotificationBroadcastService.class,
              (Provider) notificationBroadcastServiceSubcomponentFactoryProvider)
          .put(EasService.class, (Provider) easServiceSubcomponentBuilderProvider)
          .put(
              SnoozeAlarmsService.class,
              (Provider) snoozeAlarmsServiceSubcomponentFactoryProvider)
          .put(
              SimImportService.class,
              (Provider) simImportServiceSubcomponentFactoryProvider)
          .put(VCardService.class, (Provider) vCardServiceSubcomponentFactoryProvider)
          .put(AccountService.class, (Provider) accountServiceSubcomponentFactoryProvider)
          .put(
              AttachmentDownloadJobIntentService.class,
              (Provider) attachmentDownloadJobIntentServiceSubcomponentFactoryProvider)
          .put(PolicyService.class, (Provider) policyServiceSubcomponentFactoryProvider)
          .put(AccountSecurity.class, (Provider) accountSecuritySubcomponentFactoryProvider)
          .put(
              MailUpdatesService.class,
              (Provider) mailUpdatesServiceSubcomponentFactoryProvider)
          .put(
              EmailSyncAdapterService.class,
              (Provider) emailSyncAdapterServiceSubcomponentFactoryProvider)
          .put(
              CalendarSyncAdapterService.class,
              (Provider) calendarSyncAdapterServiceSubcomponentFactoryProvider)
          .put(
              ContactsSyncAdapterService.class,
              (Provider) contactsSyncAdapterServiceSubcomponentFactoryProvider)
          .put(
              NotesSyncAdapterService.class,
              (Provider) notesSyncAdapterServiceSubcomponentFactoryProvider)
          .put(
              TasksSyncAdapterService.class,
              (Provider) tasksSyncAdapterServiceSubcomponentFactoryProvider)
          .put(AlertReceiver.class, (Provider) alertReceiverSubcomponentFactoryProvider)
          .put(
              TaskNotificationReceiver.class,
              (Provider) taskNotificationReceiverSubcomponentFactoryProvider)
          .put(
              OnMyPackageReplacedReceiver.class,
              (Provider) onMyPackageReplacedReceiverSubcomponentFactoryProvider)
          .put(AddDelegatedMailboxViewModel.class,
              (Provider) addDelegatedMailboxViewModelSubcomponentFactoryProvider)
          .build();
    }

  }
}
