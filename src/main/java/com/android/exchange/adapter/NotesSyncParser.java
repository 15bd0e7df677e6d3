/*
 * Parses the notes part of an Exchange ActiveSync Sync response for one mailbox and turns it into
 * content provider operations. commandsParser routes each Add, Delete and Change command to its
 * parser. Those parsers build Note objects from the wire tags and queue work in the shared mOps
 * batch. responsesParser handles the server's answers to notes this client uploaded, queueing
 * server id updates into the same batch. commit then executes mOps, stores the mailbox sync key,
 * and afterwards clears dirty flags and removes rows for the id lists handed in by the caller, so
 * parsing must finish before commit.
 */
package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.android.exchange.eas.EasSyncNotes;
import com.elrero.core.data.notes.Note;
import com.elrero.core.data.notes.NotesContract;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NotesSyncParser extends AbstractSyncParser {

    private static final Logger LOG = Logger.create(NotesSyncParser.class);

    /**
     * Single-column projection used by both id lookups, so column 0 of their cursors is the row
     * id.
     */
    private static final String []ID_PROJECTION = new String[] {"_id"};

    /**
     * Write URI for notes, carrying the marker parameter from asSyncAdapter; the reads in
     * getServerIdCursor and getClientIdCursor use the plain content URI instead.
     */
    public static final Uri NOTES_URI = asSyncAdapter(NotesContract.Note.CONTENT_URI);

    /**
     * Field initializers run after the superclass constructor returns, so mContext is already set
     * here. This one batch collects every operation queued by commands and responses until commit
     * executes it.
     */
    private final BasicOperations mOps =
            new BasicOperations(mContext, "com.elrero.notes", NOTES_URI);
    /**
     * Local note ids the caller deleted and sent; commit removes these rows once the sync has been
     * applied.
     */
    private final List<Long> mDeletedIdList;
    /**
     * Local note ids the caller uploaded; commit clears their dirty flag.
     */
    private final List<Long> mUploadedIdList;

    public NotesSyncParser(Context context, ContentResolver resolver, InputStream in,
            Mailbox mailbox, Account account, List<Long> deletedIdList, List<Long> uploadedIdList)
                    throws IOException {
        super(context, resolver, in, mailbox, account);
        mDeletedIdList = deletedIdList;
        mUploadedIdList = uploadedIdList;
    }

    public static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(
                "caller_is_syncadapter", "true").build();
    }

    /**
     * Shared marker that reserves a slot in ops and targets Uri.EMPTY; each slot addNote reserves
     * with it is overwritten with the real insert at the end of that call.
     */
    private static final ContentProviderOperation NEW_NOTE_PLACEHOLDER_OPERATION =
            ContentProviderOperation.newInsert(Uri.EMPTY).withYieldAllowed(true).build();

    /**
     * Reads one ApplicationData element into note and queues its insert. The slot is reserved on
     * the first child tag, so an element with no children leaves opIndex at -1 and queues nothing.
     * For a change, the existing row is looked up by the note's server id, which must already be
     * set by an earlier ServerId tag. ops.newDelete is called for that row before the slot is
     * reserved, so the delete sits ahead of the re-insert.
     */
    private void addNote(BasicOperations ops, Note note, boolean update)
            throws IOException {
        LOG.d("add note, id: " + note.getId());
        int opIndex = -1;
        boolean firstTag = true;
        while (nextTag(Tags.SYNC_APPLICATION_DATA) != END) {
            if (update && firstTag) {
                // Find the existing note and delete it; we'll add the recreated note in its
                // place.
                long localId = -1;
                Cursor eventCursor = getServerIdCursor(note.getServerId());
                try {
                    if (eventCursor.moveToFirst()) {
                        localId = eventCursor.getLong(0);
                    }
                } finally {
                    eventCursor.close();
                }

                // A lookup that found no row leaves localId at -1, and the changed note is then
                // simply inserted.
                if (localId > 0) {
                    LOG.d("Changing note " + note.getServerId());
                    ops.newDelete(localId);
                    opIndex = ops.newAdd(NEW_NOTE_PLACEHOLDER_OPERATION);
                } else {
                    opIndex = ops.newAdd(NEW_NOTE_PLACEHOLDER_OPERATION);
                }
            } else if (firstTag) {
                opIndex = ops.newAdd(NEW_NOTE_PLACEHOLDER_OPERATION);
            }
            // Each recognised child fills one field of note; any other tag is skipped so the
            // parser stays aligned with the stream.
            switch (tag) {
                case 1477:
                    note.setSubject(getValue());
                    break;
                case 1479:
                    note.setLastModifiedDate(Utility.parseDateTimeToMillisSafe(getValue()));
                    break;
                case Tags.BASE_BODY:
                    bodyParser(note);
                    break;
                case 1480:
                    categoriesParser(note);
                    break;
                default:
                    skipTag();
            }
            firstTag = false;
        }
        if (opIndex >= 0) {
            // We've got to replace the ContentProviderOperation placeholder operation with
            // the real thing
            ops.set(opIndex,
                    ContentProviderOperation.newInsert(NOTES_URI).withValues(note.toContentValues())
                            .withYieldAllowed(true)
                            .build());
        }
    }

    /**
     * Reads a Body element, defaulting to an empty body and type "1" when those children are
     * absent. The type string is mapped through EasSyncNotes.easTypeToBodyType before it is
     * stored, and NotesRepo.setBodyText runs only after body and type are both set. addNote
     * ignores the returned type.
     */
    private String bodyParser(Note note) throws IOException {
        String body = "";
        String bodyType = "1";
        while (nextTag(Tags.BASE_BODY) != END) {
            switch (tag) {
                case Tags.BASE_DATA:
                    body = getValue();
                    break;
                case Tags.BASE_TYPE:
                    bodyType = getValue();
                    break;
                case 1100:
                    // Read and ignored
                    getValueInt();
                    break;
                default:
                    skipTag();
            }
        }
        note.setBodyType(EasSyncNotes.easTypeToBodyType(bodyType));
        note.setBody(body);
        NotesRepo.setBodyText(note);
        return bodyType;
    }

    /**
     * Keeps only the last category child seen: two categories "a" then "b" leave "b", and none
     * leaves an empty string.
     */
    private void categoriesParser(Note note) throws IOException {
        String category = "";
        while (nextTag(1480) != END) {
            switch (tag) {
                case 1481:
                    category = getValue();
                    break;
                default:
                    skipTag();
            }
        }
        note.setCategory(category);
    }

    /**
     * Handles one Add command. The note starts with the current mailbox and account ids, and
     * ServerId and ApplicationData then fill it in document order.
     */
    public void addParser(BasicOperations ops) throws IOException {
        final Note note = new Note();

        note.setFolderId(mMailbox.mId);
        note.setAccountId(mAccount.mId);

        while (nextTag(Tags.SYNC_ADD) != END) {
            switch (tag) {
                case Tags.SYNC_SERVER_ID:
                    note.setServerId(getValue());
                    break;
                case Tags.SYNC_APPLICATION_DATA:
                    addNote(ops, note, false);
                    break;
                default:
                    skipTag();
            }
        }
    }

    /**
     * Each ServerId inside the Delete removes the matching local row if one exists; ids with no
     * local row are ignored.
     */
    public void deleteParser(BasicOperations ops) throws IOException {
        while (nextTag(Tags.SYNC_DELETE) != END) {
            switch (tag) {
                case Tags.SYNC_SERVER_ID:
                    String serverId = getValue();
                    // Find the note with the given serverId
                    Cursor c = getServerIdCursor(serverId);
                    try {
                        if (c.moveToFirst()) {
                            LOG.d("Deleting " + serverId);
                            ops.delete(c.getLong(0));
                        }
                    } finally {
                        c.close();
                    }
                    break;
                default:
                    skipTag();
            }
        }
    }

    /**
     * Same flow as addParser, but passes update=true so addNote replaces the existing row instead
     * of adding a second one.
     */
    public void changeParser(BasicOperations ops) throws IOException {
        final Note note = new Note();

        note.setFolderId(mMailbox.mId);
        note.setAccountId(mAccount.mId);
        while (nextTag(Tags.SYNC_CHANGE) != END) {
            switch (tag) {
                case Tags.SYNC_SERVER_ID:
                    note.setServerId(getValue());
                    break;
                case Tags.SYNC_APPLICATION_DATA:
                    addNote(ops, note, true);
                    break;
                default:
                    skipTag();
            }
        }
    }

    @Override
    public void commandsParser() throws IOException {
        while (nextTag(Tags.SYNC_COMMANDS) != END) {
            if (tag == Tags.SYNC_ADD) {
                addParser(mOps);
            } else if (tag == Tags.SYNC_DELETE) {
                deleteParser(mOps);
            } else if (tag == Tags.SYNC_CHANGE) {
                changeParser(mOps);
            } else {
                skipTag();
            }
        }
    }

    /**
     * The sync key is written outside the mOps batch, once that batch has executed.
     */
    @Override
    public void commit() throws IOException, RemoteException, OperationApplicationException {
        // Runs every queued note operation before the sync key is stored.
        mOps.execute();
        LOG.d("Notes SyncKey saved as: " + mMailbox.mSyncKey);
        // Save the syncKey
        ContentValues cv = new ContentValues();
        cv.put(Mailbox.SYNC_KEY, mMailbox.mSyncKey);
        int res = mContentResolver.update(
                ContentUris.withAppendedId(Mailbox.CONTENT_URI, mMailbox.mId), cv, null, null);

        // Clear the dirty flag of uploaded notes and remove the deleted ones
        if ((mOps.getResults() != null) || res > 0) {
            // Reached when the batch produced results or the sync key update touched a row; only
            // then are uploaded notes marked clean and locally deleted notes removed.
            if (!mUploadedIdList.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("_sync_dirty", 0);
                for (long id : mUploadedIdList) {
                    LOG.i("update note, id: " + id);
                    mContentResolver.update(
                            ContentUris.withAppendedId(NOTES_URI, id), values, null, null);
                }
            }
            if (!mDeletedIdList.isEmpty()) {
                for (long id : mDeletedIdList) {
                    LOG.i("delete note, id: " + id);
                    mContentResolver.delete(ContentUris.withAppendedId(NOTES_URI, id), null, null);
                }
            }
        }
    }

    /**
     * Reads one Add response and links the client-created note to the id the server assigned.
     * Without a client id there is nothing to match, so it returns early. A missing server id
     * becomes "FAIL:" plus the status: status 6 gives "FAIL:6", and no status tag gives "FAIL:-1".
     * The update goes into mOps, so it takes effect when commit executes the batch, and only if a
     * row with that client id exists.
     */
    public void addResponsesParser() throws IOException {
        String serverId = null;
        String clientId = null;
        int status = -1;
        // Read the temporary id (client id) and the real id (server id)
        ContentValues cv = new ContentValues();
        while (nextTag(Tags.SYNC_ADD) != END) {
            switch (tag) {
                case Tags.SYNC_STATUS:
                    status = getValueInt();
                    if (status != 1) {
                        LOG.d("Attempt to add event failed with status: " + status);
                    }
                    break;
                case Tags.SYNC_SERVER_ID:
                    serverId = getValue();
                    break;
                case Tags.SYNC_CLIENT_ID:
                    clientId = getValue();
                    break;
                default:
                    skipTag();
            }
        }
        if (clientId == null) return;
        if (serverId == null) {
            serverId = "FAIL:" + status;
        }
        // Record the server id on the note that was created with this client id
        Cursor c = getClientIdCursor(clientId);
        try {
            if (c.moveToFirst()) {
                cv.put("serverId", serverId);
                cv.put("_sync_local_id", clientId);
                long id = c.getLong(0);
                mOps.add(ContentProviderOperation
                        .newUpdate(ContentUris.withAppendedId(NOTES_URI, id)).withValues(cv)
                        .withYieldAllowed(true)
                        .build());
                LOG.d("New note " + clientId + " was given serverId: " + serverId);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Only logs: a Change response carrying both a server id and a status is reported, and nothing
     * is written.
     */
    private void changeResponsesParser() throws IOException {
        String serverId = null;
        String status = null;
        while (nextTag(Tags.SYNC_CHANGE) != END) {
            switch (tag) {
                case Tags.SYNC_STATUS:
                    status = getValue();
                    break;
                case Tags.SYNC_SERVER_ID:
                    serverId = getValue();
                    break;
                default:
                    skipTag();
            }
        }
        if ((serverId != null) && (status != null)) {
            LOG.d("Changed note " + serverId + " failed with status: " + status);
        }
    }

    @Override
    public void responsesParser() throws IOException {
        // Handle server responses here (for Add and Change)
        while (nextTag(Tags.SYNC_RESPONSES) != END) {
            if (tag == Tags.SYNC_ADD) {
                addResponsesParser();
            } else if (tag == Tags.SYNC_CHANGE) {
                changeResponsesParser();
            } else {
                skipTag();
            }
        }
    }

    /**
     * Cursor over the ids of notes with this server id; callers read only the first row and must
     * close it.
     */
    private Cursor getServerIdCursor(String serverId) {
        return mContentResolver.query(NotesContract.Note.CONTENT_URI, ID_PROJECTION,
                "serverId=?", new String[] {serverId}, null);
    }

    /**
     * Cursor over the ids of notes created locally with this client id; addResponsesParser reads
     * its first row.
     */
    private Cursor getClientIdCursor(String clientId) {
        return mContentResolver.query(NotesContract.Note.CONTENT_URI,
                ID_PROJECTION, "_sync_local_id=?", new String[] {clientId}, null);
    }

    @Override
    public void wipe() {
        LOG.w("Wiping notes for mailbox " + mMailbox.mDisplayName);
        // Removes every note whose folderId equals this mailbox id, going through the sync adapter
        // URI.
        mContentResolver.delete(NOTES_URI, "folderId = " + mMailbox.mId, null);
    }

}
