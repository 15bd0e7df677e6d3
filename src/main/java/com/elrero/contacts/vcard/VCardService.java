/*
 * Runs contact import and export as queued intents on an IntentService worker thread. startImport
 * and startExport package the action, the source or destination URI and, for import, the account
 * name. onHandleIntent opens the stream, does the work and posts one notification with the count
 * or a failure text. Import is a two-pass line parser that collects data rows per card and inserts
 * a raw contact with them at END:VCARD. Export queries every contact id and composes vCard text
 * from each contact's data rows. importVCards and compose are public, so activities can call them
 * directly without the service.
 */
package com.elrero.contacts.vcard;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Email;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.StructuredName;
import com.elrero.androidcommon.provider.ContactsContract.Contacts;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.contacts.NotificationContactManager;
import com.elrero.contacts.R;
import com.elrero.core.account.AccountManagerTypes;
import com.elrero.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Imports vCard files into the app's contacts and exports them to a vCard file, off the main
 * thread; the result is posted as a notification. Reads and writes vCard 2.1/3.0 names (FN, N),
 * phones (TEL) and emails (EMAIL).
 */
public class VCardService extends IntentService {
    private static final Logger L = Logger.create(VCardService.class);
    public static final String ACTION_IMPORT = "importVCard";
    public static final String ACTION_EXPORT = "exportVCard";
    public static final String EXTRA_ACCOUNT = "account";
    /**
     * Shared by every run, so each import or export notification replaces the previous one.
     */
    private static final int NOTIFICATION_ID = VCardService.class.getSimpleName().hashCode();

    @Inject NotificationContactManager mNotificationManager;

