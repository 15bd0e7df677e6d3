package com.elrero.contacts;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import com.android.email.activity.MailScreensTestSupportKt;
import com.android.exchange.service.ContactsSyncAdapterService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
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
        return addContact(resolver, name, phone, email, ACCOUNT);
    }

    /** Adds a contact (name, phone, email) of the given account; returns its raw contact id. */
    static long addContact(ContentResolver resolver, String name, String phone, String email, String account) {
        String[] values = {name, phone, email};
        ContentValues[] rows = new ContentValues[values.length];
        for (int i = 0; i < values.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(ContactSaveService.KINDS[i].fieldList.get(0).column, values[i]);
        }
        return ContactSaveService.save(resolver, -1, account, rows);
    }

    /** The authority the contacts sync adapter declares in the manifest, read as Android's sync manager reads it. */
    static String contactsSyncAuthority(Application app) throws Exception {
        PackageManager pm = app.getPackageManager();
        XmlResourceParser xml = pm.getServiceInfo(new ComponentName(app, ContactsSyncAdapterService.class),
                PackageManager.GET_META_DATA).loadXmlMetaData(pm, "android.content.SyncAdapter");
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "contentAuthority");
    }

    /**
     * Runs the contacts sync adapter for the account as Android's sync manager does: the system
     * binds the adapter's service and starts the sync under the adapter's authority, the device's
     * contacts provider at hand; returns when the sync has finished, and fails when it reports an error.
     */
    static void runContactsSync(Application app, Account account, Bundle extras) throws Exception {
        Robolectric.setupContentProvider(DeviceContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        MailScreensTestSupportKt.exchangeService(app);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(ContactsSyncAdapterService.class)
                .create().get().onBind(new Intent()));
        shadowOf(Looper.getMainLooper()).idle(); // the service's bind to the Exchange service
        CompletableFuture<SyncResult> done = new CompletableFuture<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done.complete(result);
            }
        }, contactsSyncAuthority(app), account, extras);
        ShadowBinder.reset();
        MailScreensTestSupportKt.idleUntil(done::isDone);
        SyncResult result = done.get(0, TimeUnit.SECONDS);
        assertFalse(result.toString(), result.hasError());
    }

    /** Runs the next start of the intent service the app asked for, as the system would; other services' starts are passed over. */
    static <T extends IntentService> void runStartedService(Application app, Class<T> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(service.getName())) intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(service, intent).create().handleIntent();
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
