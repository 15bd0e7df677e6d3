/*
 * Gathers the Dagger modules for fragments and dialogs from the email, settings, calendar,
 * contacts, notes, tasks and classification packages into one module. A component then needs to
 * list only FragmentModules to receive all of their bindings. The class has no body and no
 * provides or binds methods of its own, so everything it contributes comes from the includes list
 * on its annotation.
 */
package com.android.app;

import com.android.app.settings.module.AccountPreferenceFragmentsModule;
import com.android.app.settings.module.CalendarSettingsFragmentModule;
import com.android.app.settings.module.ContactsSettingsFragmentModule;
import com.android.app.settings.module.GeneralPreferenceFragmentsModule;
import com.android.app.settings.module.MainPreferencesFragmentModule;
import com.android.app.settings.module.TroubleshootingSettingsFragmentModule;
import com.android.email.activity.module.AccountCheckSettingsFragmentModule;
import com.android.email.activity.module.CertificateDetailsFragmentModule;
import com.android.email.activity.module.ChooseTemplateDialogModule;
import com.android.email.activity.module.EnterPasswordFragmentModule;
import com.android.email.activity.module.KeystoreFragmentModule;
import com.android.email.activity.module.MessageListFragmentModule;
import com.android.email.activity.module.MessageViewFragmentModule;
import com.android.email.activity.module.MoveFragmentModule;
import com.android.email.activity.module.SecurityNeededDialogModule;
import com.android.email.activity.module.ServerSettingsFragmentModule;
import com.android.email.activity.module.SmimeDialogFragmentBindModule;
import com.android.email.activity.module.SmimeDialogFragmentModule;
import com.android.email.activity.module.SmimePreferenceFragmentModule;
import com.android.email.activity.module.SoundListPreferenceDialogFragmentModule;
import com.android.email.activity.module.SyncMailBoxFragmentModule;
import com.android.email.activity.security.aip.TemplatesModule;
import com.android.email.activity.setup.AboutFragmentModule;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule;
import com.android.email.activity.setup.out_of_office.OutOfOfficeModule;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialogModule;
import com.elrero.calendar.delegeted.di.DelegatedCalendarFragmentBindModule;
import com.elrero.calendar.module.AgendaFragmentModule;
import com.elrero.calendar.module.AvailabilityFragmentModule;
import com.elrero.calendar.module.DayFragmentModule;
import com.elrero.calendar.module.EditEventFragmentModule;
import com.elrero.calendar.module.EventInfoFragmentModule;
import com.elrero.calendar.module.MonthByWeekFragmentModule;
import com.elrero.calendar.module.SelectCalendarColorFragmentModule;
import com.elrero.classification.picker.di.ClassificationPickerFragmentModule;
import com.elrero.commoncore.folders.BasicMailboxFragmentModule;
import com.elrero.contacts.di.module.CLearFrequentDialogModule;
import com.elrero.contacts.di.module.ContactEditorFragmentModule;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule;
import com.elrero.contacts.di.module.PhoneNumberPickerFragmentModule;
import com.elrero.contacts.di.module.PickRawContactDialogFragmentModule;
import com.elrero.ews.ui.settings.DMSettingsModule;
import com.elrero.notes.di.module.EditNoteFragmentModule;
import com.elrero.notes.di.module.NotesListFragmentModule;
import com.elrero.tasks.di.module.AddEditTaskFragmentModule;
import com.elrero.tasks.di.module.TaskInfoFragmentModule;
import com.elrero.tasks.di.module.TaskListFragmentModule;

import dagger.Module;

/**
 * Dagger resolves includes transitively at compile time, so the order of this list does not change
 * the graph. A module named here is installed once in every component that includes
 * FragmentModules. If two included modules bind the same key, the build fails with a duplicate
 * binding error rather than picking one. To add a screen's bindings, add its module class here.
 * Removing a module leaves its bindings absent from every component that depends on this list.
 */
@Module(includes = {DelegatedCalendarFragmentBindModule.class, MessageListFragmentModule.class, EditNoteFragmentModule.class,
        NotesListFragmentModule.class, SelectCalendarColorFragmentModule.class,
        TaskListFragmentModule.class, TaskInfoFragmentModule.class, AddEditTaskFragmentModule.class,
        SmimePreferenceFragmentModule.class, MessageViewFragmentModule.class,
        PickRawContactDialogFragmentModule.class, CLearFrequentDialogModule.class,
        PhoneNumberPickerFragmentModule.class,
        ContactEditorFragmentModule.class, ContactEntryListFragmentBaseModule.class, SecurityNeededDialogModule.class, SmimeDialogFragmentModule.class,
        AboutFragmentModule.class, EditEventFragmentModule.class,
        OutOfOfficeModule.class, KeystoreFragmentModule.class, SoundListPreferenceDialogFragmentModule.class,
        CertificateDetailsFragmentModule.class, ChooseTemplateDialogModule.class, MoveFragmentModule.class, EmailAliasesModule.class,
        AvailabilityFragmentModule.class, EnterPasswordFragmentModule.class, ServerSettingsFragmentModule.class, EventInfoFragmentModule.class,
        AgendaFragmentModule.class, TroubleshootingSettingsFragmentModule.class,
        CalendarSettingsFragmentModule.class, ContactsSettingsFragmentModule.class, TemplatesModule.class,
        AccountCheckSettingsFragmentModule.class, TemplatesModule.class, SyncMailBoxFragmentModule.class, MainPreferencesFragmentModule.class,
        AccountPreferenceFragmentsModule.class, GeneralPreferenceFragmentsModule.class,
        MonthByWeekFragmentModule.class, DayFragmentModule.class, ClassificationPickerFragmentModule.class, SmimeDialogFragmentBindModule.class,
        DMSettingsModule.class, ColorsSettingsDialogModule.class,
        BasicMailboxFragmentModule.class
        })
public class FragmentModules{

}
