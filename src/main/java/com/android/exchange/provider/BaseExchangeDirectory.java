/*
 * Serves contacts directory queries over each account's global address list, through a
 * ContentProvider whose URI matcher and preferences come from a subclass. query turns the matched
 * code into one of three paths. directories lists one directory row per account. gal runs a GAL
 * search and turns each result into contact data rows in the requested projection. availability
 * runs a free/busy check for a list of invitees. An unmatched URI, an unknown account, an empty
 * filter or a failed server operation gives a null cursor rather than an empty one.
 */
package com.android.exchange.provider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Directory;
import android.text.TextUtils;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.exchange.eas.EasCheckAvailability;
import com.android.exchange.eas.EasSearchGal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contacts directory over the Exchange global address list: the directory list, GAL search by
 * name, email or phone, entities of a found contact (its lookup key is its email address) and the
 * invitees' free/busy for the calendar.
 */
public abstract class BaseExchangeDirectory extends ContentProvider {
    /**
     * Reported as the account type of every directory row.
     */
    private static final String ACCOUNT_TYPE = "com.mi.exchange";
    /**
     * Used when the URI has no limit query parameter.
     */
    private static final int DEFAULT_LIMIT = 20;
    /**
     * The subclass's UriMatcher has to return exactly these codes, since query switches on these
     * values.
     */
    private static final int DIRECTORIES = 0, CONTACTS_FILTER = 1, LOOKUP_ENTITIES = 2,
            LOOKUP_ID_ENTITIES = 3, EMAIL_FILTER = 4, PHONE_FILTER = 5, AVAILABILITY = 6;

    public abstract Preferences getPreferences();

