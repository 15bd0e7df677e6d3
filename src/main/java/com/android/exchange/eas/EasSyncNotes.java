/*
 * Builds the notes section of an EAS Sync request and hands the ids it sends to the response
 * parser. setSyncOptions writes the sync options first. It then walks the folder's unsynced notes
 * from NotesRepo and writes an Add, Change or Delete command for each one, updating the local row
 * through the content resolver as it goes. Row ids sent as deletes, and row ids sent as adds or
 * changes, are collected in two lists. The parser built by getParser receives those same list
 * objects. NotesRepo is injected by a Dagger component built in the constructor.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.AbstractSyncParser;
import com.android.exchange.adapter.NotesSyncParser;
import com.android.exchange.adapter.Serializer;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.data.notes.Note;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.logger.Logger;

import dagger.Component;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class EasSyncNotes extends EasSyncCollectionTypeBase {

    private static final Logger LOG = Logger.create(EasSyncNotes.class);

    @Inject
    NotesRepo mNotesRepo;

    /**
     * Local row ids of notes that already had a server id and were sent as a Delete command.
     * getParser passes this same object to NotesSyncParser.
     */
    private final List<Long> mDeletedIdList = new ArrayList();
    /**
     * Local row ids of notes sent as an Add or a Change. Deleted notes never land here because
     * their loop iteration ends with continue first.
     */
    private final List<Long> mUploadedIdList = new ArrayList();

    /*package*/ EasSyncNotes() {
        // Injection runs inside the constructor, so mNotesRepo is set before any other method can
        // use it. It depends on an EmailComponent already being registered in Holder.
        DaggerEasSyncNotes_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    public void userLog(String s) {
        LOG.d(s);
    }

    @Override
    public AbstractSyncParser getParser(Context context, Account account, Mailbox mailbox,
            InputStream is) throws IOException {
        // The parser gets references to the two id lists, not copies, so ids added by
        // setSyncOptions are visible to it.
        return new NotesSyncParser(context, context.getContentResolver(), is, mailbox, account,
                mDeletedIdList, mUploadedIdList);
    }

    @Override
    public int getTrafficFlag() {
        return 786432;
    }

    @Override
    public void setSyncOptions(
            final Context context,
            final Serializer s,
            double protocolVersion,
            final com.android.emailcommon.provider.Account account,
            final com.android.emailcommon.provider.Mailbox mailbox,
            boolean skipped,
            final int maxEmailsToSync)
            throws IOException {
        // When the collection is skipped, nothing is written at all, not even the options.
        if (skipped) {
            return;
        }

        final ContentResolver resolver = context.getContentResolver();

        userLog("Note setSyncOptions()");

        final int windowSize = calculateWindowSize(maxEmailsToSync);
        sendSyncOptions(windowSize, s);

        final List<Note> changes = mNotesRepo.getUnsyncedNotesFromFolder(mailbox.mId);
        userLog("Unsynced Notes: " + changes.size());

        // Perform any Add, Change, or Delete operations
        boolean firstChangeFlag = true;
        // One ContentValues is reused for every note and cleared at the top of each pass. Without
        // the clear, an Add's _sync_local_id would be written into the next Change row.
        ContentValues cv = new ContentValues();
        for (Note change : changes) {
            cv.clear();
            final String changeServerId = change.getServerId();
            String changeClientId = change.getClientId();
            // A null or empty client id is replaced with a random UUID. Only the Add branch sends
            // it and stores it; for Change and Delete the generated value goes unused.
            if (TextUtils.isEmpty(changeClientId)) {
                changeClientId = UUID.randomUUID().toString();
            }

            // A deleted note with no server id was never uploaded, so its row is deleted locally
            // and no command is written for it.
            if (TextUtils.isEmpty(changeServerId) && change.isDeleted() == 1) {
                // The row is removed by its local id through NOTES_URI. No Commands tag is opened
                // for it, so a folder holding only such notes writes no Commands element.
                resolver.delete(ContentUris.withAppendedId(NotesSyncParser.NOTES_URI,
                        change.getId()), null, null);
                continue;
            }

            // The Commands element (22) is opened lazily on the first note that really produces a
            // command. The check at the end of the loop closes it only if it was opened.
            if (firstChangeFlag) {
                s.start(22);
                userLog("Found change! Sending Note changes to the server");
                firstChangeFlag = false;
            }

            final long changeId = change.getId();
            if (TextUtils.isEmpty(changeServerId)) {
                userLog("Creating new note with clientId: " + changeClientId);
                // The Add command carries the client id. The row is stamped with that same client
                // id and sync version "0", matching what was sent.
                s.start(7)
                        .data(12, changeClientId);
                cv.put("_sync_local_id", changeClientId);
                cv.put("_sync_version", "0");
                final Uri uri = ContentUris.withAppendedId(NotesSyncParser.NOTES_URI, changeId);
                resolver.update(uri, cv, null, null);
            } else {
                // Deleted ids go into mDeletedIdList and get only the delete command. Other notes
                // get the change command below, and their ids land in mUploadedIdList.
                if (change.isDeleted() == 1) {
                    userLog("Deleting note with serverId: " + changeServerId);
                    s.start(9)
                            .data(13, changeServerId)
                            .end();
                    mDeletedIdList.add(changeId);
                    continue;
                }

                userLog("up change to note with serverId: " + changeServerId);
                // Only versions of zero or below are bumped by one. For example, 0 becomes 1, -1
                // becomes 0, and 3 stays 3.
                int changeVersion = change.getSyncVersion();
                if (changeVersion <= 0) {
                    changeVersion++;
                }
                cv.put("_sync_version", changeVersion);
                final Uri uri = ContentUris.withAppendedId(NotesSyncParser.NOTES_URI, changeId);
                resolver.update(uri, cv, null, null);
                // The Change command is keyed by the server id. It stays open until the shared
                // end().end() after the application data.
                s.start(8)
                        .data(13, changeServerId);
            }

            // Send the ApplicationData tag and contents
            s.start(29);
            sendNote(change, s);

            // Close the ApplicationData and Add/Change tags
            s.end().end();

            // Save the id as uploaded; this list is kept separate from the deleted list
            mUploadedIdList.add(changeId);
        }

        if (!firstChangeFlag) {
            // End the Commands tag
            s.end();
        }
    }

    /**
     * Writes the ApplicationData contents for one note. A body element (1098) holds the mapped
     * body type and the text, followed by the subject and an optional single category. A fixed
     * message class string is always written last.
     */
    private void sendNote(final Note noteRow, final Serializer s) throws IOException {
        final int bodyType = noteRow.getBodyType();
        final String body = noteRow.getBody();

        s.start(1098); {
            // The stored body type goes through bodyTypeToEasType. For example, a stored 2 is sent
            // as "3", and any unknown value is sent as "1".
            s.data(1094, bodyTypeToEasType(bodyType));
            s.data(1099, body);
        }
        s.end();

        safeAddStringData(s, 1477, noteRow.getSubject());

        final String category = noteRow.getCategory();
        // The category wrapper (1480) is written only for a non-empty category, and it holds
        // exactly one value element (1481).
        if (!TextUtils.isEmpty(category)) {
            s.start(1480)
                    .data(1481, category)
                    .end();
        }

        safeAddStringData(s, 1478, "IPM.StickyNote");
    }

    /**
     * Reverse of bodyTypeToEasType for "2" and "3". Every other string, including "1", gives 0.
     * Because this is a switch on a String, a null easType throws NullPointerException.
     */
    public static int easTypeToBodyType(final String easType) {
        switch (easType) {
            case "2":
                return 1;

            case "3":
                return 2;

            default:
                return 0;
        }
    }

    /**
     * Maps 1 to "2" and 2 to "3"; anything else, including 0, gives "1". So 0 goes out as "1" and
     * comes back as 0 through easTypeToBodyType.
     */
    public static String bodyTypeToEasType(final int bodyType) {
        switch (bodyType) {
            case 1:
                return "2";

            case 2:
                return "3";

            default:
                return "1";
        }
    }

    /**
     * Deletes every notes row whose accountId equals the given id; the selection is built by
     * concatenating the long. Any exception is caught and logged, so the caller never sees a
     * failure.
     */
    public static void wipeAccountFromContentProvider(Context context, long accountId) {
        try {
            ContentResolver cr = context.getContentResolver();
            cr.delete(NotesSyncParser.NOTES_URI, "accountId = " + accountId, null);
        } catch (Exception e) {
            LOG.e("NotesProvider disabled; unable to wipe account.");
        }
    }

    /**
     * Passes the value straight to s.data with no empty or null check, unlike the string helper in
     * EasSyncTasks.
     */
    private void safeAddStringData(final Serializer s, final int tag, final String data)
            throws IOException {
        s.data(tag, data);
    }

    /**
     * Writes two standalone tags, then the window size under tag 21. It then writes an options
     * block (23) holding tag 24 = "0" and a nested 1093 block with two values. The first end()
     * closes 1093 and the second closes 23.
     */
    public void sendSyncOptions(
            final int syncMax,
            final Serializer s)
            throws IOException {

        s.tag(30);

        s.tag(19);
        // Window size
        s.data(21, String.valueOf(syncMax));

        s.start(23).data(24, "0");

        s.start(1093); {
            s.data(1094, "2");
            s.data(1095, "1048577");
        }
        s.end();

        s.end();
    }

    /**
     * Dagger component that takes EmailComponent as a dependency. Its generated builder is what
     * the constructor uses to inject mNotesRepo.
     */
    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(EasSyncNotes notes);
    }
}
