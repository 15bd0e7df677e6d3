/*
 * Builds and migrates the SQLite schema for the email provider, split across a main database and a
 * separate body database. DatabaseHelper.onCreate creates the full current schema in one pass.
 * onUpgrade brings an older main database up to DATABASE_VERSION by running each numbered step
 * whose version is above the stored one, in ascending order. Much of the data integrity lives in
 * SQLite triggers rather than Java. Deleting an account cascades to its mailboxes, then messages,
 * then attachments, and Mailbox unread and message counts follow Message inserts, deletes, moves
 * and read changes. A few upgrade steps read or write shared preferences, and one encrypts stored
 * passwords.
 */
package com.android.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.PasswordEncryptor;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import edu.emory.mathcs.backport.java.util.Arrays;

public final class DBHelper {

    private static final Logger L = Logger.create(DBHelper.class);

    /**
     * Version of the main database handed to SQLiteOpenHelper. onUpgrade has steps up to and
     * including 17, so raising this number needs a new step there and the matching columns in the
     * create methods.
     */
    public static final int DATABASE_VERSION = 17;

    /**
     * Version of the body database. Its helper's onUpgrade does nothing, so raising this number
     * would change no existing Body table.
     */
    public static final int BODY_DATABASE_VERSION = 1;

    /**
     * Columns shared by the MessageMove and MessageStateChange log tables. The value ends with a
     * comma and space, so each table's own columns are appended straight after it inside the
     * create statement.
     */
    private static String MESSAGE_CHANGE_LOG_COLUMNS = "_id integer primary key autoincrement, messageKey integer, messageServerId text, accountKey integer, status integer, ";

    /**
     * Builds a single-column index statement whose name is the lowercased table name, an
     * underscore and the column as given. For example, ("MessageMove", "messageKey") gives "create
     * index messagemove_messageKey on MessageMove (messageKey);". Calling it twice for the same
     * pair makes the second execSQL fail because the index name already exists.
     */
    static String createIndex(String tableName, String columnName) {
        return "create index " + tableName.toLowerCase() + "_" + columnName + " on " + tableName +
                " (" + columnName + ");";
    }