    public abstract UriMatcher getUriMatcher();

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final int match = getUriMatcher().match(uri);
        switch (match) {
            case DIRECTORIES:
                return directories(projection);
            case CONTACTS_FILTER:
            case EMAIL_FILTER:
            case PHONE_FILTER:
                // For the filter forms, the search text is the last path segment.
                return gal(uri, projection, uri.getLastPathSegment(), match);
            case LOOKUP_ENTITIES:
            case LOOKUP_ID_ENTITIES:
                // For entity lookups, the path segment at index 2 is the lookup key. row fills the
                // lookup key with the entry's email address, so that address is searched again as
                // the filter.
                return gal(uri, projection, uri.getPathSegments().get(2), match);
            case AVAILABILITY:
                return availability(uri.getPathSegments());
            default:
                // Any other match code, including UriMatcher's no-match result, gives null.
                return null;
        }
    }

    private Cursor directories(String[] projection) {
        final ExtrasMatrixCursor cursor = new ExtrasMatrixCursor(projection);
        // One row per account. Projection columns not handled below stay null.
        for (Account account : Account.getAllAccounts(getContext())) {
            final Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case Directory.ACCOUNT_NAME: row[i] = account.mEmailAddress; break;
                    case Directory.ACCOUNT_TYPE: row[i] = ACCOUNT_TYPE; break;
                    case Directory.DISPLAY_NAME: row[i] = account.mDisplayName; break;
                    case Directory.EXPORT_SUPPORT: row[i] = Directory.EXPORT_SUPPORT_NONE; break;
                    case Directory.SHORTCUT_SUPPORT: row[i] = Directory.SHORTCUT_SUPPORT_NONE; break;
                    case Directory.PHOTO_SUPPORT: row[i] = Directory.PHOTO_SUPPORT_NONE; break;
                    default: break;
                }
            }
            cursor.addDataRow(row);
        }
        return cursor;
    }

    /** GAL entries matching filter, one row each (entities: a name and an email row each). */
    private Cursor gal(Uri uri, String[] projection, String filter, int match) {
        // The account comes from the account_name query parameter. No matching account, or an
        // empty filter, gives null before any server call.
        final Account account = Account.restoreAccountWithAddress(getContext(),
                uri.getQueryParameter("account_name"));
        if (account == null || TextUtils.isEmpty(filter)) {
            return null;
        }
        final String limit = uri.getQueryParameter("limit");
        final EasSearchGal search = new EasSearchGal(getContext(), account, filter,
                limit == null ? DEFAULT_LIMIT : Integer.parseInt(limit), 0, false);
        if (search.performOperation() != EasSearchGal.RESULT_OK) {
            return null;
        }
        final ExtrasMatrixCursor cursor = new ExtrasMatrixCursor(projection);
        final List<Map<String, String>> entries = search.result.galData;
        // The index in the result list serves as the contact id, so ids are unique only within
        // this cursor: the third entry gets id 2 on all its rows.
        for (int id = 0; id < entries.size(); id++) {
            final Map<String, String> entry = entries.get(id);
            // Entity lookups give two rows per entry, a structured-name row and an email row, both
            // with the same id.
            if (match == LOOKUP_ENTITIES || match == LOOKUP_ID_ENTITIES) {
                cursor.addDataRow(row(projection, id, entry, StructuredName.CONTENT_ITEM_TYPE,
                        entry.get("displayName")));
                cursor.addDataRow(row(projection, id, entry, Email.CONTENT_ITEM_TYPE,
                        entry.get("emailAddress")));
            } else if (match == PHONE_FILTER) {
                // Work phone is preferred over mobile. An entry with neither is skipped, so the
                // cursor can have fewer rows than there are results.
                final String phone = entry.get("workPhone") != null ? entry.get("workPhone")
                        : entry.get("mobilePhone");
                if (phone != null) {
                    cursor.addDataRow(row(projection, id, entry, Phone.CONTENT_ITEM_TYPE, phone));
                }
            } else {
                // Contact and email filters give a single email row per entry.
                cursor.addDataRow(row(projection, id, entry, Email.CONTENT_ITEM_TYPE,
                        entry.get("emailAddress")));
            }
        }
        return cursor;
    }

    private static Object[] row(String[] projection, long id, Map<String, String> entry,
            String mimeType, String data) {
        // Only projection columns handled here are filled; the rest stay null.
        final Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case Contacts._ID: case Data.CONTACT_ID: case Data.RAW_CONTACT_ID:
                    row[i] = id; break;
                case Contacts.DISPLAY_NAME: case Contacts.DISPLAY_NAME_ALTERNATIVE:
                    row[i] = entry.get("displayName"); break;
                // The lookup key is the email address, which a later lookup URI carries back as
                // its filter.
                case Contacts.LOOKUP_KEY: row[i] = entry.get("emailAddress"); break;
                case Data.MIMETYPE: row[i] = mimeType; break;
                case Data.DATA1: row[i] = data; break;
                // DATA2 is null for the name row, Email.TYPE_WORK for the email row, and
                // Phone.TYPE_WORK for anything else, which here is only the phone row.
                case Data.DATA2: row[i] = StructuredName.CONTENT_ITEM_TYPE.equals(mimeType) ? null
                        : Email.CONTENT_ITEM_TYPE.equals(mimeType)
                        ? Email.TYPE_WORK : Phone.TYPE_WORK; break;
                default: break;
            }
        }
        return row;
    }

    /** availability/{emails, comma-separated}/{start ms}/{end ms}/{account id} */
    private Cursor availability(List<String> segments) {
        // Segment 0 is the fixed availability part, so the account id is at index 4, the addresses
        // at 1, and the start and end at 2 and 3.
        final Account account = Account.restoreAccountWithId(getContext(),
                Long.parseLong(segments.get(4)));
        if (account == null) {
            return null;
        }
        final List<String> invitees = new ArrayList<>();
        // Each address is trimmed and blank ones are dropped, so "a, ,b" gives the two invitees
        // "a" and "b".
        for (String email : segments.get(1).split(",")) {
            if (!email.trim().isEmpty()) invitees.add(email.trim());
        }
        // The start and end milliseconds are turned into Exchange date strings by
        // ExchangeUtils.getExchangeFormatDate.
        final EasCheckAvailability check = new EasCheckAvailability(getContext(), account,
                invitees.toArray(new String[0]),
                ExchangeUtils.getExchangeFormatDate(Long.parseLong(segments.get(2))),
                ExchangeUtils.getExchangeFormatDate(Long.parseLong(segments.get(3))));
        // A failed operation or a missing result gives null, not an empty cursor.
        if (check.performOperation() != EasCheckAvailability.RESULT_OK
                || check.getAvailabilityResult() == null) {
            return null;
        }
        // The columns are fixed, whatever projection was asked for, with one row per availability
        // entry returned.
        final ExtrasMatrixCursor cursor =
                new ExtrasMatrixCursor(new String[] {"emailAddress", "displayName", "availability"});
        for (AvailabilityResult.AvailabilityData data
                : check.getAvailabilityResult().getAvailabilityData()) {
            cursor.addDataRow(data.getEmail(), data.getDisplayName(), data.getAvailability());
        }
        return cursor;
    }
}
