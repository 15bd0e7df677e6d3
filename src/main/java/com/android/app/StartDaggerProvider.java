/*
 * Builds the app's Dagger components during content provider startup, which Android runs before
 * Application.onCreate, and injects the EmailPlus application with the result. onCreate sets up
 * Joda-Time and then calls initDaggerForApp, which can also be called directly with any Context
 * and does nothing if the app already has an Android injector. A shared CommonComponent is built
 * first because the feature components and the app component all take it. The app is injected
 * last, after every component has been passed to Holder.init.
 */
package com.android.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.email.di.DaggerEmailComponent;
import com.android.email.di.DaggerNotificationControllerComponent;
import com.android.email.di.NotificationControllerComponent;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.CommonModule;
import com.elrero.androidcommon.di.DaggerCommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.calendar.di.DaggerCalendarComponent;
import com.elrero.contacts.di.DaggerContactsComponent;
import com.elrero.logger.Logger;
import com.elrero.notes.di.component.DaggerNotesComponent;
import com.elrero.tasks.di.component.DaggerTasksComponent;

import net.danlew.android.joda.JodaTimeAndroid;

public class StartDaggerProvider extends ContentProvider {

    private final static Logger L = Logger.create(StartDaggerProvider.class);
    @Override
    public boolean onCreate()
    {
        JodaTimeAndroid.init(getContext());

        initDaggerForApp(getContext());
        return false;
    }
    public static void initDaggerForApp(Context context){
        EmailPlus app = EmailPlus.getApp(context);
        // The injector is filled by the app's field injection at the end of this method, so a
        // non-null value means a previous call finished, and a second call returns before building
        // duplicate components.
        if (app.androidInjector() != null) {
            L.d("App's Dagger already initialized");
            return;
        }

        L.d("Initializing Dagger for app");

        final CommonComponent commonComponent = DaggerCommonComponent.builder()
                .commonModule(new CommonModule(app))
                .build();
        Holder.init(commonComponent);

        // Built once and handed to both the email and calendar components, so both draw on this
        // one NotificationControllerComponent object.
        NotificationControllerComponent iNotificationControllerComponent =
                DaggerNotificationControllerComponent.builder()
                        .commonComponent(commonComponent)
                        .build();


        Holder.init(DaggerEmailComponent
                .builder()
                .commonComponent(commonComponent)
                .iNotificationControllerComponent(iNotificationControllerComponent)
                .build());
        Holder.init(DaggerContactsComponent
                .builder()
                .commonComponent(commonComponent)
                .build());
        Holder.init(DaggerCalendarComponent
                .builder()
                .commonComponent(commonComponent)
                .iNotificationControllerComponent(iNotificationControllerComponent)
                .build());
        Holder.init(DaggerNotesComponent
                .builder()
                .commonComponent(commonComponent)
                .build());
        Holder.init(DaggerTasksComponent
                .builder()
                .commonComponent(commonComponent)
                .build());
        // Built after the feature components and used last: inject(app) fills the app's injected
        // fields, so the app receives its dependencies only once everything above has gone to
        // Holder.init.
        final AppComponent appComponent = DaggerAppComponent.builder()
                .commonComponent(commonComponent)
                .build();
        Holder.init(appComponent);
        appComponent.inject(app);
    }

    /**
     * The query, insert, update, delete and getType overrides all return 0 or null, so the
     * provider serves no data and exists for the work done in onCreate.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