    /**
     * Creates Message, its two shadow tables, its indices and all Message triggers. The trigger
     * bodies name Attachment, Mailbox, HostAuth and Account, which onCreate creates only
     * afterwards. This works because SQLite resolves the tables inside a trigger body when the
     * trigger runs, not when it is created.
     */
    private static void createMessageTable(Context context, SQLiteDatabase db) {
        db.execSQL("create table Message (" +
                "_id integer primary key autoincrement, " +
                "syncServerId text, " +
                "syncServerTimeStamp integer, " +
                "_sync_dirty integer, " +
                "displayName text, " +
                "timeStamp integer, " +
                "subject text, " +
                "flagRead integer, " +
                "flagLoaded integer, " +
                "flagStatus integer, " +
                "flagAttachment integer, " +
                "flags integer, " +
                "clientId integer, " +
                "messageId text, " +
                "mailboxKey integer, " +
                "accountKey integer, " +
                "fromList text, " +
                "toList text, " +
                "ccList text, " +
                "bccList text, " +
                "replyToList text, " +
                "meetingInfo text, " +
                "snippet text, " +
                "protocolSearchInfo text, " +
                "threadTopic text, " +
                "priority integer not null default 1," +
                "signer_certificate text, " +
                "filePathMime text, " +
                "conversationId text, " +
                "encryption_certificate text, " +
                "original_subject text, " +
                "original_header text, " +
                "deleted integer not null default 0, " +
                "is_marked_phishing integer not null default 0, " +
                "reporting_message_id integer, " +
                "sender text," +
                "is_draft integer not null default 0, "+
                "effectiveRights integer not null default 0, "+
                "changeKey text, "+
                "sensitivity integer not null default 0 "+
                ");");
        // Same columns as Message, but _id is neither a primary key nor generated. The inserting
        // code supplies it, and the unique constraint allows at most one row per non-null _id.
        db.execSQL("create table Message_Updates (" +
                "_id integer unique, " +
                "syncServerId text, " +
                "syncServerTimeStamp integer, " +
                "_sync_dirty integer, " +
                "displayName text, " +
                "timeStamp integer, " +
                "subject text, " +
                "flagRead integer, " +
                "flagLoaded integer, " +
                "flagStatus integer, " +
                "flagAttachment integer, " +
                "flags integer, " +
                "clientId integer, " +
                "messageId text, " +
                "mailboxKey integer, " +
                "accountKey integer, " +
                "fromList text, " +
                "toList text, " +
                "ccList text, " +
                "bccList text, " +
                "replyToList text, " +
                "meetingInfo text, " +
                "snippet text, " +
                "protocolSearchInfo text, " +
                "threadTopic text, " +
                "priority integer not null default 1," +
                "signer_certificate text, " +
                "filePathMime text, " +
                "conversationId text, " +
                "encryption_certificate text, " +
                "original_subject text, " +
                "original_header text, " +
                "deleted integer not null default 0, " +
                "is_marked_phishing integer not null default 0, " +
                "reporting_message_id integer, " +
                "sender text," +
                "is_draft integer not null default 0, "+
                "effectiveRights integer not null default 0, "+
                "changeKey text, "+
                "sensitivity integer not null default 0 "+
                ");");
        // Same layout as Message_Updates. Any column added to Message must also be added here, in
        // Message_Updates and in the matching upgrade step, as the later upgrade steps do.
        db.execSQL("create table Message_Deletes (" +
                "_id integer unique, " +
                "syncServerId text, " +
                "syncServerTimeStamp integer, " +
                "_sync_dirty integer, " +
                "displayName text, " +
                "timeStamp integer, " +
                "subject text, " +
                "flagRead integer, " +
                "flagLoaded integer, " +
                "flagStatus integer, " +
                "flagAttachment integer, " +
                "flags integer, " +
                "clientId integer, " +
                "messageId text, " +
                "mailboxKey integer, " +
                "accountKey integer, " +
                "fromList text, " +
                "toList text, " +
                "ccList text, " +
                "bccList text, " +
                "replyToList text, " +
                "meetingInfo text, " +
                "snippet text, " +
                "protocolSearchInfo text, " +
                "threadTopic text, " +
                "priority integer not null default 1," +
                "signer_certificate text, " +
                "filePathMime text, " +
                "conversationId text, " +
                "encryption_certificate text, " +
                "original_subject text, " +
                "original_header text, " +
                "deleted integer not null default 0, " +
                "is_marked_phishing integer not null default 0, " +
                "reporting_message_id integer, " +
                "sender text," +
                "is_draft integer not null default 0, "+
                "effectiveRights integer not null default 0, "+
                "changeKey text, "+
                "sensitivity integer not null default 0 "+
                ");");
        // Indices on the frequently queried Message columns
        for (String column : new String[] {
                "timeStamp", "flagRead",
                "flagLoaded", "mailboxKey",
                "syncServerId"
            }) {
            // Produces indices such as message_timeStamp and message_mailboxKey on Message.
            db.execSQL(createIndex("Message", column));
        }
        // Deleting a message also deletes its attachments
        db.execSQL("create trigger message_delete before delete on Message begin "
                + "delete from Attachment "
                + " where messageKey=old._id;"
                + " end");
        // Update the unread count of the foreign mailbox when flagRead is changed
        db.execSQL("create trigger unread_message_insert before insert on Message" +
                " when NEW.flagRead=0 begin update Mailbox set "
                + "unreadCount=unreadCount+1 "
                + " where _id=NEW.mailboxKey"
                + "; end");
        // Runs before the row is gone, and only when the deleted message was unread, so it lowers
        // its mailbox's unreadCount by one.
        db.execSQL("create trigger unread_message_delete before delete on Message" +
                " when OLD.flagRead=0 begin update Mailbox set "
                + "unreadCount=unreadCount-1 "
                + " where _id=OLD.mailboxKey"
                + "; end");
        // Fires whenever mailboxKey appears in an UPDATE of an unread message, even when the value
        // does not change. In that case the -1 and +1 hit the same Mailbox row and cancel out.
        // Read messages leave both counts alone.
        db.execSQL("create trigger unread_message_move before update of " +
                "mailboxKey on Message" +
                " when OLD.flagRead=0 begin update Mailbox set "
                + "unreadCount=unreadCount-1 "
                + " where _id=OLD.mailboxKey"
                + "; update Mailbox set unreadCount="
                + "unreadCount+1"
                + " where _id=NEW.mailboxKey"
                + "; end");
        // Adds -1 when a message goes from unread to read, and +1 for any change away from 0. For
        // example, flagRead 0→1 lowers unreadCount by one, and 1→0 raises it by one. The update
        // uses OLD.mailboxKey.
        db.execSQL("create trigger unread_message_read before update of " +
                "flagRead on Message" +
                " when OLD.flagRead!=NEW.flagRead"
                + " begin update Mailbox set "
                + "unreadCount=unreadCount+"
                + " case OLD.flagRead when 0 then -1 else 1 end "
                + " where _id=OLD.mailboxKey"
                + "; end");
        // The message-count triggers run after the statement's row change, unlike the unread
        // triggers, which run before it. They apply to every row whatever its flagRead value.
        db.execSQL("create trigger message_count_message_insert after insert on Message "
                + "begin update Mailbox set "
                + "messageCount=messageCount+1 "
                + " where _id=NEW.mailboxKey"
                + "; end");
        db.execSQL("create trigger message_count_message_delete after delete on Message "
                + "begin update Mailbox set "
                + "messageCount=messageCount-1 "
                + " where _id=OLD.mailboxKey"
                + "; end");
        // Moves one unit of messageCount from the old mailbox to the new one. As with the unread
        // move, naming mailboxKey with an unchanged value nets to zero.
        db.execSQL("create trigger message_count_message_move after update of " +
                "mailboxKey on Message "
                + "begin update Mailbox set "
                + "messageCount=messageCount-1 "
                + " where _id=OLD.mailboxKey"
                + "; update Mailbox set messageCount="
                + "messageCount+1"
                + " where _id=NEW.mailboxKey"
                + "; end");
        // Added last, so the duplicate check joins the other before-insert triggers on Message.
        createDeleteDuplicateMessagesTrigger(context, db);
    }

    /**
     * Indexes the two keys that the change-log triggers below filter on when a Message or Account
     * row is deleted.
     */
    private static void createMessageChangeLogTableIndices(SQLiteDatabase db, String table) {
        db.execSQL(createIndex(table, "messageKey"));
        db.execSQL(createIndex(table, "accountKey"));
    }

    /**
     * Both triggers attach to Message and Account, so those tables must already exist when this
     * runs. onCreate therefore creates the change-log tables after Account. Trigger names embed
     * the table name, for example MessageMove_delete_message, so each log table gets its own pair.
     */
    private static void createMessageChangeLogTableTriggers(SQLiteDatabase db, String table) {
        // Deleting a message where the delete is triggered by a delete in the Message table.
        db.execSQL("create trigger " + table + "_delete_message before delete on " +
                "Message for each row begin delete from " + table +
                " where messageKey=old._id" +
                "; end");
        // Deleting a message where the delete is triggered by a delete in the Account table.
        db.execSQL("create trigger " + table + "_delete_account before delete on " +
                "Account for each row begin delete from " + table +
                " where accountKey=old._id; end");
    }

