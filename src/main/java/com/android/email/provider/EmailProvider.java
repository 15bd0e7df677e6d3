/*
 * Routes each content URI to a table through a match code. Half the code indexes three parallel
 * lists (table, notify URI, logged flag), and the low bit tells a directory from a single row.
 * Every query, insert, update and delete resolves the code first. Updates and deletes share
 * write(), which runs in one transaction so the upsync log rows, the change itself and the body
 * cleanup commit or roll back together. Change reports go out at once, or are gathered per thread
 * while applyBatch runs and sent when it ends. call() lets a sync report a mailbox's status, which
 * is stored as an ordinary mailbox update.
 */
package com.android.email.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.service.attachment.AttachmentDownloadManager;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CertificateAliasAssociation;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageStateChange;
import com.android.emailcommon.provider.Policy;
import com.android.emailcommon.provider.RightManagementTemplate;
import com.android.emailcommon.provider.RightsManagementLicense;
import com.android.emailcommon.service.EmailServiceStatus;
import com.android.mail.providers.UIProvider;
import com.elrero.logger.Logger;
import com.elrero.sync.trigger.DMSyncTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import dagger.android.HasAndroidInjector;

/**
 * The content provider of the mail data: one main database (schema in DBHelper) with the body
 * database attached beside it. Each table is served under the URI its model class names, as a
 * directory and by id. Writes through Message.CONTENT_URI that do not come from a sync adapter are
 * logged for upsync: deletes in Message_Deletes, read/flag changes in MessageStateChange, moves in
 * MessageMove.
 */
public class EmailProvider extends ContentProvider {

    private static final Logger L = Logger.create(EmailProvider.class);

    public static final String DATABASE_NAME = "EmailProvider.db";
    public static final String BODY_DATABASE_NAME = "EmailProviderBody.db";

    /** call() method a sync reports a mailbox's status through (extras: mailbox id, sync value). */
    public static final String METHOD_SYNC_STATUS = "sync_status";
    public static final String EXTRA_MAILBOX_ID = "mailbox_id";
    public static final String EXTRA_SYNC_VALUE = "sync_value";

    /**
     * A query parameter: when its value parses as true, writes through a logged URI skip the
     * upsync log.
     */
    public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    private static final String MESSAGE = "Message";
    private static final String MESSAGE_DELETES = "Message_Deletes";

    /**
     * The matcher and the three lists are filled only by the static block below, so every code the
     * matcher returns indexes them.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /** Per match code / 2: table, URI to notify, and whether writes there are logged. */
    private static final List<String> TABLES = new ArrayList<>();
    private static final List<Uri> NOTIFY = new ArrayList<>();
    private static final List<Boolean> LOGGED = new ArrayList<>();
    /**
     * The single-row match codes of the three attachment URIs, which whereWithId and write compare
     * against; with the registration order below they are 17, 19 and 21.
     */
    private static int sAttachmentById;
    private static int sAttachmentsByMessage;
    private static int sAttachmentsByEvent;

