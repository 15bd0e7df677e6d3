/*
 * Carries every column of one task row as fields and flattens them into ContentValues keyed by
 * literal column names. The boxed Long fields let a date be absent, while the int flags and
 * counters always hold a value, 0 by default. Nothing here reads from a cursor, so callers fill
 * the fields through the setters before calling toContentValues.
 */
package com.elrero.core.data.tasks;

import android.content.ContentValues;

/**
 * One row of the task table with every column, as the ActiveSync task sync reads and writes it.
 * Dates are milliseconds; a null date is a column with no value.
 */
public class RawTask {
    /**
     * Not written by toContentValues, so the row's _id stays apart from its values.
     */
    private long mId;
    /**
     * toContentValues takes the account id as an argument and does not read this field.
     */
    private long mAccountId;
    private String mServerId;
    private String mClientId;
    private String mSubject;
    private String mBody;
    private int mComplete;
    /**
     * Each date uses a boxed Long so a missing value stays null instead of turning into 0.
     */
    private Long mDateComplete;
    private Long mStartDate;
    private Long mUtcStartDate;
    private Long mDueDate;
    private Long mUtcDueDate;
    /**
     * An int like mComplete, mSyncDirty and mDeleted; each is written exactly as set.
     */
    private int mReminderSet;
    private Long mReminderTime;
    /**
     * Its key in toContentValues is recurrentStartDate, not a spelling of this field's name.
     */
    private Long mRecurrenceStartDate;
    private int mRecurrenceDeadOccur;
    private int mRecurrenceRegenerate;
    private String mRrule;
    /**
     * mRdate, mExrule, mExdate, mFolderId and mSyncDirty have setters but no getters, so their
     * values leave the object only through toContentValues.
     */
    private String mRdate;
    private String mExrule;
    private String mExdate;
    /**
     * Stored as given with no range check; the same holds for mSensitivity.
     */
    private int mImportance;
    private int mSensitivity;
    private String mCategories;
    private long mFolderId;
    private int mSyncDirty;
    private int mDeleted;
    private int mSyncVersion;

    /**
     * The accessors only read and write the fields and check nothing.
     */
    public long getId() { return mId; }
    public void setId(long id) { mId = id; }
    public long getAccountId() { return mAccountId; }
    public void setAccountId(long accountId) { mAccountId = accountId; }
    public String getServerId() { return mServerId; }
    public void setServerId(String serverId) { mServerId = serverId; }
    public String getClientId() { return mClientId; }
    public void setClientId(String clientId) { mClientId = clientId; }
    public String getSubject() { return mSubject; }
    public void setSubject(String subject) { mSubject = subject; }
    public String getBody() { return mBody; }
    public void setBody(String body) { mBody = body; }
    public int getComplete() { return mComplete; }
    public void setComplete(int complete) { mComplete = complete; }
    public Long getDateComplete() { return mDateComplete; }
    public void setDateComplete(Long dateComplete) { mDateComplete = dateComplete; }
    public Long getStartDate() { return mStartDate; }
    public void setStartDate(Long startDate) { mStartDate = startDate; }
    public Long getUtcStartDate() { return mUtcStartDate; }
    public void setUtcStartDate(Long utcStartDate) { mUtcStartDate = utcStartDate; }
    public Long getDueDate() { return mDueDate; }
    public void setDueDate(Long dueDate) { mDueDate = dueDate; }
    public Long getUtcDueDate() { return mUtcDueDate; }
    public void setUtcDueDate(Long utcDueDate) { mUtcDueDate = utcDueDate; }
    public int getReminderSet() { return mReminderSet; }
    public void setReminderSet(int reminderSet) { mReminderSet = reminderSet; }
    public Long getReminderTime() { return mReminderTime; }
    public void setReminderTime(Long reminderTime) { mReminderTime = reminderTime; }
    public Long getRecurrenceStartDate() { return mRecurrenceStartDate; }
    public void setRecurrenceStartDate(Long recurrenceStartDate) { mRecurrenceStartDate = recurrenceStartDate; }
    public int getRecurrenceDeadOccur() { return mRecurrenceDeadOccur; }
    public void setRecurrenceDeadOccur(int recurrenceDeadOccur) { mRecurrenceDeadOccur = recurrenceDeadOccur; }
    public int getRecurrenceRegenerate() { return mRecurrenceRegenerate; }
    public void setRecurrenceRegenerate(int recurrenceRegenerate) { mRecurrenceRegenerate = recurrenceRegenerate; }
    public String getRrule() { return mRrule; }
    public void setRrule(String rrule) { mRrule = rrule; }
    public void setRdate(String rdate) { mRdate = rdate; }
    public void setExrule(String exrule) { mExrule = exrule; }
    public void setExdate(String exdate) { mExdate = exdate; }
    public int getImportance() { return mImportance; }
    public void setImportance(int importance) { mImportance = importance; }
    public int getSensitivity() { return mSensitivity; }
    public void setSensitivity(int sensitivity) { mSensitivity = sensitivity; }
    public String getCategories() { return mCategories; }
    public void setCategories(String categories) { mCategories = categories; }
    public void setFolderId(long folderId) { mFolderId = folderId; }
    public void setSyncDirty(int syncDirty) { mSyncDirty = syncDirty; }
    public int getDeleted() { return mDeleted; }
    public void setDeleted(int deleted) { mDeleted = deleted; }
    public int getSyncVersion() { return mSyncVersion; }
    public void setSyncVersion(int syncVersion) { mSyncVersion = syncVersion; }

    /** The row's values for the given account, all columns but _id. */
    public ContentValues toContentValues(long accountId) {
        // Every column but _id is put, nulls included, so these values also clear columns whose
        // fields are null.
        ContentValues values = new ContentValues();
        // The argument is stored, not mAccountId, so the row's account is whatever the caller
        // passes.
        values.put("accountId", accountId);
        values.put("serverId", mServerId);
        values.put("_sync_local_id", mClientId);
        values.put("subject", mSubject);
        values.put("body", mBody);
        values.put("complete", mComplete);
        // A null Long is put as a null value under its key, so the column is written as NULL
        // rather than left out: a task with no due date writes dueDate as NULL.
        values.put("dateComplete", mDateComplete);
        values.put("startDate", mStartDate);
        values.put("utcStartDate", mUtcStartDate);
        values.put("dueDate", mDueDate);
        values.put("utcDueDate", mUtcDueDate);
        values.put("reminderSet", mReminderSet);
        values.put("reminderTime", mReminderTime);
        // The key here is recurrentStartDate, while the field and its accessors use the recurrence
        // spelling.
        values.put("recurrentStartDate", mRecurrenceStartDate);
        values.put("recurrenceDeadOccur", mRecurrenceDeadOccur);
        values.put("recurrenceRegenerate", mRecurrenceRegenerate);
        values.put("rrule", mRrule);
        values.put("rdate", mRdate);
        values.put("exrule", mExrule);
        values.put("exdate", mExdate);
        values.put("importance", mImportance);
        values.put("sensitivity", mSensitivity);
        values.put("categories", mCategories);
        // mFolderId and mSyncDirty are settable but have no getters, so this is where their values
        // are read.
        values.put("folderId", mFolderId);
        values.put("_sync_dirty", mSyncDirty);
        values.put("deleted", mDeleted);
        values.put("_sync_version", mSyncVersion);
        return values;
    }
}