    /**
     * Creates the MessageMove table
     */
    private static void createMessageMoveTable(SQLiteDatabase db) {
        // The final column in the list has no trailing comma, because it closes the column list
        // begun by MESSAGE_CHANGE_LOG_COLUMNS.
        db.execSQL("create table MessageMove (" +
                MESSAGE_CHANGE_LOG_COLUMNS +
                "srcFolderKey integer, " +
                "dstFolderKey integer, " +
                "srcFolderServerId text, " +
                "dstFolderServerId text" +
                ");");

        // Indices come first, then triggers. Both go through the shared helpers, so MessageMove
        // and MessageStateChange get the same cleanup on message or account deletion.
        createMessageChangeLogTableIndices(db, "MessageMove");
        createMessageChangeLogTableTriggers(db, "MessageMove");
    }

    /**
     * Creates the MessageStateChange table
     */
    private static void createMessageStateChangeTable(SQLiteDatabase db) {
        // Records old and new read and flag states next to the shared log columns, in the same way
        // MessageMove records source and destination folders.
        db.execSQL("create table MessageStateChange (" +
                MESSAGE_CHANGE_LOG_COLUMNS +
                "oldFlagRead integer, " +
                "newFlagRead integer, " +
                "oldFlagStatus integer, " +
                "newFlagStatus integer" +
                ");");

        createMessageChangeLogTableIndices(db, "MessageStateChange");
        createMessageChangeLogTableTriggers(db, "MessageStateChange");
    }

    /**
     * Creates the current Account layout, including use_smart_send, account_index, delegated and
     * color with their defaults. upgradeToVersion4 reuses this layout to rebuild the table.
     */
    private static void createAccountTable(SQLiteDatabase db, boolean createTriggers) {
            db.execSQL("create table Account (" +
                    "_id integer primary key autoincrement, " +
                    "displayName text, " +
                    "emailAddress text, " +
                    "syncKey text, " +
                    "syncLookback integer, " +
                    "syncInterval text, " +
                    "hostAuthKeyRecv integer, " +
                    "hostAuthKeySend integer, " +
                    "flags integer, " +
                    "compatibilityUuid text, " +
                    "senderName text, " +
                    "protocolVersion text, " +
                    "newMessageCount integer, " +
                    "securitySyncKey text, " +
                    "signature text, " +
                    "policyKey integer, " +
                    "pingDuration integer," +
                    "use_smart_send integer not null default 1 ," +
                    "account_index integer not null default 0, "+
                    "delegated integer not null default 0, "+
                    "color integer not null default 0 "+
                    ");");

            // Callers pass false while an older trigger named account_delete still exists.
            // Creating a second trigger with that name would fail.
            if (createTriggers) {
                db.execSQL(DBHelper.TRIGGER_ACCOUNT_DELETE);
            }
    }

    /**
     * Deleting an account first deletes its mailboxes, which fires mailbox_delete and so removes
     * their messages and, through message_delete, their attachments. It then removes the receive
     * and send HostAuth rows and the Policy row the account points to. The trigger can be created
     * before HostAuth or Policy exist, because onCreate builds Policy only after Account.
     */
    private static final String TRIGGER_ACCOUNT_DELETE =
        "create trigger account_delete before delete on Account begin delete from Mailbox" +
        " where accountKey=old._id;" +
        " delete from HostAuth" +
        " where _id=old.hostAuthKeyRecv;" +
        " delete from HostAuth where " +
        "_id=old.hostAuthKeySend;" +
        " delete from Policy where " +
        "_id=old.policyKey;" +
        " end";

    /**
     * The table of security policy limits that Account.policyKey refers to. Its rows are removed
     * by the account delete trigger.
     */
    static void createPolicyTable(SQLiteDatabase db) {
        db.execSQL("create table Policy (" +
                "_id integer primary key autoincrement, " +
                "passwordMode integer, " +
                "passwordMinLength integer, " +
                "passwordExpirationDays integer, " +
                "passwordHistory integer, " +
                "passwordComplexChars integer, " +
                "passwordMaxFails integer, " +
                "maxScreenLockTime integer, " +
                "requireRemoteWipe integer, " +
                "requireEncryption integer, " +
                "requireEncryptionExternal integer, " +
                "requireManualSyncRoaming integer, " +
                "dontAllowCamera integer, " +
                "dontAllowAttachments integer, " +
                "dontAllowHtml integer, " +
                "maxAttachmentSize integer, " +
                "maxTextTruncationSize integer, " +
                "maxHTMLTruncationSize integer, " +
                "maxEmailLookback integer, " +
                "maxCalendarLookback integer, " +
                "passwordRecoveryEnabled integer, " +
                "protocolPoliciesEnforced text, " +
                "protocolPoliciesUnsupported text" +
                ");");
    }

    /**
     * Holds server connection settings referenced by Account.hostAuthKeyRecv and hostAuthKeySend.
     * upgradeToVersion5 rewrites the existing values in the password column through
     * PasswordEncryptor.
     */
    static void createHostAuthTable(SQLiteDatabase db) {
        db.execSQL("create table HostAuth (" +
                "_id integer primary key autoincrement, " +
                "protocol text, " +
                "address text, " +
                "port integer, " +
                "flags integer, " +
                "login text, " +
                "password text, " +
                "domain text, " +
                "accountKey integer," +
                "certAlias text," +
                "cert text," +
                "certPass text," +
                "original_address text" +
                ");");

    }

