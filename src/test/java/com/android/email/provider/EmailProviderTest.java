/*
 * Exercises EmailProvider through the ContentResolver with Robolectric, and once directly through
 * its database. setUp registers the provider and inserts one account with two mailboxes, which the
 * tests use as inbox (type 0) and trash (type 6); helpers insert messages into the inbox and read
 * counts or single mailbox columns. The tests cover counters kept by triggers, the logging of user
 * changes for sync, deletes that cascade, batch transactions and their change notices, the sync
 * status call, event attachments, body search, and a deleted-message filter. They also cover two
 * batches running on separate threads, and the upgrade of databases built with an older schema.
 */
package com.android.email.provider;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageStateChange;
import com.android.emailcommon.provider.Policy;
import com.android.emailcommon.provider.SelectionBuilder;
import com.android.mail.providers.UIProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class EmailProviderTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    private final ContentResolver mResolver = mContext.getContentResolver();
    private EmailProvider mProvider;
    /**
     * Ids assigned in setUp; every helper files its rows under this account, and messages under
     * the inbox.
     */
    private long mAccountId;
    private long mInboxId;
    private long mTrashId;

    @Before
    public void setUp() {
        // The returned instance lets tests reach getDatabase and applyBatch directly, bypassing
        // the resolver.
        mProvider = Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
        ContentValues account = new ContentValues();
        account.put("emailAddress", "user@example.com");
        mAccountId = ContentUris.parseId(mResolver.insert(Account.CONTENT_URI, account));
        mInboxId = mailbox(0, "inbox-sid");
        // The server ids given here are the values that MessageMove rows name when a message
        // changes mailbox.
        mTrashId = mailbox(6, "trash-sid");
    }

    private long mailbox(int type, String serverId) {
        ContentValues v = new ContentValues();
        v.put("accountKey", mAccountId);
        v.put("type", type);
        v.put("serverId", serverId);
        // The unread count starts at 0, so trigger increments are checked from a known base.
        v.put("unreadCount", 0);
        return ContentUris.parseId(mResolver.insert(Mailbox.CONTENT_URI, v));
    }

    /**
     * The uri chooses the path: SYNCED_CONTENT_URI for rows the sync adapter writes, CONTENT_URI
     * for user changes. flagRead 0 makes each message unread.
     */
    private long message(String serverId, Uri uri) {
        ContentValues v = new ContentValues();
        v.put("accountKey", mAccountId);
        v.put("mailboxKey", mInboxId);
        v.put("syncServerId", serverId);
        v.put("subject", "Hello");
        v.put("flagRead", 0);
        return ContentUris.parseId(mResolver.insert(uri, v));
    }

    /**
     * Counts the rows of a query with a null projection, and closes the cursor on return.
     */
    private long count(Uri uri, String selection, String... args) {
        try (Cursor c = mResolver.query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    /**
     * Reads one column of one mailbox row as a long, and fails if the row does not exist.
     */
    private long column(long mailboxId, String column) {
        try (Cursor c = mResolver.query(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId),
                new String[] {column}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    @Test
    public void messageWithBodyAndAttachmentIsSavedAndQueried() {
        long messageId = message("s1", EmailContent.Message.SYNCED_CONTENT_URI);
        ContentValues body = new ContentValues();
        body.put("messageKey", messageId);
        body.put("textContent", "text of the body");
        mResolver.insert(EmailContent.Body.CONTENT_URI, body);
        ContentValues att = new ContentValues();
        att.put("messageKey", messageId);
        att.put("fileName", "a.pdf");
        mResolver.insert(EmailContent.Attachment.CONTENT_URI, att);

        assertEquals("text of the body",
                EmailContent.Body.restoreBodyWithMessageId(mContext, messageId).mTextContent);
        EmailContent.Attachment[] atts =
                EmailContent.Attachment.restoreAttachmentsWithMessageId(mContext, messageId);
        assertEquals(1, atts.length);
        assertEquals("a.pdf", atts[0].mFileName);
        // The schema's triggers keep the inbox counts.
        assertEquals(1, column(mInboxId, "unreadCount"));
        assertEquals(1, column(mInboxId, "messageCount"));
    }

    @Test
    public void userDeleteIsLoggedForUpsyncAndTakesTheBody() {
        // Three messages: one with a server id deleted by the user, one with no server id, and one
        // deleted through the sync path.
        long synced = message("s1", EmailContent.Message.SYNCED_CONTENT_URI);
        long local = message(null, EmailContent.Message.SYNCED_CONTENT_URI);
        long bySync = message("s2", EmailContent.Message.SYNCED_CONTENT_URI);
        ContentValues body = new ContentValues();
        body.put("messageKey", synced);
        mResolver.insert(EmailContent.Body.CONTENT_URI, body);

        // A delete through CONTENT_URI counts as the user's own.
        mResolver.delete(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, synced), null, null);
        mResolver.delete(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, local), null, null);
        // A delete through SYNCED_CONTENT_URI counts as the sync adapter's, so it is not logged.
        mResolver.delete(ContentUris.withAppendedId(EmailContent.Message.SYNCED_CONTENT_URI, bySync), null, null);

        // Only the user's delete of a message the server knows is kept for the sync.
        assertEquals(1, count(EmailContent.Message.DELETED_CONTENT_URI, null));
        assertEquals(1, count(EmailContent.Message.DELETED_CONTENT_URI, "syncServerId=?", "s1"));
        // The body of the deleted message is removed with it.
        assertNull(EmailContent.Body.restoreBodyWithMessageId(mContext, synced));
        // The message count returns from 3 to 0 after the three deletes.
        assertEquals(0, column(mInboxId, "messageCount"));
    }

    @Test
    public void userReadAndMoveAreLoggedButSyncAdapterChangesAreNot() {
        long id = message("s1", EmailContent.Message.SYNCED_CONTENT_URI);
        ContentValues read = new ContentValues();
        read.put("flagRead", 1);
        // The CALLER_IS_SYNCADAPTER parameter marks updates through this uri as the sync
        // adapter's, so changes made this way are not logged.
        Uri adapterUri = ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id).buildUpon()
                .appendQueryParameter(EmailProvider.CALLER_IS_SYNCADAPTER, "true").build();
        mResolver.update(adapterUri, read, null, null);
        assertEquals(0, count(MessageStateChange.CONTENT_URI, null));

        // The adapter first resets the message to unread, then the user marks it read, which logs
        // exactly one change, from 0 to 1, under server id "s1".
        read.put("flagRead", 0);
        mResolver.update(adapterUri, read, null, null);
        read.put("flagRead", 1);
        mResolver.update(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id), read, null, null);
        assertEquals(1, count(MessageStateChange.CONTENT_URI,
                "messageServerId=? AND oldFlagRead=0 AND newFlagRead=1", "s1"));
        // The user's read drops the inbox unread count from 1 to 0.
        assertEquals(0, column(mInboxId, "unreadCount"));

        ContentValues move = new ContentValues();
        move.put("mailboxKey", mTrashId);
        // Moving to trash logs a MessageMove row with the server ids of both mailboxes. It is read
        // straight from the database, because the test reaches it through no uri.
        mResolver.update(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id), move, null, null);
        assertEquals(1, DatabaseUtils.longForQuery(mProvider.getDatabase(),
                "select count(*) from MessageMove where srcFolderServerId=? and dstFolderServerId=?",
                new String[] {"inbox-sid", "trash-sid"}));
    }

    @Test
    public void accountDeleteRemovesItsMailboxesMessagesAndBodies() {
        long id = message("s1", EmailContent.Message.SYNCED_CONTENT_URI);
        ContentValues body = new ContentValues();
        body.put("messageKey", id);
        mResolver.insert(EmailContent.Body.CONTENT_URI, body);

        // Deleting the account row also clears its mailboxes, messages and bodies.
        mResolver.delete(ContentUris.withAppendedId(Account.CONTENT_URI, mAccountId), null, null);

        assertEquals(0, count(Mailbox.CONTENT_URI, null));
        assertEquals(0, count(EmailContent.Message.CONTENT_URI, null));
        assertEquals(0, count(EmailContent.Body.CONTENT_URI, null));
    }

    @Test
    public void batchIsOneTransactionNotifiedAfterCommit() throws Exception {
        // Clears notices from setUp's inserts, so only the batch's notices are counted.
        shadowOf(mResolver).getNotifiedUris().clear();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (String sid : new String[] {"a", "b"}) {
            ops.add(ContentProviderOperation.newInsert(EmailContent.Message.CONTENT_URI)
                    .withValue("mailboxKey", mInboxId).withValue("syncServerId", sid).build());
        }
        mResolver.applyBatch(EmailContent.AUTHORITY, ops);
        assertEquals(2, count(EmailContent.Message.CONTENT_URI, null));
        // One notice per URI for the whole batch: messages, search results, mailbox counts.
        assertEquals(3, shadowOf(mResolver).getNotifiedUris().size());
        // The messages uri is the first notice.
        assertEquals(EmailContent.Message.CONTENT_URI, shadowOf(mResolver).getNotifiedUris().get(0).uri);

        // A failing operation rolls the whole batch back.
        ops.add(ContentProviderOperation.newInsert(Uri.parse("content://" + EmailContent.AUTHORITY + "/nothing")).build());
        try {
            mResolver.applyBatch(EmailContent.AUTHORITY, ops);
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(2, count(EmailContent.Message.CONTENT_URI, null));
    }

    @Test
    public void syncStatusIsStoredOnTheMailbox() {
        Bundle extras = new Bundle();
        extras.putLong(EmailProvider.EXTRA_MAILBOX_ID, mInboxId);
        // createSyncValue packs status 1 and result 2 into one int, which the call splits into two
        // mailbox columns.
        extras.putInt(EmailProvider.EXTRA_SYNC_VALUE, UIProvider.createSyncValue(1, 2));
        mResolver.call(EmailContent.CONTENT_URI, EmailProvider.METHOD_SYNC_STATUS, null, extras);
        assertEquals(1, column(mInboxId, "uiSyncStatus"));
        assertEquals(2, column(mInboxId, "uiLastSyncResult"));
    }

    @Test
    public void eventAttachmentsAreListedByEventAndLocalSearchReadsTheBody() {
        // Two attachments tied to events 7 and 8 rather than to a message.
        for (long event : new long[] {7, 8}) {
            ContentValues att = new ContentValues();
            att.put("event_id", event);
            att.put("fileName", "e" + event + ".ics");
            mResolver.insert(EmailContent.Attachment.CONTENT_URI, att);
        }
        // Querying EVENT_ID_URI with id 8 returns only the attachment of event 8.
        try (Cursor c = mResolver.query(
                ContentUris.withAppendedId(EmailContent.Attachment.EVENT_ID_URI, 8),
                new String[] {"fileName"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("e8.ics", c.getString(0));
            assertEquals(1, c.getCount());
        }

        long messageId = message("s1", EmailContent.Message.SYNCED_CONTENT_URI);
        // A second message with the same subject but no body, so only the body text can tell the
        // two apart in the search.
        message("s2", EmailContent.Message.SYNCED_CONTENT_URI);
        ContentValues body = new ContentValues();
        body.put("messageKey", messageId);
        body.put("htmlContent", "<p>quarterly report</p>");
        mResolver.insert(EmailContent.Body.CONTENT_URI, body);
        // The search uri allows a selection on the body's htmlContent, and its first projected
        // column is the message id.
        try (Cursor c = mResolver.query(EmailContent.Message.CONTENT_SEARCH_URI,
                EmailContent.Message.LOCAL_SEARCH_PROJECTION, "htmlContent LIKE ?",
                new String[] {"%quarterly%"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(messageId, c.getLong(0));
            assertEquals(1, c.getCount());
        }
        // A search row is also found by its message's id, with _id naming the message.
        try (Cursor c = mResolver.query(
                ContentUris.withAppendedId(EmailContent.Message.CONTENT_SEARCH_URI, messageId),
                new String[] {"_id", "htmlContent"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(messageId, c.getLong(0));
            assertEquals("<p>quarterly report</p>", c.getString(1));
        }
    }

    @Test
    public void conversationListWithRemoveDeletedLeavesDeletedMessagesOut() {
        long[] ids = new long[2];
        // Two loaded messages in separate conversations, where the first (i == 0) is marked
        // deleted.
        for (int i = 0; i < 2; i++) {
            ContentValues v = new ContentValues();
            v.put("accountKey", mAccountId);
            v.put("mailboxKey", mInboxId);
            v.put("conversationId", "c" + i);
            v.put("flagLoaded", 1);
            v.put("deleted", i == 0 ? 1 : 0);
            ids[i] = ContentUris.parseId(mResolver.insert(EmailContent.Message.SYNCED_CONTENT_URI, v));
        }
        // With setRemoveDeleted(true) the built selection leaves out the message marked deleted,
        // so only the second one is returned.
        String selection = new SelectionBuilder(mContext, mAccountId).setMailboxId(mInboxId)
                .setRemoveDeleted(true).buildSelection();
        try (Cursor c = mResolver.query(EmailContent.Message.CONTENT_URI, new String[] {"_id"},
                selection, null, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(ids[1], c.getLong(0));
        }
    }

    @Test
    public void concurrentBatchesEachNotifyTheirOwnChangesAfterTheirCommit() throws Exception {
        shadowOf(mResolver).getNotifiedUris().clear();
        // firstInside signals that the first batch has reached its second operation; releaseFirst
        // and releaseSecond hold each batch until the test lets it go.
        CountDownLatch firstInside = new CountDownLatch(1);
        CountDownLatch releaseFirst = new CountDownLatch(1);
        CountDownLatch releaseSecond = new CountDownLatch(1);
        // The first batch stops before its second operation, and the second before its first,
        // each inside its own transaction.
        ArrayList<ContentProviderOperation> first = new ArrayList<ContentProviderOperation>() {
            @Override
            public ContentProviderOperation get(int index) {
                // At index 1 the Policy insert has already run and the HostAuth insert has not, so
                // the first batch holds an open transaction.
                if (index == 1) {
                    firstInside.countDown();
                    await(releaseFirst);
                }
                return super.get(index);
            }
        };
        first.add(ContentProviderOperation.newInsert(Policy.CONTENT_URI).withValue("passwordMode", 0).build());
        first.add(ContentProviderOperation.newInsert(HostAuth.CONTENT_URI).withValue("protocol", "eas").build());
        ArrayList<ContentProviderOperation> second = new ArrayList<ContentProviderOperation>() {
            @Override
            public ContentProviderOperation get(int index) {
                // This waits before every index, including 0.
                await(releaseSecond);
                return super.get(index);
            }
        };
        second.add(ContentProviderOperation.newInsert(EmailContent.Message.CONTENT_URI)
                .withValue("mailboxKey", mInboxId).build());

        Thread firstThread = new Thread(() -> applyBatch(first));
        firstThread.start();
        // Once this returns, the first batch is inside its transaction with an uncommitted Policy
        // row.
        assertTrue(firstInside.await(10, TimeUnit.SECONDS));
        Thread secondThread = new Thread(() -> applyBatch(second));
        secondThread.start();
        // The second batch waits for the first one's transaction.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls every 10 ms until the second thread blocks, or until 10 seconds pass.
        while (secondThread.getState() != Thread.State.WAITING
                && secondThread.getState() != Thread.State.TIMED_WAITING
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Lets the first batch run its HostAuth insert and commit.
        releaseFirst.countDown();
        firstThread.join(10000);

        List<Uri> notified = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri n : shadowOf(mResolver).getNotifiedUris()) {
            notified.add(n.uri);
        }
        // After the first commit, only the first batch's two uris have been notified, in its own
        // order, and none from the second batch.
        assertEquals(Arrays.asList(Policy.CONTENT_URI, HostAuth.CONTENT_URI), notified);
        releaseSecond.countDown();
        secondThread.join(10000);
        // Five notices: two from the first batch and three from the second batch's message insert,
        // as in batchIsOneTransactionNotifiedAfterCommit. Index 2, the second batch's first
        // notice, is the messages uri.
        assertEquals(5, shadowOf(mResolver).getNotifiedUris().size());
        assertEquals(EmailContent.Message.CONTENT_URI, shadowOf(mResolver).getNotifiedUris().get(2).uri);
    }

    /**
     * Calls the provider itself with the given list. A checked failure becomes an AssertionError
     * thrown on the calling thread.
     */
    private void applyBatch(ArrayList<ContentProviderOperation> ops) {
        try {
            mProvider.applyBatch(ops);
        } catch (OperationApplicationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits at most 10 seconds; a timeout fails the assertion instead of hanging the test.
     */
    private static void await(CountDownLatch latch) {
        try {
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void olderDatabasesUpgradeAndAnAccountDeleteStillClearsItsRows() {
        // Builds one old-schema database for each version, each in its own file.
        for (int version : new int[] {4, 7}) {
            String name = "version" + version + ".db";
            SQLiteDatabase old = mContext.openOrCreateDatabase(name, 0, null);
            old.execSQL("create table Account (_id integer primary key autoincrement, displayName text, "
                    + "emailAddress text, syncKey text, syncLookback integer, syncInterval text, "
                    + "hostAuthKeyRecv integer, hostAuthKeySend integer, flags integer, compatibilityUuid text, "
                    + "senderName text, protocolVersion text, newMessageCount integer, securitySyncKey text, "
                    + "signature text, policyKey integer, pingDuration integer, "
                    + "use_smart_send integer not null default 1)");
            // The old delete trigger only removes the account's mailboxes and its receiving
            // HostAuth row.
            old.execSQL("create trigger account_delete before delete on Account begin delete from Mailbox"
                    + " where accountKey=old._id; delete from HostAuth where _id=old.hostAuthKeyRecv; end");
            old.execSQL("create table HostAuth (_id integer primary key autoincrement, password text)");
            old.execSQL("create table Policy (_id integer primary key autoincrement)");
            old.execSQL("create table Mailbox (_id integer primary key autoincrement, accountKey integer, "
                    + "type integer, syncInterval integer, newMailNotification integer not null default 0)");
            for (String table : new String[] {"Message", "Message_Updates", "Message_Deletes"}) {
                old.execSQL("create table " + table + " (_id integer primary key, mailboxKey integer)");
            }
            old.execSQL("create table Attachment (_id integer primary key autoincrement, messageKey integer)");
            // HostAuth 5 is the receiving host of account 1, which owns one mailbox, so a delete
            // has rows to clear in both tables.
            old.execSQL("insert into HostAuth (_id) values (5)");
            old.execSQL("insert into Account (_id, hostAuthKeyRecv) values (1, 5)");
            old.execSQL("insert into Mailbox (accountKey, type) values (1, 0)");
            // The stored version tells DatabaseHelper which upgrade steps to run when it opens
            // this file.
            old.setVersion(version);
            old.close();

            // Opening through DatabaseHelper upgrades the file from the stored version to the
            // current schema.
            SQLiteDatabase db = new DBHelper.DatabaseHelper(mContext, name).getWritableDatabase();
            // The mailbox row written before the upgrade is still there afterwards.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "Mailbox"));
            // The delete goes straight to the database, not the provider, so only the triggers can
            // clear the Mailbox and HostAuth rows checked next.
            db.delete("Account", "_id=1", null);
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "Mailbox"));
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "HostAuth"));
            db.close();
        }
    }
}
