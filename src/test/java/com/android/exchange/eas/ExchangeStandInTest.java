/*
 * Runs the EAS client against EasStubServer, which is started fresh for each test on a local port
 * with two users. The tests cover validation, folder sync, mail, calendar, contact, note and task
 * sync, sending, out-of-office settings, GAL search and certificates, rights templates, attachment
 * fetching, moves, server search, free/busy lookups and policy provisioning. Accounts are built by
 * newAccount, saved with AccountSettingsUtils.commitSettings, and in most tests given a folder
 * list by syncedAccount before anything else runs. A typical test changes data on one side, runs
 * an operation or calls the bound EasService, then compares provider rows read through count and
 * firstString with what the stub server holds.
 */
package com.android.exchange.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.android.app.AppTestRunner;
import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.email.di.EmailComponent;
import com.android.email.mail.Store;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.Body;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.android.exchange.MessageFetcher;
import com.android.exchange.OutOfOfficeSettings;
import com.android.emailcommon.service.IEmailService;
import com.android.exchange.service.EasService;
import com.android.exchange.stub.EasStubServer;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.calendar.check_availability.AvailabilityConstants;
import com.elrero.util.AttachmentUtilities;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The EAS client against the stand-in server on 127.0.0.1, through the app's own wiring. */
@RunWith(AppTestRunner.class)
public class ExchangeStandInTest {
    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * Made anew in setUp and stopped in tearDown, so no server state carries over between tests.
     */
    private EasStubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new EasStubServer()
                .addUser("alice@test", "secret", "Alice Adams")
                .addUser("bob@test", "secret", "Bob Brown")
                .start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Account newAccount(String email, String password) {
        final Account account = new Account();
        account.mEmailAddress = email;
        account.mDisplayName = email;
        // A starting version only; the validation test shows checkSettings reporting the newest
        // version both sides speak.
        account.mProtocolVersion = "14.1";
        final HostAuth recv = account.getOrCreateHostAuthRecv(mContext);
        recv.setLogin(email, password);
        // The stub picks its port when it starts, so it is read from the server here rather than
        // fixed.
        recv.setConnection("eas", "127.0.0.1", mServer.port(), 0, null, null, null);
        return account;
    }

    /** A saved account whose folder list has been synced. */
    private Account syncedAccount() {
        final Account account = newAccount("alice@test", "secret");
        // The account is saved first, so it has an id before the folder sync stores mailboxes
        // under it.
        AccountSettingsUtils.commitSettings(mContext, account);
        // A result of 0 is required, so a failed folder sync stops the test before its own steps
        // run.
        assertEquals(0, new EasFolderSync(mContext, account).performOperation());
        return account;
    }

    /** The EAS service's binder, as the app's EmailServiceProxy reaches it. */
    private static IEmailService service() {
        // Each call sets up a new service instance and keeps only its binder.
        return (IEmailService) Robolectric.setupService(EasService.class).onBind(null);
    }