    /**
     * messageCount defaults to 0 because the count triggers add to it arithmetically. unreadCount
     * has no default and is adjusted by the unread triggers.
     */
    static void createMailboxTable(SQLiteDatabase db) {
        db.execSQL("create table Mailbox (" +
                "_id integer primary key autoincrement, " +
                "displayName text, " +
                "serverId text, " +
                "parentServerId text, " +
                "parentKey integer, " +
                "accountKey integer, " +
                "type integer, " +
                "delimiter integer, " +
                "syncKey text, " +
                "syncLookback integer, " +
                "syncInterval integer, " +
                "syncTime integer, " +
                "unreadCount integer, " +
                "flagVisible integer, " +
                "flags integer, " +
                "visibleLimit integer, " +
                "syncStatus text, " +
                "messageCount integer not null default 0, " +
                "lastTouchedTime integer default 0, " +
                "uiSyncStatus integer default 0, " +
                "uiLastSyncResult integer default 0, " +
                "lastNotifiedMessageKey integer not null default 0, " +
                "lastNotifiedMessageCount integer not null default 0, " +
                "totalCount integer, " +
                "lastSeenMessageKey integer, " +
                "newMailNotification integer not null default 0, " +
                "effectiveRights integer not null default 0, "+
                "permissionLevel integer not null default 0, "+
                "changeKey text "+
                ");");
        // The serverId and accountKey indices are named by hand here instead of through
        // createIndex, which would give the same names.
        db.execSQL("create index mailbox_serverId on Mailbox ("
                + "serverId)");
        db.execSQL("create index mailbox_accountKey on Mailbox ("
                + "accountKey)");
        // Deleting a Mailbox deletes associated Messages (including those in
        // Message_Updates and Message_Deletes)
        db.execSQL("create trigger mailbox_delete before delete on Mailbox begin "
                + "delete from Message "
                + " where mailboxKey=old._id;"
                + " delete from Message_Updates "
                + " where mailboxKey=old._id;"
                + " delete from Message_Deletes "
                + " where mailboxKey=old._id;"
                + " end");
    }

    /**
     * The messageKey index backs the message_delete trigger's lookup. event_id and ews_server_id
     * are also added by upgrade steps 12 and 15 for older databases.
     */
    static void createAttachmentTable(SQLiteDatabase db) {
        db.execSQL("create table Attachment (" +
                "_id integer primary key autoincrement, " +
                "fileName text, " +
                "mimeType text, " +
                "size integer, " +
                "contentId text, " +
                "contentUri text, " +
                "messageKey integer, " +
                "location text, " +
                "encoding text, " +
                "content text, " +
                "flags integer, " +
                "content_bytes blob, " +
                "accountKey integer, " +
                "uiState integer, " +
                "uiDestination integer, " +
                "uiDownloadedSize integer, " +
                "isDeleted integer, " +
                "event_id integer, " +
                "ews_server_id text" +
                ");");
        // Gives attachment_messageKey and attachment_event_id.
        db.execSQL(createIndex("Attachment", "messageKey"));
        db.execSQL(createIndex("Attachment", "event_id"));
    }

    /**
     * Database table for the QuickResponse provider
     */
    static void createQuickResponseTable(SQLiteDatabase db) {
        // Plain table with no triggers or indices. Rows are matched to an account only through
        // accountKey.
        db.execSQL("create table QuickResponse (" +
                "_id integer primary key autoincrement, " +
                "quickResponse text, " +
                "accountKey integer);");
    }

    /**
     * Body lives in the separate body database created by BodyDatabaseHelper, not in the main one.
     * The message_delete trigger in the main database therefore does not remove bodies.
     */
    static void createBodyTable(SQLiteDatabase db) {
        db.execSQL("create table Body (" +
                "_id integer primary key autoincrement, " +
                "messageKey integer, " +
                "htmlContent text, " +
                "textContent text, " +
                "htmlReply text, " +
                "textReply text, " +
                "sourceMessageKey text, " +
                "introText text, " +
                "quotedTextStartPos integer" +
                ");");
        db.execSQL(createIndex("Body", "messageKey"));
    }

    /**
     * Creates a trigger that, for EAS accounts, deletes existing messages of the same account with
     * the same syncServerId before a new one is inserted, except for messages in the Outbox (type 8)
     */
    static void createDeleteDuplicateMessagesTrigger(Context context, SQLiteDatabase db) {
        // For example, suppose an EAS account already has a Message with syncServerId "5:3" in a
        // non-Outbox mailbox. Inserting another row with that syncServerId and account then first
        // deletes the old row, and that delete fires the usual Message delete triggers, adjusting
        // counts and removing attachments. The check is skipped when syncServerId is null, when
        // the target mailbox is type 8, or when the account's receive HostAuth protocol is not
        // 'eas'.
        db.execSQL("create trigger " + "message_delete_duplicates_on_insert" +
                   " before insert" +
                   " on Message" +
                   " for each row when new.syncServerId is not null" +
                       " and " +
                       "(select type from " +
                       "Mailbox where _id=new.mailboxKey" +
                       ")!=8" +
                       " and " +
                       "(select HostAuth.protocol" +
                       " from " +
                       "HostAuth,Account" +
                       " where new.accountKey=Account." +
                       "_id" +
                       " and Account.hostAuthKeyRecv" +
                       "=HostAuth._id" +
                       ")='eas'" +
                   " begin" +
                   " delete from Message" +
                   " where new.syncServerId=syncServerId" +
                   " and new.accountKey=accountKey" +
                   " and " +
                   "(select Mailbox.type from " +
                       "Mailbox where _id=mailboxKey" +
                   ")!=8" +
                   "; end");
    }

    /**
     * Helper for the separate body database.
     */
    protected static class BodyDatabaseHelper extends SQLiteOpenHelper {