    public VCardService() {
        super(VCardService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        AndroidInjection.inject(this);
        super.onCreate();
    }

    public static void startImport(Context context, Uri source, String accountName) {
        context.startService(new Intent(ACTION_IMPORT, source, context, VCardService.class)
                .putExtra(EXTRA_ACCOUNT, accountName));
    }

    public static void startExport(Context context, Uri destination) {
        context.startService(new Intent(ACTION_EXPORT, destination, context, VCardService.class));
    }

    /**
     * Any action other than ACTION_IMPORT is treated as an export. The streams are closed by
     * try-with-resources before the notification is posted.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ContentResolver resolver = getContentResolver();
        String text;
        try {
            if (ACTION_IMPORT.equals(intent.getAction())) {
                try (InputStream in = resolver.openInputStream(intent.getData())) {
                    int count = importVCards(resolver, in, intent.getStringExtra(EXTRA_ACCOUNT));
                    text = getResources().getQuantityString(R.plurals.contacts_imported, count, count);
                }
            } else {
                try (OutputStream out = resolver.openOutputStream(intent.getData())) {
                    List<Long> ids = allContactIds(resolver);
                    out.write(compose(resolver, ids).getBytes(StandardCharsets.UTF_8));
                    text = getResources().getQuantityString(R.plurals.contacts_exported, ids.size(), ids.size());
                }
            }
        } catch (Exception e) {
            // A failure to open the URI, parse or insert lands here. Cards imported before the
            // failure stay in the provider, yet the notification reports only the failure.
            L.e("vCard " + intent.getAction() + " failed", e);
            text = getString(R.string.contacts_vcard_failed);
        }
        mNotificationManager.showNotification(NOTIFICATION_ID, getString(R.string.contacts_vcard_title), text);
    }

    /** Reads every vCard of the stream into new raw contacts of the account; returns how many. */
    public static int importVCards(ContentResolver resolver, InputStream in, String accountName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        // The first pass unfolds lines: a line starting with a space or tab continues the previous
        // one without its first character, so "FN:Anne Le" followed by " e" becomes "FN:Anne Lee".
        // A continuation with nothing before it is kept as its own line.
        for (String line; (line = reader.readLine()) != null; ) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
            } else {
                lines.add(line);
            }
        }
        int count = 0;
        List<ContentValues> rows = null;
        String formatted = null;
        for (String line : lines) {
            // Lines without a colon carry no property and are skipped.
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            // Uppercasing with Locale.ROOT keeps matches independent of the device locale. name
            // keeps the parameters, which the TEL and EMAIL type checks search.
            String name = line.substring(0, colon).toUpperCase(java.util.Locale.ROOT);
            // The property is the part before the first ';' with any group prefix cut off, so
            // "item1.EMAIL;TYPE=WORK" gives EMAIL.
            String property = name.split(";")[0];
            int dot = property.indexOf('.');
            if (dot >= 0) property = property.substring(dot + 1);
            String value = unescape(line.substring(colon + 1));
            // BEGIN:VCARD starts a fresh row list and clears FN. A BEGIN inside an open card drops
            // everything that card gathered.
            if (property.equals("BEGIN") && value.equalsIgnoreCase("VCARD")) {
                rows = new ArrayList<>();
                formatted = null;
            } else if (rows == null) {
                continue;
            } else if (property.equals("FN")) {
                formatted = value;
            } else if (property.equals("N")) {
                // N is split on the raw, still-escaped value, so an escaped ';' stays inside its
                // part, and -1 keeps empty parts. "N:Lee;Anne;;;" gives family Lee and given Anne.
                String[] parts = line.substring(colon + 1).split("(?<!\\\\);", -1);
                ContentValues row = row(StructuredName.CONTENT_ITEM_TYPE);
                row.put(StructuredName.FAMILY_NAME, unescape(parts[0]));
                if (parts.length > 1) row.put(StructuredName.GIVEN_NAME, unescape(parts[1]));
                // The name row goes to the front of the list, where insert looks for it when
                // adding the display name.
                rows.add(0, row);
            } else if (property.equals("TEL")) {
                ContentValues row = row(Phone.CONTENT_ITEM_TYPE);
                row.put(Phone.NUMBER, value);
                // CELL is tested first, so "TEL;TYPE=CELL,WORK" is stored as mobile.
                row.put(Phone.TYPE, name.contains("CELL") ? Phone.TYPE_MOBILE : name.contains("WORK")
                        ? Phone.TYPE_WORK : Phone.TYPE_HOME); // home where no type is given, as the platform reads it
                rows.add(row);
            } else if (property.equals("EMAIL")) {
                ContentValues row = row(Email.CONTENT_ITEM_TYPE);
                row.put(Email.ADDRESS, value);
                // WORK wins over HOME when both appear, and neither gives TYPE_OTHER.
                row.put(Email.TYPE, name.contains("WORK") ? Email.TYPE_WORK : name.contains("HOME")
                        ? Email.TYPE_HOME : Email.TYPE_OTHER);
                rows.add(row);
            } else if (property.equals("END") && value.equalsIgnoreCase("VCARD")) {
                insert(resolver, accountName, rows, formatted);
                rows = null;
                count++;
            }
        }
        return count;
    }

    private static ContentValues row(String mimeType) {
        ContentValues row = new ContentValues();
        row.put(Data.MIMETYPE, mimeType);
        return row;
    }

    private static void insert(ContentResolver resolver, String accountName, List<ContentValues> rows, String formatted) {
        // With an FN, the display name joins the name row at index 0 if there is one; otherwise a
        // new name row is placed there. Without FN, any N row is stored without a display name.
        if (formatted != null) {
            ContentValues name = rows.isEmpty() || !StructuredName.CONTENT_ITEM_TYPE.equals(rows.get(0).getAsString(Data.MIMETYPE))
                    ? row(StructuredName.CONTENT_ITEM_TYPE) : rows.remove(0);
            name.put(StructuredName.DISPLAY_NAME, formatted);
            rows.add(0, name);
        }
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, accountName);
        raw.put(RawContacts.ACCOUNT_TYPE, AccountManagerTypes.TYPE_EXCHANGE);
        // The raw contact is inserted first because each data row needs its id. A card with
        // neither rows nor FN still creates an empty raw contact under the Exchange account type.
        long rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
        for (ContentValues row : rows) {
            row.put(Data.RAW_CONTACT_ID, rawContactId);
            resolver.insert(Data.CONTENT_URI, row);
        }
    }

    static List<Long> allContactIds(ContentResolver resolver) {
        List<Long> ids = new ArrayList<>();
        // Ids come in ascending _ID order. A null cursor yields an empty list, and
        // try-with-resources skips closing a null resource.
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID}, null, null, Contacts._ID)) {
            while (c != null && c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    /** Writes the contacts as vCard 3.0 text. */
    public static String compose(ContentResolver resolver, List<Long> contactIds) {
        // Each contact's rows are gathered into body first, because FN is written before them but
        // its value is known only after the name row has been read.
        StringBuilder out = new StringBuilder();
        for (long id : contactIds) {
            out.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            String formatted = "";
            StringBuilder body = new StringBuilder();
            // Rows come in Data._ID order. As the cases below read them, DATA1 is the display
            // name, number or address; DATA2 is the given name or the phone or email type; DATA3
            // is the family name.
            try (Cursor c = resolver.query(Data.CONTENT_URI, new String[]{Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3},
                    Data.CONTACT_ID + "=?", new String[]{String.valueOf(id)}, Data._ID)) {
                while (c != null && c.moveToNext()) {
                    String mime = c.getString(0);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                        // Without a display name, FN falls back to given and family joined by a
                        // space, so Anne and Lee give "Anne Lee". With several name rows the last
                        // wins, and with none FN stays empty.
                        formatted = c.getString(1) != null ? c.getString(1)
                                : (nonNull(c.getString(2)) + " " + nonNull(c.getString(3))).trim();
                        // Family comes before given, as importVCards reads it back:
                        // "N:Lee;Anne;;;".
                        body.append("N:").append(escape(c.getString(3))).append(';').append(escape(c.getString(2))).append(";;;\r\n");
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                        // Phone types other than mobile, work and home get no TYPE parameter, and
                        // importVCards reads a bare TEL back as home.
                        body.append("TEL").append(c.getInt(2) == Phone.TYPE_MOBILE ? ";TYPE=CELL" : c.getInt(2) == Phone.TYPE_WORK
                                ? ";TYPE=WORK" : c.getInt(2) == Phone.TYPE_HOME ? ";TYPE=HOME" : "").append(':')
                                .append(escape(c.getString(1))).append("\r\n");
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                        // Email types other than work and home are written bare and come back as
                        // TYPE_OTHER.
                        body.append("EMAIL").append(c.getInt(2) == Email.TYPE_WORK ? ";TYPE=WORK" : c.getInt(2) == Email.TYPE_HOME
                                ? ";TYPE=HOME" : "").append(':').append(escape(c.getString(1))).append("\r\n");
                    }
                }
            }
            out.append("FN:").append(escape(formatted)).append("\r\n").append(body).append("END:VCARD\r\n");
        }
        return out.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String escape(String s) {
        // Backslashes are doubled first so the ones added before ';', ',' and newlines are not
        // doubled again. a;b becomes a\;b, and null becomes empty.
        return nonNull(s).replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        // A backslash is dropped and the next character kept, except n or N, which become a
        // newline. A backslash at the very end stays. a\,b becomes a,b.
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                out.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
