/*
 * Bundles the Dagger modules from the settings, notes, tasks, email, exchange directory, contacts
 * and calendar packages, named as content provider modules, so one entry in a component pulls in
 * all seven.
 */
package com.android.app;

import com.android.email.activity.module.EmailProviderModule;
import com.android.email.activity.module.ExchangeDirectoryProviderModule;
import com.elrero.androidcommon.di.SettingsProviderModule;
import com.elrero.calendar.module.CalendarProviderModule;
import com.elrero.contacts.di.module.ContactsProviderModule;
import com.elrero.notes.di.module.NotesProviderModule;
import com.elrero.tasks.di.module.TasksProviderModule;

import dagger.Module;

@Module(includes = {SettingsProviderModule.class, NotesProviderModule.class,
        TasksProviderModule.class, EmailProviderModule.class,
        ExchangeDirectoryProviderModule.class, ContactsProviderModule.class, CalendarProviderModule.class})
public class ProviderModules{

}
