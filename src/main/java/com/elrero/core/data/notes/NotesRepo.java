/*
 * Reads and writes notes through the notes content provider, using the injected Context's
 * ContentResolver. Cursor rows become Note objects through Note.fromCursor, and notes go back as
 * toContentValues. The query methods return an empty list when the provider gives back no cursor.
 * save fills in a missing account, folder, body type and plain-text body before it updates or
 * inserts. delete only sets the deleted flag, and getNotes filters those rows out. The class also
 * registers content observers and asks the system to sync notes for each exchange-type account.
 */
package com.elrero.core.data.notes;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.google.common.collect.Lists;
import com.elrero.androidcommon.utils.HtmlUtil;
import com.elrero.core.data.notes.NotesContract.NoteColumns;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Репозиторий заметок
 */

@Singleton
public class NotesRepo {

    private final Context mContext;
    /**
     * Appended after the last-modified column in getNotes, so the newest notes come first.
     */
    private static final String SORT_ORDER_DESC = "DESC";
    /**
     * Columns read by getNotes and getNoteById. getUnsyncedNotesFromFolder passes a null
     * projection instead, which returns every column, so Note.fromCursor must work with at least
     * this set.
     */
    private static final String[] DATA_PROJECTION = {
            NotesContract.Note._ID,
            NoteColumns.SUBJECT,
            NoteColumns.BODY,
            NoteColumns.BODY_TEXT,
            NoteColumns.BODY_TYPE,
            NoteColumns.LAST_MODIFIED_DATE,
            NoteColumns.CATEGORY,
            NoteColumns.ACCOUNT_ID,
            NoteColumns.FOLDER_ID,
            NoteColumns.SERVER_ID,
            NoteColumns._SYNC_LOCAL_ID
    };
    /**
     * Matches rows whose dirty flag is exactly 1. The single placeholder is bound to the folder id
     * as a string.
     */
    private static final String DIRTY_NOTE_FROM_FOLDER = NoteColumns._SYNC_DIRTY + "=1 AND "
            + NoteColumns.FOLDER_ID + "=?";

    @Inject
    public NotesRepo(@Named("application") Context context) {
        mContext = context;
    }

