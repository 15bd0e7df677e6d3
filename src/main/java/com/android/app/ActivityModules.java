/*
 * Gathers the per-activity Dagger modules into one module. These cover activation, email,
 * calendar, contacts, tasks, notes, settings and certificate screens. Listing a module such as
 * ActivationActivityModule here is what brings that activity's injector into the application
 * graph. The class has no bindings of its own. AndroidModules includes it next to the fragment,
 * provider, service, receiver and view-model groups, and AppComponent includes AndroidModules.
 */
package com.android.app;

import com.android.activation.module.ActivationActivityModule;
import com.android.app.settings.module.AccountPreferencesActivityModule;
import com.android.email.activity.module.AccountSetupExchangeModule;
import com.android.email.activity.module.EmailActivityModule;
import com.android.email.activity.module.MessageComposeModule;
import com.android.email.activity.module.ServerSettingsActivityModule;
import com.android.email.activity.module.WelcomeModule;
import com.android.email.activity.security.classification.EmailClassificationActivityModule;
import com.elrero.calendar.module.AlertActivityModule;
import com.elrero.calendar.module.AvailabilityActivityModule;
import com.elrero.calendar.module.CalendarActivityModule;
import com.elrero.calendar.module.EventInfoActivityModule;
import com.elrero.calendar.module.FullScreenWebActivityModule;
import com.elrero.calendar.module.SelectCalendarsColorsActivityModule;
import com.elrero.contacts.di.module.AttachPhotoActivityModule;
import com.elrero.contacts.di.module.CallSubjectActivityModule;
import com.elrero.contacts.di.module.ContactEditorActivityModule;
import com.elrero.contacts.di.module.ContactEditorBoardActivityModule;
import com.elrero.contacts.di.module.ContactSelectionActivityModule;
import com.elrero.contacts.di.module.ExportVCardModule;
import com.elrero.contacts.di.module.ImportVCardActivityModule;
import com.elrero.contacts.di.module.NfcImportVCardActivityModule;
import com.elrero.contacts.di.module.PeopleActivityModule;
import com.elrero.contacts.di.module.QuickContactActivityModule;
import com.elrero.contacts.di.module.RequestPermissionActivityModule;
import com.elrero.contacts.di.module.SelectContactActivityModule;
import com.elrero.contacts.di.module.ShareVCardActivityModule;
import com.elrero.contacts.di.module.ShowOrCreateActivityModule;
import com.elrero.core.security.keychain.AddCertificateActivityModule;
import com.elrero.notes.di.module.NoteListActivityModule;
import com.elrero.tasks.di.module.AddEditTaskActivityModule;
import com.elrero.tasks.di.module.TaskInfoActivityModule;
import com.elrero.tasks.di.module.TaskListActivityModule;

import dagger.Module;

/**
 * Order in this list has no effect, because Dagger merges the bindings of every included module.
 * If two included modules put the same class key into the injector-factory map, the graph fails to
 * build. So each activity must be contributed by only one module in this list.
 */
@Module(includes = {
    ActivationActivityModule.class,
    EventInfoActivityModule.class,
    PeopleActivityModule.class,
    EmailActivityModule.class,
    CalendarActivityModule.class,
    TaskListActivityModule.class,
    NoteListActivityModule.class,
    TaskInfoActivityModule.class,
    AddEditTaskActivityModule.class,
    AlertActivityModule.class,
    WelcomeModule.class,
    QuickContactActivityModule.class,
    CallSubjectActivityModule.class,
    ImportVCardActivityModule.class,
    AttachPhotoActivityModule.class,
    SelectContactActivityModule.class,
    ContactEditorActivityModule.class,
    ContactEditorBoardActivityModule.class,
    ContactSelectionActivityModule.class,
    ShowOrCreateActivityModule.class,
    ExportVCardModule.class,
    NfcImportVCardActivityModule.class,
    RequestPermissionActivityModule.class,
    MessageComposeModule.class,
    ShareVCardActivityModule.class,
    AccountSetupExchangeModule.class,
    AvailabilityActivityModule.class,
    SelectCalendarsColorsActivityModule.class,
    ServerSettingsActivityModule.class,
    EmailClassificationActivityModule.class,
    AccountPreferencesActivityModule.class,
    FullScreenWebActivityModule.class,
    AddCertificateActivityModule.class,
})
public class ActivityModules {
}
