package com.elrero.contacts;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the contacts tests: the started app with contacts permissions, and a contact maker. */
final class ContactsTestSupport {
    static final String ACCOUNT = "me@example.com";

    private ContactsTestSupport() {
    }

    static Application setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.POST_NOTIFICATIONS);
        return app;
    }

    /** Adds a contact (name, phone, email) through ContactSaveService; returns its raw contact id. */
    static long addContact(ContentResolver resolver, String name, String phone, String email) {
        String[] values = {name, phone, email};
        ContentValues[] rows = new ContentValues[values.length];
        for (int i = 0; i < values.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(ContactSaveService.KINDS[i].fieldList.get(0).column, values[i]);
        }
        return ContactSaveService.save(resolver, -1, ACCOUNT, rows);
    }

    /** Runs the intent service the app started last, as the system would. */
    static <T extends IntentService> void runStartedService(Application app, Class<T> service) {
        Robolectric.buildIntentService(service, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    /** The texts of the notifications the app has posted, oldest first. */
    static List<String> notifications(Application app) {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }
}