        /**
         * Opens or creates the named body database at BODY_DATABASE_VERSION. No cursor factory is
         * given, so SQLite's default cursors are used.
         */
        BodyDatabaseHelper(Context context, String name) {
            super(context, name, null, BODY_DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            L.d("Creating EmailProviderBody database");
            // The body database holds only the Body table and its messageKey index.
            createBodyTable(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {}

        /**
         * With the version fixed at 1, SQLiteOpenHelper has no older version to upgrade from, so
         * this empty method is not reached.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }

    protected static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Kept for onCreate, which passes it to createMessageTable.
         */
        Context mContext;

        DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A brand-new database gets the version 17 layout directly, and onUpgrade is not
            // called for it. Because the change-log tables attach triggers to Message and Account,
            // the order below must keep createMessageMoveTable and createMessageStateChangeTable
            // after both of those.
            L.d("Creating EmailProvider database");
            createMessageTable(mContext, db);
            createAttachmentTable(db);
            createMailboxTable(db);
            createHostAuthTable(db);
            // true adds the account_delete trigger, since no older trigger by that name exists in
            // a new database.
            createAccountTable(db, true);
            createMessageMoveTable(db);
            createMessageStateChangeTable(db);
            createPolicyTable(db);
            createQuickResponseTable(db);
            createLicenseTable(db);
            createTemplatesTable(db);
            // Both flags are true, so a new database's Drafts table has the phishing, sender,
            // is_draft, effectiveRights, changeKey and sensitivity columns that upgrades otherwise
            // add step by step.
            createBackupDraftsTable(db, true, true);
            createBackupBodyTable(db);
            createBackupAttachmentsTable(db);
            createCertificatesAliasTable(db);
        }

        private void createLicenseTable(SQLiteDatabase db){
            // RMS license data per message, linked by message_id. Also created by the version 1
            // upgrade step.
            db.execSQL("create table RMSLicense (" +
                    "_id integer primary key autoincrement, " +
                    "message_id integer, " +
                    "contentExpiryDate text, " +
                    "contentOwner text, " +
                    "templateDescription text, " +
                    "templateId text, " +
                    "templateName text, " +
                    "policyFlags integer" +
                    ");");
        }

        private void createTemplatesTable(SQLiteDatabase db){
            // Also created when upgrading from version 1.
            db.execSQL("create table templates (" +
                    "_id integer primary key autoincrement, " +
                    "templateId text, " +
                    "templateName text, " +
                    "templateDescription text " +
                    ");");
        }

        private void createCertificatesAliasTable(SQLiteDatabase db) {
            // The UNIQUE pair rejects a second row with the same address and alias, unless the
            // insert names a conflict resolution.
            db.execSQL("create table CertAssociation (" +
                    "_id integer primary key autoincrement, " +
                    "address text, " +
                    "alias text, " +
                    "association_type text, " +
                    " UNIQUE( address, alias ) " +
                    ");");
        }

        /**
         * Adds original_subject and original_header to Message and both shadow tables. onUpgrade
         * runs it for the step from version 3 to 4.
         */
        private void addClassificationMarkerColumn(SQLiteDatabase db) {
            addClassificationMarkerColumn(db, "Message", "Message_Updates", "Message_Deletes");
        }

        /**
         * Each ALTER runs on its own, so a failure on one table stops the loop with the earlier
         * tables already changed.
         */
        private void addClassificationMarkerColumn(SQLiteDatabase db, String ... tables) {
            for (String table : tables) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN original_subject text");
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN original_header text");
            }

        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            L.e("onUpgrade oldVersion " + oldVersion + " newVersion " + newVersion);

            // Steps 1 to 5 use equality checks and move version forward themselves, so one call
            // can chain through them. For example, oldVersion 3 runs the classification step, then
            // upgradeToVersion4, then upgradeToVersion5, ending at 6.
            int version = oldVersion;
            if (version == 1) {
                createLicenseTable(db);
                createTemplatesTable(db);
                version = 2;
            }
            if (version == 2) {
                upgradeToVersion3(db);
                version = 3;
            }
            if(version == 3) {
                addClassificationMarkerColumn(db);
                version = 4;
            }

            // Method names run one behind here. The step for version 4 calls upgradeToVersion4 and
            // the step for version 5 calls upgradeToVersion5, and each leaves the database one
            // version higher.
            if (version == 4) {
                upgradeToVersion4(db);
                version = 5;
            }

            if(version == 5) {
                    upgradeToVersion5(db);
                    version = 6;
            }

            // From here on, version is no longer updated, and each step runs when the starting
            // version is below its number. For example, oldVersion 6 runs steps 7 to 17,
            // oldVersion 12 runs steps 13 to 17, and oldVersion 2 runs step 3 and everything after
            // it.
            if (version < 7) {
                upgradeToVersion7(db);
            }
            if (version < 8) {
                upgradeToVersion8(db);
            }
            if (version < 9) {
                upgradeToVersion9(db);
            }
            if (version < 10) {
                upgradeToVersion10(db);
            }
            if (version < 11) {
                upgradeToVersion11(db);
            }
            if (version < 12) {
                upgradeToVersion12(db);
            }
            if (version < 13) {
                upgradeToVersion13(db);
            }
            if(version<14){
                upgradeToVersion14(db);
            }

            if(version<15) {
                upgradeToVersion15(db);
            }

            if(version<16) {
                upgradeToVersion16(db);
            }

            if(version<17) {
                upgradeToVersion17(db);
            }
        }

        /**
         * Sets newMailNotification to 1 on Mailbox rows whose syncInterval is 1 and whose type is
         * 0 or 1. Other rows keep the default 0.
         */
        private void upgradeToVersion7(final SQLiteDatabase db) {
            // enable new mail notifications for mailboxes of type 0 and 1 with syncInterval 1
            String newNotificationQuery = "UPDATE Mailbox SET " +
                    "newMailNotification=\"1\" WHERE syncInterval"
                    + "=\"1\" AND ( type=\"0"
                    + "\" OR type=\"1\")";
            db.execSQL(newNotificationQuery);
        }

        /**
         * Adds sync and soft-delete columns to Message, its shadow tables and Attachment, then
         * creates the three backup tables. The new _sync_dirty columns default to 1 for existing
         * rows, while deleted and isDeleted default to 0.
         */
        private void upgradeToVersion8(final SQLiteDatabase db) {
            // add _sync_dirty and deleted columns to Message table
            db.execSQL("ALTER TABLE Message ADD COLUMN _sync_dirty integer not null default 1");
            db.execSQL("ALTER TABLE Message ADD COLUMN deleted integer not null default 0");
            // add is_deleted to Attachment table
            db.execSQL("ALTER TABLE Attachment ADD COLUMN isDeleted integer not null default 0");
            // add the sync columns to delete/update tables
            db.execSQL("ALTER TABLE Message_Deletes ADD COLUMN _sync_dirty integer not null default 1");
            db.execSQL("ALTER TABLE Message_Deletes ADD COLUMN deleted integer not null default 0");
            db.execSQL("ALTER TABLE Message_Updates ADD COLUMN _sync_dirty integer not null default 1");
            db.execSQL("ALTER TABLE Message_Updates ADD COLUMN deleted integer not null default 0");
            // Turns the backup-drafts preference on unconditionally. Steps 9 and 10 read this same
            // preference to decide whether to alter Drafts, so the value written here governs
            // them. The Drafts table created next has neither phishing nor permission columns, and
            // those later steps add them.
            boolean addBackupDrafts = true;
            Holder.get(CommonComponent.class).preferences().setAddBackupDrafts(addBackupDrafts);
            //create backup draft tables

            createBackupDraftsTable(db, false,false);
            createBackupBodyTable(db);
            createBackupAttachmentsTable(db);
        }

        /**
         * Adds is_marked_phishing and reporting_message_id to Message and both shadow tables. It
         * adds them to Drafts as well when the preference says the backup drafts table is in use.
         */
        private void upgradeToVersion9(final SQLiteDatabase db){
            addPhishingMarkerColumn(db);
            //we should add phishing columns to Drafts table if we use this table
            if (Holder.get(CommonComponent.class).preferences().addBackupDrafts()) {
                 db.execSQL("ALTER TABLE Drafts ADD COLUMN is_marked_phishing integer not null default 0");
                 db.execSQL("ALTER TABLE Drafts ADD COLUMN reporting_message_id integer not null default 0");
            }
        }

        /**
         * Adds sender to Message, both shadow tables and, under the same preference check as step
         * 9, Drafts.
         */
        private void upgradeToVersion10(final SQLiteDatabase db) {
            addSenderColumn(db);
            //we should add the sender column to Drafts table if we use this table
            if (Holder.get(CommonComponent.class).preferences().addBackupDrafts()) {
                db.execSQL("ALTER TABLE Drafts ADD COLUMN sender text");
            }
        }

        /**
         * All three statements use "if not exists", so this only creates the tables that are still
         * missing. When Drafts is missing, it is created with the phishing, sender and is_draft
         * columns but without permission columns.
         */
        private void upgradeToVersion11(final SQLiteDatabase db){
            createBackupDraftsTable(db, true,false);
            createBackupBodyTable(db);
            createBackupAttachmentsTable(db);
        }

        /**
         * Adds event_id to the attachment tables and its index, then asks the shared preferences
         * for a calendar resync.
         */
        private void upgradeToVersion12(SQLiteDatabase db) {
            // Fix Backup Attachments schema
            try {
                // Wrapped because a BackupAttachments table made by createBackupAttachmentsTable
                // already has event_id. The duplicate-column error is logged and the step goes on.
                db.execSQL("ALTER TABLE BackupAttachments ADD COLUMN event_id integer not null default -1");
            } catch (SQLiteException e) {
                L.e("Exception while alter Backup attachments table", e);
            }

            // Not wrapped, so an error here aborts the upgrade. The index created next is
            // attachment_event_id.
            db.execSQL("ALTER TABLE Attachment ADD COLUMN event_id integer not null default -1");
            db.execSQL(createIndex("Attachment", "event_id"));

            L.d("upgradeToVersion12");
            //request a calendar resync
            Holder.get(CommonComponent.class).preferences().setNeedCalendarResync(true);
        }

        /**
         * Creates CertAssociation for databases older than version 13.
         */
        private void upgradeToVersion13(SQLiteDatabase db) {
            createCertificatesAliasTable(db);
        }

        /**
         * Delegates to addIsDraftColumn, which handles its own SQLite errors.
         */
        private void upgradeToVersion14(SQLiteDatabase db) {
            L.d("upgradeToVersion14");
            addIsDraftColumn(db);
        }

        /**
         * Adds permission columns to Mailbox, then effectiveRights and changeKey to Message, both
         * shadow tables and Drafts. Drafts exists by this point because steps 8 and 11 create it
         * when it is missing.
         */
        private void upgradeToVersion15(SQLiteDatabase db) {
            L.d("upgradeToVersion15");
            db.execSQL("ALTER TABLE Mailbox ADD COLUMN effectiveRights integer not null default 0");
            db.execSQL("ALTER TABLE Mailbox ADD COLUMN permissionLevel integer not null default 0");
            db.execSQL("ALTER TABLE Mailbox ADD COLUMN changeKey text ");

            // Runs the two ALTERs in turn for each listed table. An error in any of them is not
            // caught here and stops the upgrade.
            Arrays.asList(new String[]{"Message","Message_Updates","Message_Deletes","Drafts"}).forEach(s->{
                db.execSQL("ALTER TABLE "+s+" ADD COLUMN effectiveRights integer not null default 0");
                db.execSQL("ALTER TABLE "+s+" ADD COLUMN changeKey text ");
            });

            // An Account rebuilt by upgradeToVersion4 already has delegated and color, and a
            // BackupAttachments made by createBackupAttachmentsTable already has ews_server_id.
            // The duplicate column is logged and the upgrade goes on.
            try {
                db.execSQL("ALTER TABLE Account ADD COLUMN delegated integer not null default 0");
                db.execSQL("ALTER TABLE Account ADD COLUMN color integer not null default 0");
            } catch (SQLiteException e) {
                L.e("Exception while alter Account table", e);
            }
            // Unlike the BackupAttachments ALTER below, this statement is not wrapped in a catch.
            db.execSQL("ALTER TABLE Attachment ADD COLUMN ews_server_id text ");
            try {
                db.execSQL("ALTER TABLE BackupAttachments ADD COLUMN ews_server_id text ");
            } catch (SQLiteException e) {
                L.e("Exception while alter Backup attachments table", e);
            }
        }

        /**
         * Replaces the whole flags value with 2048 on every delegated account rather than
         * combining it with the bits already set. Accounts with delegated 0 keep their flags.
         */
        private void upgradeToVersion16(SQLiteDatabase db) {
            L.d("upgradeToVersion16");
            db.execSQL("UPDATE Account SET " +
                    "flags=\"2048\" WHERE delegated"
                    + " = 1" );
        }

        /**
         * Adds sensitivity with default 0 to the four message-shaped tables. Drafts is altered
         * without a guard, so it must exist by now.
         */
        private void upgradeToVersion17(SQLiteDatabase db) {
            L.d("upgradeToVersion17");
            db.execSQL("ALTER TABLE Message ADD COLUMN sensitivity integer not null default 0");
            db.execSQL("ALTER TABLE Message_Updates ADD COLUMN sensitivity integer not null default 0");
            db.execSQL("ALTER TABLE Message_Deletes ADD COLUMN sensitivity integer not null default 0");
            db.execSQL("ALTER TABLE Drafts ADD COLUMN sensitivity integer not null default 0");
        }

        /**
         * Uses the _id from the first row the query returns, then marks every Message in that
         * mailbox as a draft. For example, _id 42 gives "UPDATE Message SET is_draft = 1 WHERE
         * mailboxKey = 42". With no type 3 mailbox, nothing is updated and an error is logged.
         */
        private void markMessagesFromDraftBoxAsDrafts(SQLiteDatabase db){
            // mailbox type 3 is the drafts folder
            try (Cursor cursor = db.rawQuery("SELECT _id FROM Mailbox WHERE " +
                    "type = ?", new String[]{String.valueOf(3)})) {
                // A null cursor and an empty result are handled the same way. Try-with-resources
                // closes the cursor on every path.
                if (cursor == null || !cursor.moveToFirst()) {
                    L.e("empty message cursor");
                    return;
                }

                // The key is an int read from the database, so it is concatenated into the SQL
                // instead of bound.
                int draftsBoxKey = cursor.getInt(0);
                String query =  "UPDATE Message SET is_draft = 1 WHERE " +
                        "mailboxKey = "+ draftsBoxKey;
                db.execSQL(query);
            }
        }

        /**
         * One try block covers all four ALTERs and the marking. If any of them fails, the ones
         * after it and the draft marking are skipped, and only a log entry remains. Drafts rows
         * default to is_draft 1, while the other tables default to 0.
         */
        private void addIsDraftColumn(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE Message ADD COLUMN is_draft integer not null default 0");
                db.execSQL("ALTER TABLE Message_Deletes ADD COLUMN is_draft integer not null default 0");
                db.execSQL("ALTER TABLE Message_Updates ADD COLUMN is_draft integer not null default 0");
                db.execSQL("ALTER TABLE Drafts ADD COLUMN is_draft integer not null default 1");
                // Runs only after Message has its new is_draft column, which the UPDATE inside
                // writes.
                markMessagesFromDraftBoxAsDrafts(db);
            } catch (SQLiteException e) {
                L.e("Exception when tried to add MessageColumns.IS_DRAFT ", e);
            }
        }