    /**
     * Reads from the cursor's current position onward with moveToNext, so it expects a fresh
     * cursor positioned before the first row. It does not close the cursor; the callers'
     * try-with-resources blocks do.
     */
    private List<Note> getNotesFromCursor(Cursor cursor) {
        List<Note> notes = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Note note = Note.fromCursor(cursor);
            notes.add(note);
        }
        return notes;
    }

    /**
     * Try-with-resources accepts a null resource and simply skips close, so a null cursor from the
     * provider falls through to the empty list.
     */
    public List<Note> getUnsyncedNotesFromFolder(long folderId) {
        try (final Cursor cursor = mContext.getContentResolver().query(NotesContract.Note.CONTENT_URI,
                null,
                DIRTY_NOTE_FROM_FOLDER,
                new String[]{Long.toString(folderId)},
                null)) {
            if (cursor != null) {
                return getNotesFromCursor(cursor);
            }
        }
        return Lists.newArrayList();
    }

    /**
     * getNotes runs right away, on the calling thread, when loadData is called. The Observable
     * only re-emits that one finished list and then completes.
     */
    public Observable<List<Note>> loadData(long accountId) {
        java.util.List<Note> notes = getNotes(accountId);
        return Observable.just(notes);

    }

    /**
     * Soft-deleted rows (deleted != 0) are excluded. The account id is bound as a string argument.
     */
    public List<Note> getNotes(long accountId) {
        try (final Cursor cursor = mContext.getContentResolver().query(NotesContract.Note.CONTENT_URI,
                DATA_PROJECTION,
                NoteColumns.DELETED + "=0 AND " + NoteColumns.ACCOUNT_ID + " =?"
                , new String[]{String.valueOf(accountId)}, NoteColumns.LAST_MODIFIED_DATE + " " + SORT_ORDER_DESC)) {
            if (cursor != null) {
                return getNotesFromCursor(cursor);
            }
        }
        return Lists.newArrayList();
    }

    /**
     * Создает или сохраняет заметку.
     * @return результат сохранения.
     */
    public boolean save(final Note note) {
        // The modified time is always overwritten with the current epoch milliseconds, even on
        // updates.
        note.setLastModifiedDate(new Date().getTime());
        // An account id of 0 is treated as unset.
        if (note.getAccountId() == 0) {
            note.setAccountId(Account.getDefaultAccountId(mContext));
        }
        if (note.getFolderId() == 0) {
            // 69 is the notes mailbox type
            Mailbox mailbox = Mailbox.restoreMailboxOfType(mContext, note.getAccountId(), 69);
            // If no mailbox of that type exists, folderId stays 0 and the note is stored without a
            // folder.
            if (mailbox != null) {
                note.setFolderId(mailbox.mId);
            }
        }

        // Plain-text bodies are relabelled as HTML before the plain-text copy is built. For
        // example, type 0 becomes 1, so setBodyText below runs the body through htmlToText. An RTF
        // body (type 2) keeps its type, and its text is copied unchanged.
        if (note.getBodyType() == NotesContract.Note.TYPE_TEXT) {
            note.setBodyType(NotesContract.Note.TYPE_HTML);
        }
        NotesRepo.setBodyText(note);

        // A non-zero id means the row already exists, so the note is updated by its id URI. The
        // result is true only when at least one row changed.
        if (note.getId() != 0) {
            final Uri noteUri = ContentUris.appendId(NotesContract.Note.CONTENT_URI.buildUpon(), note.getId()).build();
            return mContext.getContentResolver().update(noteUri, note.toContentValues(), null, null) > 0;
        }

        // The new id is parsed from the last path segment of the URI that insert returns. It is
        // written back to the note, so saving the same object again takes the update path.
        long id = ContentUris.parseId(mContext.getContentResolver().insert(NotesContract.Note.CONTENT_URI, note.toContentValues()));
        note.setId(id);
        return id > 0;
    }

    /**
     * Soft delete: the row stays in the provider with deleted set to 1. All other note values are
     * written again as well.
     */
    public Boolean delete(Note note) {
        final Uri noteUri = ContentUris.appendId(NotesContract.Note.CONTENT_URI.buildUpon(), note.getId()).build();
        note.setDeleted(1);
        int operationsCount = mContext.getContentResolver().update(noteUri, note.toContentValues(), null, null);
        return operationsCount > 0;
    }

    /**
     * Returns null when the id matches no row or the provider returns no cursor.
     */
    public Note getNoteById(long noteId) {
        Uri uri = ContentUris.appendId(NotesContract.Note.CONTENT_URI.buildUpon(), noteId).build();
        try (final Cursor cursor = mContext.getContentResolver().query(uri, DATA_PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Note.fromCursor(cursor);
            }
        }
        return null;
    }


    public void wipeNotes() {
        // Passing no selection asks the provider to delete every row under the notes URI.
        mContext.getContentResolver().delete(NotesContract.Note.CONTENT_URI, null, null);
    }

    public void subscribeOnNotes(ContentObserver contentObserver) {
        // Passing true for descendants means changes on per-note URIs (the base URI plus an id)
        // also notify the observer.
        mContext.getContentResolver().registerContentObserver(NotesContract.Note.CONTENT_URI,
                                true,
                                contentObserver);
    }

    public void unsubscribeFromUpdates(ContentObserver contentObserver) {
        // Takes the same observer instance that was passed to subscribeOnNotes.
        mContext.getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Requests a sync for every exchange-type account, without first checking whether a sync is
     * already running.
     */
    public void syncNotes() {
        android.accounts.Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.mi.exchange");
        if (accounts.length > 0) {
            for (android.accounts.Account account : accounts) {
                syncNotes(account);
            }
        }
    }

    public void syncNotes(final android.accounts.Account account) {
        // The manual flag and the expedited flag make the system run this sync now instead of
        // waiting for its own schedule.
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, NotesContract.AUTHORITY, bundle);
    }



    /**
     * Builds the plain-text copy of the body. HTML is converted to text, and any other type is
     * copied as is.
     */
    public static void setBodyText(final Note note) {
        if (note.getBodyType() == NotesContract.Note.TYPE_HTML) {
            note.setBodyText(HtmlUtil.htmlToText(note.getBody()));
        } else {
            note.setBodyText(note.getBody());
        }
    }

}
