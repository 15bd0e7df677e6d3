/*
 * Reads every row of the SIM's contact table and creates one raw contact per row in the given
 * account. Each contact gets name, number and email data rows where those SIM columns hold values.
 * start launches the service with the account name. onHandleIntent counts the contacts made and
 * posts a result notification. A failure stops the import, removes only the contact being built at
 * that moment, and posts no notification.
 */
package com.elrero.contacts;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Email;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.StructuredName;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.core.account.AccountManagerTypes;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Copies the SIM card's contacts (the telephony "icc/adn" table) into an account of the app.
 */
public class SimImportService extends IntentService {
    private static final Logger L = Logger.create(SimImportService.class);
    public static final String EXTRA_ACCOUNT = "account";
    static final Uri SIM_URI = Uri.parse("content://icc/adn");
    /**
     * The class name's hash gives a fixed id, so every import's result notification uses the same
     * id.
     */
    private static final int NOTIFICATION_ID = SimImportService.class.getSimpleName().hashCode();

    @Inject NotificationContactManager mNotificationManager;

    public SimImportService() {
        super(SimImportService.class.getSimpleName());
    }

    public static void start(Context context, String accountName) {
        context.startService(new Intent(context, SimImportService.class).putExtra(EXTRA_ACCOUNT, accountName));
    }

    @Override
    public void onCreate() {
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int count = 0;
        // Holds the id of the raw contact being filled, and -1 between contacts. The catch block
        // uses it to undo a half-written contact.
        long id = -1;
        try (Cursor c = getContentResolver().query(SIM_URI, null, null, null, null)) {
            // A null cursor skips the loop, so the notification then reports zero contacts.
            while (c != null && c.moveToNext()) {
                ContentValues raw = new ContentValues();
                raw.put(RawContacts.ACCOUNT_NAME, intent.getStringExtra(EXTRA_ACCOUNT));
                raw.put(RawContacts.ACCOUNT_TYPE, AccountManagerTypes.TYPE_EXCHANGE);
                id = ContentUris.parseId(getContentResolver().insert(RawContacts.CONTENT_URI, raw));
                insert(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, c, "name");
                insert(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, c, "number");
                insert(id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, c, "emails");
                count++;
                // Reset once all three inserts succeed, so a later failure does not delete this
                // finished contact.
                id = -1;
            }
        } catch (Exception e) {
            L.e("SIM import failed", e);
            // Contacts finished before the failure stay in the provider. A failed cleanup delete
            // is only logged.
            if (id >= 0) {
                try {
                    getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), null, null);
                } catch (Exception deleteError) {
                    L.e("Could not remove partial SIM contact", deleteError);
                }
            }
            return;
        }
        // count is both the plural quantity and the format argument; for example, 3 picks the
        // plural form for 3 and fills in the number 3.
        mNotificationManager.showNotification(NOTIFICATION_ID, getString(R.string.contacts_sim_import),
                getResources().getQuantityString(R.plurals.contacts_imported, count, count));
    }

    private void insert(long rawContactId, String mimeType, String column, Cursor sim, String simColumn) {
        // A missing SIM column (index -1) or a null or empty value adds no row, so a SIM entry
        // without an email gets no email row.
        int index = sim.getColumnIndex(simColumn);
        String value = index < 0 ? null : sim.getString(index);
        if (value == null || value.isEmpty()) return;
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        getContentResolver().insert(Data.CONTENT_URI, values);
    }
}