        private void addSenderColumn(SQLiteDatabase db){
            addSenderColumn(db, "Message", "Message_Updates", "Message_Deletes");
        }

        /**
         * Each ALTER is unguarded, so an existing sender column on any table throws out of this
         * method.
         */
        private void addSenderColumn(SQLiteDatabase db, String... tables) {
            for (String table : tables) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN sender text");
            }
        }

        private void addPhishingMarkerColumn(SQLiteDatabase db){
            addPhishingMarkerColumn(db,"Message", "Message_Updates", "Message_Deletes");
        }

        /**
         * Adds both phishing columns per table, in the order the tables are given.
         */
        private void addPhishingMarkerColumn(SQLiteDatabase db, String ... tables) {
            for(String table: tables) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN is_marked_phishing integer not null default 0");
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN reporting_message_id integer not null default 0");
            }
        }

        /**
         * Same columns as Body, kept in the main database. The "if not exists" form lets steps 8
         * and 11 both call this safely.
         */
        private void createBackupBodyTable(SQLiteDatabase db) {
            db.execSQL("create table "+ " if not exists BackupBody ("+
                    "_id integer primary key autoincrement, " +
                    "messageKey integer, " +
                    "htmlContent text, " +
                    "textContent text, " +
                    "htmlReply text, " +
                    "textReply text, " +
                    "sourceMessageKey text, " +
                    "introText text, " +
                    "quotedTextStartPos integer"+
                    ");");
        }

        /**
         * Already includes event_id and ews_server_id. That is why steps 12 and 15 catch
         * duplicate-column errors when altering this table.
         */
        private void createBackupAttachmentsTable(SQLiteDatabase db){
            db.execSQL("create table "+" if not exists BackupAttachments (" +
                    "_id integer primary key autoincrement, " +
                    "fileName text, " +
                    "mimeType text, " +
                    "size integer, " +
                    "contentId text, " +
                    "contentUri text, " +
                    "messageKey integer, " +
                    "location text, " +
                    "encoding text, " +
                    "content text, " +
                    "flags integer, " +
                    "content_bytes blob, " +
                    "accountKey integer, " +
                    "uiState integer, " +
                    "uiDestination integer, " +
                    "uiDownloadedSize integer, " +
                    "isDeleted integer, " +
                    "event_id integer, " +
                    "ews_server_id text" +
                    ");");
        }

        //creates Drafts table only
        private void createBackupDraftsTable(SQLiteDatabase db, boolean addPhishingColumns, boolean addPermissionColumns){
            // Starts from the columns Message had before the phishing changes, then appends
            // optional groups. The first flag adds the phishing, sender and is_draft columns, and
            // the second adds effectiveRights, changeKey and sensitivity. onCreate passes (true,
            // true), step 8 passes (false, false) and step 11 passes (true, false).
            L.e("createBackupDraftsTable");
            final StringBuilder draftsTableColumns =
                new StringBuilder(
                    " (_id integer primary key autoincrement, " +
                    "syncServerId text, "+
                    "syncServerTimeStamp integer, " +
                    "_sync_dirty integer, "+
                    "displayName text, " +
                    "timeStamp integer, " +
                    "subject text, " +
                    "flagRead integer, " +
                    "flagLoaded integer, " +
                    "flagStatus integer, " +
                    "flagAttachment integer, " +
                    "flags integer, " +
                    "clientId integer, " +
                    "messageId text, " +
                    "mailboxKey integer, " +
                    "accountKey integer, " +
                    "fromList text, " +
                    "toList text, " +
                    "ccList text, " +
                    "bccList text, " +
                    "replyToList text, " +
                    "meetingInfo text, " +
                    "snippet text, " +
                    "protocolSearchInfo text, " +
                    "threadTopic text, " +
                    "priority integer not null default 1," +
                    "signer_certificate text, " +
                    "filePathMime text, " +
                    "conversationId text, " +
                    "encryption_certificate text, " +
                    "original_subject text, " +
                    "original_header text, " +
                    "deleted integer not null default 0"
                );
                // Each appended group starts with a comma, because the base column list ends
                // without one.
                if (addPhishingColumns) {
                    draftsTableColumns.append(
                        ", is_marked_phishing integer not null default 0, " +
                        "reporting_message_id integer, " +
                        "sender text, " +
                        "is_draft inteter not null default 1"
                    );
                }
            // Appended after the phishing group when both flags are set, which gives the column
            // order a fresh database has.
            if (addPermissionColumns) {
                draftsTableColumns.append(
                        ", effectiveRights integer not null default 0, " +
                                "changeKey text, " +
                                "sensitivity integer not null default 0 "
                );
            }

            // Closes the column list. The builder began with " (", which is joined directly after
            // the table name below.
            draftsTableColumns.append(");");


            // With "if not exists", a Drafts table that is already present is left as it is,
            // whatever flags are passed.
            db.execSQL("create table if not exists Drafts" + draftsTableColumns.toString());
        }



        // Version 3: Add a "use_smart_send" column to the account table.
        private void upgradeToVersion3(SQLiteDatabase db) {
            // Add a "use_smart_send" column to the account table.
            db.execSQL("ALTER TABLE Account ADD COLUMN use_smart_send integer not null default 1");
        }

        // Version 4: Recreate the account table and copy the old data into it.
        private void upgradeToVersion4(SQLiteDatabase db) {
            // Rename the old table.
            db.execSQL("ALTER TABLE Account RENAME TO account_backup");

            // Create the new table.
            createAccountTable(db, false);

            // Populate the new table with the old data. The new columns
            // get their default values.
            db.execSQL("INSERT INTO Account"
                    + "(_id,displayName,"
                    + "emailAddress,"
                    + "syncKey,"
                    + "syncLookback,"
                    + "syncInterval,"
                    + "hostAuthKeyRecv,"
                    + "hostAuthKeySend,"
                    + "flags,"
                    + "compatibilityUuid,"
                    + "senderName,"
                    + "protocolVersion,"
                    + "newMessageCount,"
                    + "securitySyncKey,"
                    + "signature,"
                    + "policyKey,"
                    + "pingDuration,"
                    + "use_smart_send"
                    + ") SELECT _id,displayName,"
                    + "emailAddress,"
                    + "syncKey,"
                    + "syncLookback,"
                    + "syncInterval,"
                    + "hostAuthKeyRecv,"
                    + "hostAuthKeySend,"
                    + "flags,"
                    + "compatibilityUuid,"
                    + "senderName,"
                    + "protocolVersion,"
                    + "newMessageCount,"
                    + "securitySyncKey,"
                    + "signature,"
                    + "policyKey,"
                    + "pingDuration,"
                    + "use_smart_send"
                    + " FROM account_backup");

            // Delete the old table. Its triggers went with it on the rename, keeping their
            // names, so the account delete trigger is created again only now.
            db.execSQL("DROP TABLE IF EXISTS account_backup");
            // Recreated after the drop, so account deletion cascades again on the rebuilt table.
            db.execSQL(DBHelper.TRIGGER_ACCOUNT_DELETE);
        }

        // Version 5: encrypt all the passwords in HostAuth
        private void upgradeToVersion5(SQLiteDatabase db) {
            // Runs once, as the step from version 5 to 6 reached only by equality checks, so each
            // stored password goes through the encryptor a single time. Running it again would
            // encrypt already-encrypted values.
            String sql = "SELECT " + "_id" + ", " + "password" + " FROM HostAuth";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                PasswordEncryptor encryptor = Holder.get(CommonComponent.class).passwordEncryptor();
                do {
                    long _id = cursor.getLong(0);
                    String password = cursor.getString(1);

                    // Inside a do-while, continue jumps to the moveToNext condition. Rows with
                    // null or empty passwords are skipped, and the loop goes on.
                    if (TextUtils.isEmpty(password)) {
                        continue;
                    }
                    String sql2 = "UPDATE HostAuth SET " + "password" + " = ? WHERE _id = ?";
                    // A statement is compiled for each non-empty row, with the encrypted text
                    // bound to parameter 1 and the row's _id to parameter 2.
                    SQLiteStatement statement = db.compileStatement(sql2);
                    statement.bindString(1, encryptor.encrypt(password));
                    statement.bindLong(2, _id);
                    statement.executeUpdateDelete();
                } while (cursor.moveToNext());
                // Closed after the loop. The else branch closes a non-null empty cursor and logs
                // it.
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                Log.e("TAG", "empty cursor");
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {}
    }
}
