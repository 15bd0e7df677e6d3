/*
 * Contributes injectors for five sync adapter services: email, calendar, tasks, contacts and
 * notes. Each has its own ActivityScope subcomponent, so the including component can inject any of
 * these services.
 */
package com.android.email.activity.module;

import com.android.exchange.service.CalendarSyncAdapterService;
import com.android.exchange.service.ContactsSyncAdapterService;
import com.android.exchange.service.EmailSyncAdapterService;
import com.android.exchange.service.NotesSyncAdapterService;
import com.android.exchange.service.TasksSyncAdapterService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SyncAdapterServiceModule {
    /**
     * Scoping is per service instance: ActivityScope bindings are shared within one service's
     * injection but never between two injected service instances.
     */
    @ActivityScope
    @ContributesAndroidInjector
    abstract EmailSyncAdapterService contributeEmailSyncAdapterServiceInjector();

    @ActivityScope
    @ContributesAndroidInjector
    abstract CalendarSyncAdapterService contributeCalendarSyncAdapterServiceInjector();

    @ActivityScope
    @ContributesAndroidInjector
    abstract TasksSyncAdapterService contributeTasksSyncAdapterServiceInjector();

    @ActivityScope
    @ContributesAndroidInjector
    abstract ContactsSyncAdapterService contributeContactsSyncAdapterServiceInjector();

    @ActivityScope
    @ContributesAndroidInjector
    abstract NotesSyncAdapterService contributeNotesSyncAdapterServiceInjector();
}