    static {
        // The order of these calls fixes the match codes: Message.CONTENT_URI gets 0 and 1,
        // SYNCED_CONTENT_URI 2 and 3, and so on. Only CONTENT_URI is logged, so writes through
        // SYNCED_CONTENT_URI change the same table without upsync rows.
        add(EmailContent.Message.CONTENT_URI, MESSAGE, true);
        add(EmailContent.Message.SYNCED_CONTENT_URI, MESSAGE, false);
        // Local search also matches the body text. Body's own _id is left out, so _id is the message's.
        String[] body = EmailContent.Body.CONTENT_PROJECTION;
        // The join text is its own table entry, so search results get their own notify URI instead
        // of sharing Message.CONTENT_URI.
        add(EmailContent.Message.CONTENT_SEARCH_URI, "Message LEFT OUTER JOIN (select "
                + String.join(", ", Arrays.copyOfRange(body, 1, body.length))
                + " from Body) Body ON Body.messageKey=Message._id", false);
        add(EmailContent.Message.DELETED_CONTENT_URI, MESSAGE_DELETES, false);
        add(Account.CONTENT_URI, "Account", false);
        add(Mailbox.CONTENT_URI, "Mailbox", false);
        add(HostAuth.CONTENT_URI, "HostAuth", false);
        add(Policy.CONTENT_URI, "Policy", false);
        sAttachmentById = add(EmailContent.Attachment.CONTENT_URI, "Attachment", false);
        sAttachmentsByMessage = add(EmailContent.Attachment.MESSAGE_ID_URI, "Attachment", false);
        sAttachmentsByEvent = add(EmailContent.Attachment.EVENT_ID_URI, "Attachment", false);
        add(EmailContent.Body.CONTENT_URI, "Body", false);
        add(MessageStateChange.CONTENT_URI, "MessageStateChange", false);
        add(Uri.parse(EmailContent.CONTENT_URI + "/messageMove"), "MessageMove", false);
        add(RightManagementTemplate.CONTENT_URI, "templates", false);
        add(RightsManagementLicense.CONTENT_URI, "RMSLicense", false);
        add(Uri.parse(EmailContent.CONTENT_URI + "/" + CertificateAliasAssociation.URI_PART),
                CertificateAliasAssociation.TABLE_NAME, false);
        add(EmailContent.BACKUP_DRAFTS_CONTENT_URI, "Drafts", false);
        add(EmailContent.BACKUP_BODY_DRAFTS_CONTENT_URI, "BackupBody", false);
        add(EmailContent.BACKUP_ATTACHMENTS_CONTENT_URI, "BackupAttachments", false);
    }

    /**
     * Registers the path at the next even code and its "/#" form at the next odd code, and returns
     * the odd one. Example: for the ninth call, Attachment.CONTENT_URI, eight tables are already
     * listed, so the paths get 16 and 17 and 17 is returned.
     */
    private static int add(Uri uri, String table, boolean logged) {
        int code = TABLES.size() * 2;
        // Every URI of a table reports changes under the table's first URI.
        NOTIFY.add(TABLES.contains(table) ? NOTIFY.get(TABLES.indexOf(table)) : uri);
        TABLES.add(table);
        LOGGED.add(logged);
        // UriMatcher paths take no leading slash, so the first character of getPath is dropped.
        String path = uri.getPath().substring(1);
        MATCHER.addURI(uri.getAuthority(), path, code);
        MATCHER.addURI(uri.getAuthority(), path + "/#", code + 1);
        return code + 1;
    }

    @Inject NotificationController mNotificationController;
    @Inject DMSyncTrigger mDMSyncTrigger;
    @Inject Preferences mPreferences;

    private SQLiteDatabase mDatabase;
    /** Per thread, base URIs changed inside its running batch; notified once it is applied. */
    private final ThreadLocal<Set<Uri>> mBatchChanges = new ThreadLocal<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The main database, with the body database attached so one transaction spans both. */
    synchronized SQLiteDatabase getDatabase() {
        // Opened lazily on first use and kept for the provider's life; the method is synchronized
        // so two threads cannot open and attach the databases twice.
        if (mDatabase != null) return mDatabase;
        Context context = getContext();
        // Creates or upgrades the body database, then attaches its file.
        new DBHelper.BodyDatabaseHelper(context, BODY_DATABASE_NAME).getWritableDatabase().close();
        mDatabase = new DBHelper.DatabaseHelper(context, DATABASE_NAME).getWritableDatabase();
        // After the attach, statements on this one connection reach the body tables, so write()
        // can remove Body rows in the same transaction as Message rows.
        mDatabase.execSQL("attach database ? as BodyDatabase",
                new Object[] {context.getDatabasePath(BODY_DATABASE_NAME).getAbsolutePath()});
        return mDatabase;
    }