    private int count(android.net.Uri uri, String selection, String... args) {
        // Only _id is asked for because just the row count matters, and try-with-resources closes
        // the cursor.
        try (android.database.Cursor c = mContext.getContentResolver()
                .query(uri, new String[] {"_id"}, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void validationTakesTheNewestVersionAndRefusesABadPassword() throws Exception {
        // Validation of a good login against the stub, which reports its result code and the
        // version it settled on in the returned Bundle.
        final Bundle good = Store.getInstance(newAccount("alice@test", "secret"), mContext)
                .checkSettings();
        assertEquals(-1, good.getInt(AccountSettingsUtils.VALIDATE_RESULT_CODE));
        // the stand-in speaks up to 16.0, the client up to 16.1
        assertEquals("16.0", good.getString(AccountSettingsUtils.VALIDATE_PROTOCOL_VERSION));

        final Account bad = newAccount("bob@test", "wrong");
        // A wrong password comes back from validation as AUTHENTICATION_FAILED.
        assertEquals(MessagingException.AUTHENTICATION_FAILED, Store.getInstance(bad, mContext)
                .checkSettings().getInt(AccountSettingsUtils.VALIDATE_RESULT_CODE));
        // a saved account whose password went wrong: its syncs fail the same way
        AccountSettingsUtils.commitSettings(mContext, bad);
        // The folder sync of the saved account fails with the authentication result.
        assertEquals(EasOperation.RESULT_AUTHENTICATION_ERROR,
                new EasFolderSync(mContext, bad).performOperation());
        // The sync key is still the initial one, so nothing from the failed sync was stored as
        // synced.
        assertTrue(EmailContent.isInitialSyncKey(bad.mSyncKey));
    }

    @Test
    public void folderSyncStoresTheFoldersOnceAndStartsOverOnAStaleKey() {
        final Account account = syncedAccount();
        final String accountKey = String.valueOf(account.mId);
        // The stub's folder list yields nine mailboxes for the account, among them an inbox and a
        // mailbox of type 69.
        assertEquals(9, count(Mailbox.CONTENT_URI, "accountKey=?", accountKey));
        assertNotNull(Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX));
        assertNotNull(Mailbox.restoreMailboxOfType(mContext, account.mId, 69)); // notes

        // An up-to-date key brings nothing new
        assertEquals(0, new EasFolderSync(mContext, account).performOperation());
        // Still nine rows after a sync with the current key.
        assertEquals(9, count(Mailbox.CONTENT_URI, "accountKey=?", accountKey));

        // A key the server does not know: the folders are fetched again, not doubled
        account.mSyncKey = "stale";
        // With the unknown key the sync still succeeds; the count staying at nine shows the
        // folders were replaced, and the stored key afterwards is "1".
        assertEquals(0, new EasFolderSync(mContext, account).performOperation());
        assertEquals(9, count(Mailbox.CONTENT_URI, "accountKey=?", accountKey));
        assertEquals("1", Account.restoreAccountWithId(mContext, account.mId).mSyncKey);
    }

    @Test
    public void serverMailChangesComeDownAndPingWakesTheirSync() throws Exception {
        final Account account = newAccount("alice@test", "secret");
        account.mSyncInterval = -2; // push, as activation sets it
        AccountSettingsUtils.commitSettings(mContext, account);
        // Built and created here instead of through service(), so the test can destroy this
        // instance to end the ping.
        final ServiceController<EasService> eas = Robolectric.buildService(EasService.class).create();
        final IEmailService service = (IEmailService) eas.get().onBind(null);
        // The first sync (folders, the inbox's key) starts the push by itself
        assertEquals(EasSync.RESULT_DONE, service.sync(account.mId, null));
        final Mailbox inbox = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX);
        // deliver returns the new message's server id, which is used below to change and then drop
        // it.
        final String serverId = mServer.deliver("alice@test", "bob@test", "Lunch?", "At noon");
        final android.accounts.Account amAccount =
                new android.accounts.Account("alice@test", "com.mi.exchange");
        // Polls up to 100 times at 100 ms, about ten seconds in all, until a sync request for the
        // email authority is recorded for the account manager account.
        for (int i = 0; i < 100 && ShadowContentResolver.getStatus(amAccount,
                "com.android.mi.email.provider") == null; i++) Thread.sleep(100);
        eas.destroy(); // ends the ping
        final ShadowContentResolver.Status status =
                ShadowContentResolver.getStatus(amAccount, "com.android.mi.email.provider");
        // The recorded request names the inbox as the first mailbox in its extras.
        assertEquals(inbox.mId, Mailbox.getMailboxIdsFromBundle(status.syncExtras)[0]);

        // Android's sync manager hands the request on
        assertEquals(EasSync.RESULT_DONE, service.sync(account.mId, status.syncExtras));
        assertEquals(1, count(Message.CONTENT_URI, "mailboxKey=? AND subject=?",
                String.valueOf(inbox.mId), "Lunch?"));

        // After this server change the next sync must leave the local copy with flagRead set to 1.
        mServer.change("alice@test", EasStubServer.INBOX, serverId, fields(149, "1"));
        new EasSync(mContext, account, inbox).performOperation();
        assertEquals(1, count(Message.CONTENT_URI, "subject=? AND flagRead=?", "Lunch?", "1"));
        // A change with no fields is followed, after the next sync, by the local message being
        // gone.
        mServer.change("alice@test", EasStubServer.INBOX, serverId, null);
        new EasSync(mContext, account, inbox).performOperation();
        assertEquals(0, count(Message.CONTENT_URI, "subject=?", "Lunch?"));
    }

    @Test
    public void readFlagAndDeleteGoUpToTheServer() {
        final Account account = syncedAccount();
        final Mailbox inbox = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX);
        mServer.deliver("alice@test", "bob@test", "Minutes", "See notes");
        // Downloads the delivered message so there is a local row to change.
        new EasSync(mContext, account, inbox).performOperation();
        final EasStubServer.Folder serverInbox =
                mServer.user("alice@test").folder(EasStubServer.INBOX);

        final ContentValues read = new ContentValues();
        read.put("flagRead", 1);
        read.put("flagStatus", 1); // flagged
        // Sets read and flagged on the inbox's messages; the sync below uploads both changes.
        mContext.getContentResolver().update(Message.CONTENT_URI, read, "mailboxKey=?",
                new String[] {String.valueOf(inbox.mId)});
        // The server item afterwards holds "1" and "2" in the two fields checked.
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, inbox).performOperation());
        assertEquals("1", serverInbox.firstItemField(149));
        assertEquals("2", serverInbox.firstItemField(187)); // flag status: active

        // A local delete followed by a sync empties the server inbox and leaves one item in its
        // deleted items folder.
        mContext.getContentResolver().delete(Message.CONTENT_URI, "mailboxKey=?",
                new String[] {String.valueOf(inbox.mId)});
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, inbox).performOperation());
        assertEquals(0, serverInbox.size());
        assertEquals(1, mServer.user("alice@test").folder(EasStubServer.DELETED).size());
    }

    @Test
    public void outboxMailReachesTheRecipientAndLeavesTheOutbox() {
        final Account account = syncedAccount();
        final Mailbox outbox = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_OUTBOX);
        final Message msg = new Message();
        msg.mAccountKey = account.mId;
        msg.mMailboxKey = outbox.mId;
        msg.mFrom = "alice@test";
        msg.mTo = "bob@test";
        msg.mSubject = "Report";
        msg.mText = "Attached soon";
        // Saved straight into the outbox; the service's sync of that mailbox sends it.
        msg.save(mContext);

        // The bundle names only the outbox, and this sync must return 0.
        assertEquals(0, service().sync(account.mId, Mailbox.createSyncBundle(outbox.mId)));
        // The message reaches bob's inbox and a copy lands in alice's sent folder.
        assertEquals(1, mServer.user("bob@test").folder(EasStubServer.INBOX).size());
        assertEquals(1, mServer.user("alice@test").folder(EasStubServer.SENT).size());
        // The sent message no longer exists locally.
        assertNull(Message.restoreMessageWithId(mContext, msg.mId));
    }

    @Test
    public void outOfOfficeIsSavedAndReadBack() {
        final Account account = syncedAccount();
        final OutOfOfficeSettings settings = new OutOfOfficeSettings();
        settings.setState(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN);
        settings.putOofMessage(OutOfOfficeSettings.OofMessage.create(true, "On leave"),
                OutOfOfficeSettings.APPLIES_TO_INTERNAL);
        // The save must return 1 before the settings are read back from the server.
        assertEquals(1, new SaveOutOfOfficeSettingOperation(mContext, account, settings)
                .performOperation());

        final OutOfOfficeSettings read =
                new GetOutOfOfficeSettingOperation(mContext, account).getOutOfOfficeSetting();
        // The state and internal reply set above come back unchanged from the server.
        assertEquals(OutOfOfficeSettings.OUT_OF_OFFICE_KNOWN, read.getStatus());
        assertEquals("On leave",
                read.getOofMessage(OutOfOfficeSettings.APPLIES_TO_INTERNAL).getReplyMessage());
    }

    @Test
    public void galSearchCertificatesAndTemplatesComeFromTheServer() throws Exception {
        final Account account = syncedAccount();
        // The query "bob" matches one of the two users on the stub.
        final EasSearchGal search = new EasSearchGal(mContext, account, "bob", 10, 0, false);
        assertEquals(EasSearchGal.RESULT_OK, search.performOperation());
        assertEquals(1, search.result.galData.size());
        assertEquals("bob@test", search.result.galData.get(0).get("emailAddress"));

        // Gives bob a base64 certificate, so the GAL certificate lookup has one to return.
        mServer.user("bob@test").certificate = selfSignedCertificate("bob@test");
        final LoadCertificatesFormGALOperation certificates = new LoadCertificatesFormGALOperation(
                mContext, account, Collections.singletonList("bob@test"),
                Holder.get(CommonComponent.class).certificateManager());
        assertTrue(certificates.download());
        assertEquals(1, certificates.getCertificateDetails().size());

        // The template's three strings come back as one template whose name is "Internal".
        mServer.user("alice@test").templates.add(new String[] {"t1", "Internal", "Company only"});
        final List<com.android.emailcommon.provider.RightManagementTemplate> templates =
                FetchTemplatesOperation.fetchTemplates(mContext, account);
        assertEquals(1, templates.size());
        assertEquals("Internal", templates.get(0).getName());
    }

    /**
     * Builds a self-signed 1024-bit RSA certificate for the address, valid from now for 86,400,000
     * ms (one day), and returns its DER encoding in base64.
     */
    private static String selfSignedCertificate(String email) throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        final KeyPair keys = generator.generateKeyPair();
        final X500Name name = new X500Name("CN=" + email);
        return Base64.getEncoder().encodeToString(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86_400_000L),
                name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()))
                .getEncoded());
    }

    @Test
    public void freeBusyComesThroughTheDirectoryProvider() {
        final Account account = syncedAccount();
        // Puts a busy item on bob's calendar inside the window queried below.
        mServer.addItem("bob@test", EasStubServer.CALENDAR, fields(294, "Busy",
                295, "20260105T090000Z", 274, "20260105T093000Z"));
        // 09:00 to 11:00, as the calendar's availability screen asks
        final android.net.Uri uri = AvailabilityConstants.AVAILABILITY_URI.buildUpon()
                .appendPath("bob@test,").appendPath("1767603600000").appendPath("1767610800000")
                .appendPath(String.valueOf(account.mId)).build();
        // The path holds the address list with a trailing comma, then start and end in epoch
        // milliseconds 7,200,000 apart (two hours), then the account id.
        try (android.database.Cursor c = mContext.getContentResolver().query(uri,
                AvailabilityConstants.AVAILABILITY_PROJECTION, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("bob@test", c.getString(AvailabilityConstants.COLUMN_EMAIL_ADDRESS));
            // The cursor's first row must name bob and carry "2000" as the availability string
            // built for that window.
            assertEquals("2000", c.getString(AvailabilityConstants.COLUMN_AVAILABILITY));
        }
    }

    /**
     * Arguments alternate tag and value, so an odd count fails on the last index and a key that is
     * not an Integer or a value that is not a String fails the cast.
     */
    private static Map<Integer, String> fields(Object... tagsAndValues) {
        final Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            map.put((Integer) tagsAndValues[i], (String) tagsAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns the first row's value of one column and fails the test if no row matches.
     */
    private String firstString(android.net.Uri uri, String column, String selection,
            String... args) {
        try (android.database.Cursor c = mContext.getContentResolver()
                .query(uri, new String[] {column}, selection, args, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void calendarEventsSyncBothWays() {
        final Account account = syncedAccount();
        final Mailbox calendar =
                Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_CALENDAR);
        mServer.addItem("alice@test", EasStubServer.CALENDAR, fields(294, "Standup",
                295, "20260105T090000Z", 274, "20260105T093000Z", 269, "2"));
        // Downloads the stub's event into the account's calendar.
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, calendar).performOperation());
        final android.net.Uri events = CalendarContract.Events.CONTENT_URI;
        // The server's start time arrives as dtstart in epoch milliseconds.
        assertEquals(1, count(events, "title=? AND dtstart=?", "Standup", "1767603600000"));

        // An event made here goes up and takes the server's id
        final ContentValues review = new ContentValues();
        // Reuses the synced event's calendar id, so the new event lands in the account's calendar.
        review.put("calendar_id", Long.parseLong(firstString(events, "calendar_id", "title=?", "Standup")));
        review.put("title", "Review");
        // Starts 7,200,000 ms (two hours) after the synced event and ends 3,600,000 ms (one hour)
        // later.
        review.put("dtstart", 1767610800000L);
        review.put("dtend", 1767614400000L);
        review.put("eventTimezone", "UTC");
        review.put("availability", 0);
        mContext.getContentResolver().insert(events, review);
        // The sync uploads the new event, after which the server folder holds two items.
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, calendar).performOperation());
        final EasStubServer.Folder serverCalendar =
                mServer.user("alice@test").folder(EasStubServer.CALENDAR);
        assertEquals(2, serverCalendar.size());
        // dirty=0 shows the upload was taken, and _sync_id then holds the id the server gave the
        // event.
        final String serverId = firstString(events, "_sync_id", "title=? AND dirty=0", "Review");
        assertEquals("Review", serverCalendar.field(serverId, 294));
        // The server keeps the start as a UTC string matching the dtstart given above.
        assertEquals("20260105T110000Z", serverCalendar.field(serverId, 295));

        // A delete here removes it there
        mContext.getContentResolver().delete(events, "title=?", new String[] {"Standup"});
        // After the local delete, the sync removes the event on the server and leaves no local
        // row.
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, calendar).performOperation());
        assertEquals(1, serverCalendar.size());
        assertEquals(0, count(events, "title=?", "Standup"));
    }

    @Test
    public void anInvitationWithoutAttendeesKeepsTheOwnAnswer() {
        final Account account = syncedAccount();
        // Bob's meeting, which alice accepted (ResponseType 3); the server lists no attendees
        mServer.addItem("alice@test", EasStubServer.CALENDAR, fields(294, "Planning",
                295, "20260106T090000Z", 274, "20260106T100000Z", 281, "bob@test", 310, "3"));
        // Syncs the calendar mailbox looked up inline.
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, Mailbox
                .restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_CALENDAR)).performOperation());
        // The own answer survives as selfAttendeeStatus even though no attendee rows exist.
        assertEquals(String.valueOf(CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED),
                firstString(CalendarContract.Events.CONTENT_URI, "selfAttendeeStatus", "title=?",
                        "Planning"));
    }

    @Test
    public void contactsSyncBothWays() {
        final Account account = syncedAccount();
        final Mailbox contacts = Mailbox.restoreMailboxOfType(mContext, account.mId, 66);
        mServer.addItem("alice@test", EasStubServer.CONTACTS, fields(95, "Carol", 105, "Clark",
                91, "carol@test", 107, "555-0100"));
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, contacts).performOperation());
        final android.net.Uri data = ContactsContract.Data.CONTENT_URI;
        // Each server field becomes its own data row: the address as an email row and the number
        // as a phone row.
        assertEquals(1, count(data, "mimetype=? AND data1=? AND data2=?",
                "vnd.android.cursor.item/email_v2", "carol@test", "2"));
        assertEquals(1, count(data, "mimetype=? AND data1=?",
                "vnd.android.cursor.item/phone_v2", "555-0100"));

        // A contact made here goes up
        final ContentValues raw = new ContentValues();
        // The raw contact carries the account's name and the same account type used for the sync
        // status lookup earlier.
        raw.put("account_name", "alice@test");
        raw.put("account_type", "com.mi.exchange");
        final long rawId = android.content.ContentUris.parseId(mContext.getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        final ContentValues name = new ContentValues();
        name.put("raw_contact_id", rawId);
        // A name row with given and family parts, attached to the new raw contact.
        name.put("mimetype", "vnd.android.cursor.item/name");
        name.put("data2", "Dan");
        name.put("data3", "Dune");
        mContext.getContentResolver().insert(data, name);
        // The sync uploads the new contact, after which the server folder holds two items.
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, contacts).performOperation());
        final EasStubServer.Folder serverContacts =
                mServer.user("alice@test").folder(EasStubServer.CONTACTS);
        assertEquals(2, serverContacts.size());
        // sourceid holds the server id once dirty has been cleared by the upload.
        final String serverId = firstString(ContactsContract.RawContacts.CONTENT_URI, "sourceid",
                "_id=? AND dirty=0", String.valueOf(rawId));
        assertEquals("Dune", serverContacts.field(serverId, 105));
    }

    @Test
    public void fullBodyAndAttachmentAreFetched() throws Exception {
        final Account account = syncedAccount();
        final Mailbox inbox = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX);
        final String serverId = mServer.deliver("alice@test", "bob@test", "Report", "Full text");
        final byte[] content = "attached bytes".getBytes("UTF-8");
        // Attached on the server before the first sync, so the local message comes down with an
        // attachment row.
        mServer.attach("alice@test", EasStubServer.INBOX, serverId, "notes.txt", content);
        new EasSync(mContext, account, inbox).performOperation();
        final long messageId =
                Long.parseLong(firstString(Message.CONTENT_URI, "_id", "subject=?", "Report"));

        // The fetcher reports through a listener, so a latch waits for the callback and an
        // AtomicBoolean carries its outcome across threads.
        final MessageFetcher fetcher = Holder.get(EmailComponent.class).messageFetcher();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean success = new AtomicBoolean();
        fetcher.registerListener(result -> {
            success.set(result.isSuccess());
            done.countDown();
        });
        assertTrue(fetcher.fetch(messageId));
        // The listener has up to 20 seconds to report.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(success.get());
        // The fetched body holds the full text the stub delivered.
        assertTrue(Body.restoreBodyWithMessageId(mContext, messageId).mTextContent
                .contains("Full text"));

        final Attachment attachment =
                Attachment.restoreAttachmentsWithMessageId(mContext, messageId)[0];
        assertEquals("text/plain", attachment.mMimeType); // from its name
        // Loads the attachment through the bound service; its bytes then sit in the file
        // AttachmentUtilities names for the account and attachment ids.
        service().loadAttachment(null, messageId, attachment.mId, false);
        final File file = AttachmentUtilities.getAttachmentFilename(mContext, account.mId,
                attachment.mId);
        assertEquals("attached bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void aLocalMoveIsUploadedAndTakesTheNewServerId() {
        final Account account = syncedAccount();
        final Mailbox inbox = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX);
        final Mailbox trash = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_TRASH);
        mServer.deliver("alice@test", "bob@test", "Old news", "Gone");
        new EasSync(mContext, account, inbox).performOperation();

        final ContentValues move = new ContentValues();
        // Only the local mailboxKey changes; EasMoveItems must find this move, upload it and
        // return 0.
        move.put("mailboxKey", trash.mId);
        mContext.getContentResolver().update(Message.CONTENT_URI, move, "subject=?",
                new String[] {"Old news"});
        assertEquals(0, new EasMoveItems(mContext, account).performOperation());
        final EasStubServer.Folder serverTrash =
                mServer.user("alice@test").folder(EasStubServer.DELETED);
        assertEquals(0, mServer.user("alice@test").folder(EasStubServer.INBOX).size());
        // After the upload the local row carries the id the server gave the message in its trash
        // folder.
        final String newId = firstString(Message.CONTENT_URI, "syncServerId", "subject=?",
                "Old news");
        assertEquals("Old news", serverTrash.field(newId, 148));
        // nothing is left to upload
        assertEquals(EasOperation.RESULT_INITIALIZATION_FAILURE,
                new EasMoveItems(mContext, account).performOperation());
    }

    @Test
    public void serverSearchFillsTheSearchMailbox() {
        final Account account = syncedAccount();
        mServer.deliver("alice@test", "bob@test", "Budget 2026", "Numbers");
        mServer.deliver("alice@test", "bob@test", "Lunch", "Pizza");
        final Mailbox search = new Mailbox();
        search.mAccountKey = account.mId;
        // A search mailbox with an empty display name; the service fills it by its id.
        search.mType = Mailbox.TYPE_SEARCH;
        search.mDisplayName = "";
        search.save(mContext);

        final SearchParams params = new SearchParams(-1, "budget", true,
                SearchParams.SearchScope.ALL_SYNCED_MAILS);
        // Of the two delivered messages only "Budget 2026" matches "budget", so the call returns 1
        // and one row in the search mailbox has protocolSearchInfo set.
        assertEquals(1, service().searchMessages(account.mId, params, search.mId));
        assertEquals(1, count(Message.CONTENT_URI,
                "mailboxKey=? AND subject=? AND protocolSearchInfo IS NOT NULL",
                String.valueOf(search.mId), "Budget 2026"));
    }

    @Test
    public void aServerThatWantsAPolicyGetsOneAndTheCommandGoesThrough() {
        mServer.user("alice@test").policyRequired = true;
        final Account account = syncedAccount(); // FolderSync: 449, Provision, FolderSync again
        // Provisioning leaves a non-empty security key on the object, and the stored row holds the
        // same key.
        assertTrue(account.mSecuritySyncKey != null && !account.mSecuritySyncKey.isEmpty());
        assertEquals(account.mSecuritySyncKey,
                Account.restoreAccountWithId(mContext, account.mId).mSecuritySyncKey);
    }

    /** A PIM folder synced both ways: a server item comes down, a local one goes up. */
    private void pimSyncsBothWays(int mailboxType, int folderType, android.net.Uri uri,
            int subjectTag, Map<Integer, String> serverItem, ContentValues localItem) {
        // Each call works on a fresh synced account, since setUp starts a new server for every
        // test.
        final Account account = syncedAccount();
        final Mailbox mailbox = Mailbox.restoreMailboxOfType(mContext, account.mId, mailboxType);
        mServer.addItem("alice@test", folderType, serverItem);
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, mailbox).performOperation());
        // subjectTag picks the server field holding the subject, so the downloaded row is found by
        // that text.
        assertEquals(1, count(uri, "subject=?", serverItem.get(subjectTag)));

        // The caller's values carry no account or folder, so these columns tie the local item to
        // both.
        localItem.put("accountId", account.mId);
        localItem.put("folderId", mailbox.mId);
        mContext.getContentResolver().insert(uri, localItem);
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, mailbox).performOperation());
        final EasStubServer.Folder folder = mServer.user("alice@test").folder(folderType);
        // The upload leaves two items in the server folder.
        assertEquals(2, folder.size());
        // serverId is filled in by the upload, and the server's subject field under that id must
        // equal the local subject.
        final String serverId = firstString(uri, "serverId", "subject=?",
                localItem.getAsString("subject"));
        assertEquals(localItem.getAsString("subject"), folder.field(serverId, subjectTag));
    }

    @Test
    public void notesSyncBothWays() {
        final ContentValues note = new ContentValues();
        note.put("subject", "Ideas");
        note.put("body", "More tests");
        note.put("bodyType", 0);
        // Notes use mailbox type 69 with subject field 1477 on the server side.
        pimSyncsBothWays(69, EasStubServer.NOTES,
                com.elrero.core.data.notes.NotesContract.Note.CONTENT_URI, 1477,
                fields(1477, "Groceries", 1478, "IPM.StickyNote"), note);
    }

    @Test
    public void aNoteDeletedBeforeItsFirstSyncStaysOffTheServer() {
        final Account account = syncedAccount();
        final Mailbox mailbox = Mailbox.restoreMailboxOfType(mContext, account.mId, 69);
        final android.net.Uri notes = com.elrero.core.data.notes.NotesContract.Note.CONTENT_URI;
        final ContentValues note = new ContentValues();
        note.put("subject", "Scrapped");
        note.put("body", "Never mind");
        note.put("bodyType", 0);
        note.put("accountId", account.mId);
        note.put("folderId", mailbox.mId);
        // Inserted and marked deleted before any sync, so the note never had a server id.
        final android.net.Uri uri = mContext.getContentResolver().insert(notes, note);
        final ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        mContext.getContentResolver().update(uri, deleted, null, null);
        // The sync must neither upload the note nor keep its local row.
        assertEquals(EasSync.RESULT_DONE, new EasSync(mContext, account, mailbox).performOperation());
        assertEquals(0, mServer.user("alice@test").folder(EasStubServer.NOTES).size());
        assertEquals(0, count(notes, "subject=?", "Scrapped"));
    }

    @Test
    public void tasksSyncBothWays() {
        final ContentValues task = new ContentValues();
        task.put("subject", "File taxes");
        task.put("complete", 0);
        task.put("importance", 1);
        // Tasks use mailbox type 67 with subject field 608 on the server side.
        pimSyncsBothWays(67, EasStubServer.TASKS,
                com.elrero.core.data.tasks.TasksContract.Task.CONTENT_URI, 608,
                fields(608, "Call Bob", 586, "0"), task);
    }
}
