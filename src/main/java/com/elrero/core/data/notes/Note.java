/*
 * Holds one row of the notes table in memory and converts it both ways. fromCursor fills a new
 * instance from whatever columns a cursor carries, matched by column name. toContentValues turns
 * the fields back into column values, and the accessors read and write the fields in between.
 */
package com.elrero.core.data.notes;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrero.core.data.notes.NotesContract.NoteColumns;

/**
 * One note of the notes table. fromCursor reads the columns the cursor has, so it serves both the
 * list projection and whole rows.
 */
public class Note {
    private long mId;
    private String mServerId;
    /**
     * Read from the _SYNC_LOCAL_ID column. This field and mSyncVersion have no setters, so only
     * fromCursor fills them.
     */
    private String mClientId;
    private String mSubject;
    private String mBody;
    private String mBodyText;
    private int mBodyType;
    private long mLastModifiedDate;
    private String mCategory;
    private long mAccountId;
    private long mFolderId;
    /**
     * Kept as the stored int rather than a boolean, and isDeleted returns it unchanged.
     */
    private int mDeleted;
    private int mSyncVersion;

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }
    public String getServerId() { return mServerId; }
    public void setServerId(String serverId) { mServerId = serverId; }
    public String getClientId() { return mClientId; }
    public String getSubject() { return mSubject; }
    public void setSubject(String subject) { mSubject = subject; }
    public String getBody() { return mBody; }
    public void setBody(String body) { mBody = body; }
    public String getBodyText() { return mBodyText; }
    public void setBodyText(String bodyText) { mBodyText = bodyText; }
    public int getBodyType() { return mBodyType; }
    public void setBodyType(int bodyType) { mBodyType = bodyType; }
    public long getLastModifiedDate() { return mLastModifiedDate; }
    public void setLastModifiedDate(long lastModifiedDate) { mLastModifiedDate = lastModifiedDate; }
    public String getCategory() { return mCategory; }
    public void setCategory(String category) { mCategory = category; }
    public long getAccountId() { return mAccountId; }
    public void setAccountId(long accountId) { mAccountId = accountId; }
    public long getFolderId() { return mFolderId; }
    public void setFolderId(long folderId) { mFolderId = folderId; }
    public int isDeleted() { return mDeleted; }
    public void setDeleted(int deleted) { mDeleted = deleted; }
    public int getSyncVersion() { return mSyncVersion; }

    public static Note fromCursor(Cursor cursor) {
        Note note = new Note();
        // Matching by column name means any projection works. Columns the cursor lacks keep their
        // defaults of 0 or null, and columns with no case are skipped. A projection of only _ID
        // and SUBJECT gives a note with a null body and folder id 0.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            switch (cursor.getColumnName(i)) {
                // _ID comes from NotesContract.Note while the other names come from NoteColumns.
                // Every case label must be a compile-time constant for the string switch.
                case NotesContract.Note._ID: note.mId = cursor.getLong(i); break;
                case NoteColumns.SERVER_ID: note.mServerId = cursor.getString(i); break;
                case NoteColumns._SYNC_LOCAL_ID: note.mClientId = cursor.getString(i); break;
                case NoteColumns.SUBJECT: note.mSubject = cursor.getString(i); break;
                case NoteColumns.BODY: note.mBody = cursor.getString(i); break;
                case NoteColumns.BODY_TEXT: note.mBodyText = cursor.getString(i); break;
                case NoteColumns.BODY_TYPE: note.mBodyType = cursor.getInt(i); break;
                case NoteColumns.LAST_MODIFIED_DATE: note.mLastModifiedDate = cursor.getLong(i); break;
                case NoteColumns.CATEGORY: note.mCategory = cursor.getString(i); break;
                case NoteColumns.ACCOUNT_ID: note.mAccountId = cursor.getLong(i); break;
                case NoteColumns.FOLDER_ID: note.mFolderId = cursor.getLong(i); break;
                case NoteColumns.DELETED: note.mDeleted = cursor.getInt(i); break;
                case NoteColumns._SYNC_VERSION: note.mSyncVersion = cursor.getInt(i); break;
                // Unknown columns are skipped, so extra columns in a join or wider projection do
                // no harm.
                default: break;
            }
        }
        return note;
    }

    /** The note's fields as a row; the id and the sync bookkeeping stay out. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Every field is written, nulls included, so these values set columns to NULL wherever the
        // field is null rather than leaving them out.
        values.put(NoteColumns.SERVER_ID, mServerId);
        values.put(NoteColumns.SUBJECT, mSubject);
        values.put(NoteColumns.BODY, mBody);
        values.put(NoteColumns.BODY_TEXT, mBodyText);
        values.put(NoteColumns.BODY_TYPE, mBodyType);
        values.put(NoteColumns.LAST_MODIFIED_DATE, mLastModifiedDate);
        values.put(NoteColumns.CATEGORY, mCategory);
        values.put(NoteColumns.ACCOUNT_ID, mAccountId);
        values.put(NoteColumns.FOLDER_ID, mFolderId);
        // mDeleted goes out as the int it was read as, so whatever value the column held comes
        // back unchanged.
        values.put(NoteColumns.DELETED, mDeleted);
        return values;
    }
}