    /**
     * An unknown URI throws instead of falling through, so callers can index the lists with code /
     * 2 without checking.
     */
    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    /**
     * Adds "_id = id" (or "messageKey = id" / "event_id = id" for attachments by message / event)
     * to the selection.
     */
    private static String whereWithId(int code, Uri uri, String selection) {
        // Even codes are directory URIs and keep the caller's selection unchanged.
        if ((code & 1) == 0) return selection;
        // Example: Attachment.MESSAGE_ID_URI with id 42 and selection "x=1" gives "messageKey=42
        // AND (x=1)". Any other single-row URI filters on _id, and the parentheses keep an OR in
        // the caller's selection inside the id filter.
        String column = code == sAttachmentsByMessage ? "messageKey"
                : code == sAttachmentsByEvent ? "event_id" : "_id";
        String where = column + "=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private static boolean fromSyncAdapter(Uri uri) {
        // A missing parameter gives null, which parses as false, so a write counts as a UI write
        // unless the flag is exactly true.
        return Boolean.parseBoolean(uri.getQueryParameter(CALLER_IS_SYNCADAPTER));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = match(uri);
        // Single-row URIs get their id filter added. The table entry may be a join, as it is for
        // the search URI.
        Cursor c = getDatabase().query(TABLES.get(code / 2), projection,
                whereWithId(code, uri, selection), selectionArgs, null, null, sortOrder);
        // Cursors watch the table's first URI, so a change reported through any URI of the same
        // table reaches them.
        c.setNotificationUri(getContext().getContentResolver(), NOTIFY.get(code / 2));
        return c;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        // Example: a Mailbox.CONTENT_URI row URI gives
        // vnd.android.cursor.item/com.android.mi.email.mailbox.
        return ((code & 1) == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
                + "com.android.mi.email." + TABLES.get(code / 2).toLowerCase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        // Rows are only inserted through directory URIs, and an insert is never logged for upsync,
        // whatever its URI.
        if ((code & 1) == 1) throw new IllegalArgumentException("Insert by id " + uri);
        // insertOrThrow raises on a failed insert instead of returning -1, so the URI returned
        // below carries a real row id.
        long id = getDatabase().insertOrThrow(TABLES.get(code / 2), null, values);
        changed(code);
        // The id is appended to the table's first URI, so an insert through SYNCED_CONTENT_URI
        // returns a Message.CONTENT_URI row URI.
        return ContentUris.withAppendedId(NOTIFY.get(code / 2), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return write(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Passing null values is what makes write() delete rather than update.
        return write(uri, null, selection, selectionArgs);
    }

    /** Updates the matching rows with values, or deletes them when values is null. */
    private int write(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        String table = TABLES.get(code / 2);
        String where = whereWithId(code, uri, selection);
        SQLiteDatabase db = getDatabase();
        // Inside applyBatch this transaction nests in the batch's, so an exception here rolls back
        // the whole batch.
        db.beginTransaction();
        try {
            // The log is written before the change so it reads each row's old flags and mailbox,
            // and, for a delete, while the rows still exist.
            if (LOGGED.get(code / 2) && !fromSyncAdapter(uri)) {
                if (values != null) {
                    logMessageChanges(db, values, where, selectionArgs);
                } else {
                    logMessageDeletes(db, where, selectionArgs);
                }
            }
            // Account ids are read before the delete, since afterwards the rows are gone; a
            // non-null list also marks this write as an account delete.
            List<Long> accounts = values == null && "Account".equals(table)
                    ? ids(db, table, where, selectionArgs) : null;
            int count = values != null ? db.update(table, values, where, selectionArgs)
                    : db.delete(table, where, selectionArgs);
            // After messages, mailboxes or accounts are deleted, body rows whose message no longer
            // exists are removed in the same transaction.
            if (values == null && count > 0
                    && (MESSAGE.equals(table) || "Mailbox".equals(table) || accounts != null)) {
                // The body database lies outside the triggers' reach.
                db.execSQL("delete from Body where messageKey not in (select _id from Message)");
            }
            db.setTransactionSuccessful();
            // A write that changes no rows reports nothing.
            if (count > 0) changed(code);
            // Only a by-id attachment update that sets flags reaches the download manager, which
            // gets the new flags as written.
            if (count > 0 && code == sAttachmentById && values != null
                    && values.containsKey("flags")) {
                // The download service hears of each attachment asked for (or no longer).
                AttachmentDownloadManager.attachmentChanged(getContext(), ContentUris.parseId(uri),
                        values.getAsInteger("flags"));
            }
            // The controller is null when injection did not run (see attachInfo), and then no
            // notifications are cancelled.
            if (accounts != null && mNotificationController != null) {
                for (long id : accounts) mNotificationController.cancelNotifications(id);
            }
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Collects the _id of each matching row in cursor order, or an empty list when none match.
     */
    private static List<Long> ids(SQLiteDatabase db, String table, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.query(table, new String[] {"_id"}, where, args, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    /** Keeps a copy of each synced message the UI deletes, for the sync to delete on the server. */
    private static void logMessageDeletes(SQLiteDatabase db, String where, String[] args) {
        // All columns are read so the copy holds the whole row as it was before the delete.
        try (Cursor c = db.query(MESSAGE, null, where, args, null, null, null)) {
            int serverId = c.getColumnIndexOrThrow("syncServerId");
            while (c.moveToNext()) {
                // A row without a server id is skipped, so only messages carrying a syncServerId
                // are copied for deletion upstream.
                if (c.isNull(serverId)) continue;
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, row);
                // On a key conflict with an earlier copy, the new copy replaces it instead of
                // failing the delete's transaction.
                db.insertWithOnConflict(MESSAGE_DELETES, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /** Logs read/flag changes and moves of synced messages, for the sync to send upstream. */
    private static void logMessageChanges(SQLiteDatabase db, ContentValues values, String where,
            String[] args) {
        // Only read, flag and mailbox changes are logged; an update that touches none of them logs
        // nothing.
        boolean state = values.containsKey("flagRead") || values.containsKey("flagStatus");
        Long dst = values.getAsLong("mailboxKey");
        if (!state && dst == null) return;
        // The column order fixes the indexes read below: 0 _id, 1 syncServerId, 2 accountKey, 3
        // flagRead, 4 flagStatus, 5 mailboxKey.
        String[] columns = {"_id", "syncServerId", "accountKey", "flagRead", "flagStatus", "mailboxKey"};
        try (Cursor c = db.query(MESSAGE, columns, where, args, null, null, null)) {
            while (c.moveToNext()) {
                if (c.isNull(1)) continue;
                ContentValues log = new ContentValues();
                log.put("messageKey", c.getLong(0));
                log.put("messageServerId", c.getString(1));
                log.put("accountKey", c.getLong(2));
                log.put("status", 0);
                if (state) {
                    // The state row copies the common columns before any folder columns are put
                    // into log, so it never carries folder keys.
                    ContentValues change = new ContentValues(log);
                    change.put("oldFlagRead", c.getInt(3));
                    // The UI writes the flag as a Boolean, the syncs as an Integer.
                    change.put("newFlagRead", values.containsKey("flagRead")
                            ? (values.getAsBoolean("flagRead") ? 1 : 0) : c.getInt(3));
                    change.put("oldFlagStatus", c.getInt(4));
                    change.put("newFlagStatus", values.containsKey("flagStatus")
                            ? values.getAsInteger("flagStatus") : c.getInt(4));
                    db.insert("MessageStateChange", null, change);
                }
                // A move is logged only when the target differs from the current mailbox. Both
                // folders' server ids are looked up now, while the message still points at the
                // source.
                if (dst != null && dst != c.getLong(5)) {
                    log.put("srcFolderKey", c.getLong(5));
                    log.put("dstFolderKey", dst);
                    log.put("srcFolderServerId", mailboxServerId(db, c.getLong(5)));
                    log.put("dstFolderServerId", mailboxServerId(db, dst));
                    db.insert("MessageMove", null, log);
                }
            }
        }
    }

    private static String mailboxServerId(SQLiteDatabase db, long mailboxId) {
        // The outer select always returns one row, and ifnull turns a mailbox id with no row into
        // an empty string instead of null.
        return DatabaseUtils.stringForQuery(db,
                "select ifnull((select serverId from Mailbox where _id=?), '')",
                new String[] {String.valueOf(mailboxId)});
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getDatabase();
        // The set is installed before the transaction, so each insert, update and delete that
        // super.applyBatch runs on this thread adds its URIs here instead of notifying.
        // LinkedHashSet drops repeats and keeps first-seen order.
        Set<Uri> changes = new LinkedHashSet<>();
        mBatchChanges.set(changes);
        db.beginTransaction();
        try {
            // super.applyBatch runs each operation through this provider's own insert, update and
            // delete, all nested in this transaction.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            // The set is detached before notifying, and the URIs are sent in finally, so they go
            // out whether the batch committed or rolled back.
            mBatchChanges.remove();
            for (Uri uri : changes) notifyChange(uri);
        }
    }

    /**
     * Reports a change of the table behind match code; a message change also touches the search
     * results and the mailbox counts.
     */
    private void changed(int code) {
        // Example: an update through SYNCED_CONTENT_URI reports Message.CONTENT_URI, the search
        // URI and Mailbox.CONTENT_URI, while a Mailbox update reports only Mailbox.CONTENT_URI.
        List<Uri> uris = new ArrayList<>();
        uris.add(NOTIFY.get(code / 2));
        if (MESSAGE.equals(TABLES.get(code / 2))) {
            uris.add(EmailContent.Message.CONTENT_SEARCH_URI);
            uris.add(Mailbox.CONTENT_URI);
        }
        // A non-null set means this thread is inside applyBatch, so the URIs wait there until the
        // batch ends.
        Set<Uri> batch = mBatchChanges.get();
        if (batch != null) {
            batch.addAll(uris);
            return;
        }
        for (Uri uri : uris) notifyChange(uri);
    }

    private void notifyChange(Uri uri) {
        // No originating observer is passed, so every observer of the URI hears the change, this
        // provider's cursors included.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * METHOD_SYNC_STATUS stores a sync value (see UIProvider.createSyncValue) on the mailbox and,
     * once the sync is no longer running, tells RefreshStatusMonitor it finished.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method, or missing extras, is ignored with a null result.
        if (!METHOD_SYNC_STATUS.equals(method) || extras == null) return null;
        // A missing mailbox id reads as -1.
        long mailboxId = extras.getLong(EXTRA_MAILBOX_ID, -1);
        int syncValue = extras.getInt(EXTRA_SYNC_VALUE);
        ContentValues values = new ContentValues();
        values.put("uiSyncStatus", UIProvider.getStatusFromSyncValue(syncValue));
        values.put("uiLastSyncResult", UIProvider.getResultFromSyncValue(syncValue));
        // This goes through update(), so the change is reported under Mailbox.CONTENT_URI like any
        // mailbox write. Mailbox writes are not logged, so no upsync rows result.
        update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), values, null, null);
        // Only when the decoded status is 0 does RefreshStatusMonitor also report a change on this
        // mailbox's own row URI.
        if (UIProvider.getStatusFromSyncValue(syncValue) == 0) {
            RefreshStatusMonitor.getInstance().setSyncFinished(mailboxId);
        }
        return null;
    }

    /** The extras a sync of this mailbox runs with, carrying the status callback. */
    public static Bundle createSyncExtras(Mailbox mailbox) {
        Bundle extras = Mailbox.createSyncBundle(mailbox.mId);
        EmailServiceStatus.addSyncExtrasCallbackUri(extras);
        return extras;
    }

    /** Fills the injected fields where the application injects Android components. */
    @Override
    public void attachInfo(Context context, android.content.pm.ProviderInfo info) {
        super.attachInfo(context, info);
        // attachInfo runs before onCreate, so injection happens before any query. When the
        // application cannot inject, the fields stay null, which write() allows for the
        // notification controller.
        Object app = context.getApplicationContext();
        if (app instanceof HasAndroidInjector && ((HasAndroidInjector) app).androidInjector() != null) {
            AndroidInjection.inject(this);
        }
    }
}
