/*
 * Holds one task row of the tasks provider. fromCursor fills it from a cursor row through the same
 * chained setters the screens use, and toContentValues maps the fields back to provider column
 * names for a save or update. Nullable dates are kept as Long, so a cleared date stays distinct
 * from 0 in the fields and is written as a database null, while the getters flatten it to 0.
 * fromCursor leaves the account email, the two UTC dates and the sync flag at their defaults, so
 * those hold values only when they are set by hand.
 */
package com.elrero.core.data.tasks;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A task as the screens show and edit it. The setters chain, and createTaskItem ends the chain.
 * A date that is null has no value in the database and reads as 0. Two items are equal when their
 * ids are.
 */
public class TaskItem implements Serializable {
    /**
     * Row id; toContentValues leaves it out, and equals and hashCode use nothing else.
     */
    private long mId;
    private long mAccountId;
    private String mAccountEmail;
    private String mSubject;
    private String mBody;
    /**
     * Completion is kept as an int, read from and written to the "complete" column.
     */
    private int mComplete;
    private long mDateComplete;
    /**
     * The start, due and reminder times below are nullable so that an unset value can be written
     * back as a column null rather than 0.
     */
    private Long mStartDate;
    private Long mStartUtcDate;
    private Long mDueDate;
    private Long mDueUtcDate;
    private Long mReminderTime;
    private int mReminderSet;
    /**
     * Stored in the "sensitivity" column, not under a column of its own name.
     */
    private int mPrivacy;
    private int mImportance;
    private String mRrule;
    /**
     * Written to the "_sync_dirty" column; fromCursor does not read it.
     */
    private int mSyncDirty;
    private long mFolderId;

    public TaskItem setId(long id) { mId = id; return this; }
    public TaskItem setAccountId(long accountId) { mAccountId = accountId; return this; }
    public TaskItem setAccountEmail(String accountEmail) { mAccountEmail = accountEmail; return this; }
    public TaskItem setSubject(String subject) { mSubject = subject; return this; }
    public TaskItem setBody(String body) { mBody = body; return this; }
    public TaskItem setComplete(int complete) { mComplete = complete; return this; }
    public TaskItem setDateComplete(long dateComplete) { mDateComplete = dateComplete; return this; }
    public TaskItem setStartDate(Long startDate) { mStartDate = startDate; return this; }
    public TaskItem setStartUtcDate(Long startUtcDate) { mStartUtcDate = startUtcDate; return this; }
    public TaskItem setDueDate(Long dueDate) { mDueDate = dueDate; return this; }
    public TaskItem setDueUtcDate(Long dueUtcDate) { mDueUtcDate = dueUtcDate; return this; }
    public TaskItem setReminderTime(Long reminderTime) { mReminderTime = reminderTime; return this; }
    public TaskItem setReminderSet(int reminderSet) { mReminderSet = reminderSet; return this; }
    public TaskItem setPrivacy(int privacy) { mPrivacy = privacy; return this; }
    public TaskItem setImportance(int importance) { mImportance = importance; return this; }
    public TaskItem setRrule(String rrule) { mRrule = rrule; return this; }
    public TaskItem setSyncDirty(int syncDirty) { mSyncDirty = syncDirty; return this; }
    public TaskItem setFolderId(long folderId) { mFolderId = folderId; return this; }

    /**
     * Returns this same instance, not a copy, so later setter calls still change the item the
     * chain produced.
     */
    public TaskItem createTaskItem() {
        return this;
    }

    public long getId() { return mId; }
    public long getAccountId() { return mAccountId; }
    public String getAccountEmail() { return mAccountEmail; }
    public String getSubject() { return mSubject; }
    public String getBody() { return mBody; }
    public int getComplete() { return mComplete; }
    public long getDateComplete() { return mDateComplete; }
    /**
     * A null start date reads as 0. For example, a task whose dueDate column is null gives
     * getDueDate() == 0, while toContentValues still writes null for it.
     */
    public long getStartDate() { return valueOf(mStartDate); }
    public long getDueDate() { return valueOf(mDueDate); }
    public long getReminderTime() { return valueOf(mReminderTime); }
    public int getReminderSet() { return mReminderSet; }
    public int getPrivacy() { return mPrivacy; }
    public int getImportance() { return mImportance; }
    public String getRrule() { return mRrule; }

    private static long valueOf(Long date) {
        return date == null ? 0L : date;
    }

    /**
     * Checks isNull before getLong so that a null column comes back as null instead of whatever
     * getLong returns for it; a missing column throws from getColumnIndexOrThrow.
     */
    private static Long getDate(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /** The task at the cursor's current row; the cursor holds at least the columns read here. */
    public static TaskItem fromCursor(Cursor cursor) {
        // Each column is looked up by name, so the cursor's column order does not matter, but any
        // missing column throws IllegalArgumentException. The "sensitivity" column fills the
        // privacy field.
        return new TaskItem()
                .setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")))
                .setAccountId(cursor.getLong(cursor.getColumnIndexOrThrow("accountId")))
                .setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")))
                .setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")))
                .setComplete(cursor.getInt(cursor.getColumnIndexOrThrow("complete")))
                .setDateComplete(cursor.getLong(cursor.getColumnIndexOrThrow("dateComplete")))
                .setStartDate(getDate(cursor, "startDate"))
                .setDueDate(getDate(cursor, "dueDate"))
                .setReminderTime(getDate(cursor, "reminderTime"))
                .setReminderSet(cursor.getInt(cursor.getColumnIndexOrThrow("reminderSet")))
                .setPrivacy(cursor.getInt(cursor.getColumnIndexOrThrow("sensitivity")))
                .setImportance(cursor.getInt(cursor.getColumnIndexOrThrow("importance")))
                .setRrule(cursor.getString(cursor.getColumnIndexOrThrow("rrule")))
                .setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow("folderId")))
                .createTaskItem();
    }

    /** The values a save or an update writes; the id stays out. */
    public ContentValues toContentValues() {
        // A fresh ContentValues is built on each call, so later changes to the item do not reach
        // values already returned.
        ContentValues values = new ContentValues();
        values.put("accountId", mAccountId);
        values.put("subject", mSubject);
        values.put("body", mBody);
        values.put("complete", mComplete);
        values.put("dateComplete", mDateComplete);
        // Putting a null Long stores a null entry, so an update clears the column rather than
        // leaving it untouched.
        values.put("startDate", mStartDate);
        values.put("utcStartDate", mStartUtcDate);
        values.put("dueDate", mDueDate);
        values.put("utcDueDate", mDueUtcDate);
        values.put("reminderTime", mReminderTime);
        values.put("reminderSet", mReminderSet);
        values.put("sensitivity", mPrivacy);
        values.put("importance", mImportance);
        values.put("rrule", mRrule);
        values.put("_sync_dirty", mSyncDirty);
        values.put("folderId", mFolderId);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TaskItem && ((TaskItem) o).mId == mId;
    }

    @Override
    public int hashCode() {
        // Derived from the id alone so that it agrees with equals; changing the id of an item
        // already held in a hash set, or used as a map key, leaves it under the old hash.
        return Long.hashCode(mId);
    }
}
