/*
 * Parses an ActiveSync sync response for one task folder and turns it into queued content-provider
 * operations on the tasks provider. commandsParser sends add, delete and change elements to their
 * handlers. Adds and changes fill a RawTask and reserve a slot in mOps before reading the fields,
 * then replace that slot with the real insert; a change first queues a delete of the matching row.
 * responsesParser writes server ids onto rows the client uploaded. commit runs the batch, stores
 * the sync key, then clears dirty flags and removes rows named by the caller's id lists.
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
import com.android.exchange.CommandStatusException;
import com.android.exchange.eas.EasSyncTasks;
import com.elrero.androidcommon.utils.CalendarUtilities;
import com.elrero.core.data.tasks.RawTask;
import com.elrero.core.data.tasks.TasksContract;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Sync parser for Tasks
 */

public class TasksSyncParser extends AbstractSyncParser {
    private static final Logger L = Logger.create(TasksSyncParser.class);
    /**
     * Writes go through this URI, which carries caller_is_syncadapter=true (see asSyncAdapter).
     * The server-id and client-id lookups query the plain content URI instead.
     */
    public static final Uri TASKS_URI = asSyncAdapter(TasksContract.Task.CONTENT_URI);
    /**
     * The only column is _id, so c.getLong(0) in every lookup reads the row id.
     */
    private static final String[] ID_PROJECTION = new String[]{"_id"};

    /**
     * Collects every insert, update and delete produced while parsing, and commit runs them
     * together. The field initializer runs after the super constructor returns, so mContext is
     * already assigned when this is built.
     */
    private final AbstractSyncParser.BasicOperations mOps = new AbstractSyncParser.BasicOperations(mContext, "com.elrero.tasks", TASKS_URI);

    // Reserves a slot in the batch; replaced with the real insert once the task data is parsed
    private static final ContentProviderOperation NEW_TASK_PLACEHOLDER_OPERATION =
            ContentProviderOperation.newInsert(Uri.EMPTY).withYieldAllowed(true).build();
    /**
     * Local task row ids that commit deletes one by one after the batch has run. The caller's list
     * is held by reference.
     */
    private final ArrayList<Long> mDeletedIdList;
    /**
     * Local task row ids whose _sync_dirty flag commit resets to 0 after the batch has run. The
     * caller's list is held by reference.
     */
    private final ArrayList<Long> mUploadedIdList;

    public TasksSyncParser(Context context, ContentResolver resolver, InputStream in, Mailbox mailbox, Account account, ArrayList<Long> deletedIdList, ArrayList<Long> uploadedIdList) throws IOException {
        super(context, resolver, in, mailbox, account);

        mDeletedIdList = deletedIdList;
        mUploadedIdList = uploadedIdList;
    }

    @Override
    public void commandsParser() throws IOException, CommandStatusException {
        // Tag 7 goes to parseAdd, 9 to parseDelete and 8 to parseChange. Any other element is
        // skipped whole so the reader stays aligned on the stream.
        while (nextTag(22) != 3)
            if (tag == 7) {
                parseAdd();
            } else if (tag == 9) {
                parseDelete();
            } else if (tag == 8) {
                parseChange();
            } else {
                skipTag();
            }
    }

    /**
     * Each add element gets a fresh RawTask tied to this mailbox. The insert is built when the
     * nested data element (tag 29) ends, so only a server id read before that element is in the
     * inserted values.
     */
    private void parseAdd() throws IOException {
        RawTask rawTask = new RawTask();
        rawTask.setFolderId(mMailbox.mId);
        while (nextTag(7) != 3) {

            switch (tag) {

                case 29:
                    addTask(mOps, rawTask, false);
                    break;

                case 13:
                    rawTask.setServerId(getValue());
                    break;

                default:
                    skipTag();
                    break;
            }
        }
    }

    /**
     * The slot is reserved on the first child tag so the task keeps its place in the batch while
     * its fields are still being read. If the data element has no children, taskOffset stays -1
     * and nothing is inserted. With update true, the existing row is found by server id. Its
     * delete is queued before the new slot, so the batch removes the old row before inserting the
     * new one.
     */
    private void addTask(AbstractSyncParser.BasicOperations ops, RawTask rawTask, boolean update) throws IOException {
        boolean firstTag = true;
        int taskOffset = -1;

        while (nextTag(29) != 3) {

            // The lookup is done once, on the first child, and it needs the server id to be set
            // before the data element starts.
            if (update && firstTag) {
                long taskId = -1;
                try (Cursor c = getServerIdCursor(rawTask.getServerId())) {
                    if (c.moveToFirst()) {
                        taskId = c.getLong(0);
                    }
                }
                // A matched row is replaced by a delete plus an insert. With no match, the change
                // is stored as a new insert.
                if (taskId > 0) {
                    L.i("Changing event %s", rawTask.getServerId());
                    ops.newDelete(taskId);
                    taskOffset = ops.newAdd(NEW_TASK_PLACEHOLDER_OPERATION);
                } else {
                    taskOffset = ops.newAdd(NEW_TASK_PLACEHOLDER_OPERATION);
                }
            } else {
                if (firstTag) {
                    taskOffset = ops.newAdd(NEW_TASK_PLACEHOLDER_OPERATION);
                }
            }
            // Cleared after the first pass so that later children neither reserve a second slot
            // nor repeat the lookup.
            firstTag = false;
            switch (tag) {

                case 608:
                    rawTask.setSubject(getValue());
                    break;

                case 581:
                    rawTask.setBody(getValue());
                    break;

                case 1098:
                    bodyParser(rawTask);
                    break;

                case 588:
                    // Local-time dates (due and start) are parsed with the current time zone.
                    // Their UTC counterparts, the reminder time and the completion date are parsed
                    // with the GMT zone.
                    rawTask.setDueDate(Utility.parseTaskDateTimeToMillis(getValue(), EasSyncTasks.sCurrentTimeZone));
                    break;

                case 590:
                    rawTask.setImportance(getValueInt());
                    break;

                case 589:
                    rawTask.setUtcDueDate(Utility.parseTaskDateTimeToMillis(getValue(), EasSyncTasks.sGmtTimeZone));
                    break;

                case 606:
                    rawTask.setStartDate(Utility.parseTaskDateTimeToMillis(getValue(), EasSyncTasks.sCurrentTimeZone));
                    break;

                case 607:
                    rawTask.setUtcStartDate(Utility.parseTaskDateTimeToMillis(getValue(), EasSyncTasks.sGmtTimeZone));
                    break;

                case 603:
                    rawTask.setReminderSet(getValueInt());
                    break;

                case 604:
                    rawTask.setReminderTime(Utility.parseTaskDateTimeToMillis(getValue(), EasSyncTasks.sGmtTimeZone));
                    break;

                case 605:
                    rawTask.setSensitivity(getValueInt());
                    break;

                case 586:
                    rawTask.setComplete(getValueInt());
                    break;

                case 587:
                    rawTask.setDateComplete(Utility.parseTaskDateTimeToMillis(getValue(), EasSyncTasks.sGmtTimeZone));
                    break;

                case 591:
                    // recurrenceParser returns the rule string and also stores the recurrence
                    // start, regenerate and dead-occur values directly on rawTask.
                    rawTask.setRrule(recurrenceParser(rawTask));
                    break;

                default:
                    skipTag();
                    break;
            }
        }

        L.d("taskOffset = " + taskOffset);

        // The placeholder at taskOffset is swapped for an insert built from rawTask and the
        // account id. At this point the values hold every field read so far.
        if (taskOffset >= 0) {
            ops.set(taskOffset, ContentProviderOperation.newInsert(TASKS_URI)
                    .withValues(rawTask.toContentValues(mAccount.mId))
                    .withYieldAllowed(true)
                    .build()
            );
        }
    }

    /**
     * Each field left absent keeps its sentinel, -1 or a null end date, and is passed unchanged to
     * CalendarUtilities.rruleFromRecurrence. For example, a recurrence with only a type and an
     * interval reaches the builder with occurrences, day, week and month all set to -1.
     */
    private String recurrenceParser(RawTask rawTask) throws IOException {
        int type = -1;
        int interval = -1;
        int occurrences = -1;
        int dayOfWeek = -1;
        int dayOfMonth = -1;
        int monthOfYear = -1;
        int weekOfMonth = -1;
        String endDate = null;
        while (nextTag(591) != 3) {
            switch (tag) {
                case 592:
                    type = getValueInt();
                    break;
                case 593:
                    rawTask.setRecurrenceStartDate(Utility.parseTaskDateTimeToMillis(getValue(), EasSyncTasks.sGmtTimeZone));
                    break;
                case 601:
                    rawTask.setRecurrenceRegenerate(getValueInt());
                    break;
                case 602:
                    rawTask.setRecurrenceDeadOccur(getValueInt());
                    break;
                case 596:
                    interval = getValueInt();
                    break;
                case 595:
                    occurrences = getValueInt();
                    break;
                case 598:
                    dayOfWeek = getValueInt();
                    break;
                case 597:
                    dayOfMonth = getValueInt();
                    break;
                case 599:
                    weekOfMonth = getValueInt();
                    break;
                case 600:
                    monthOfYear = getValueInt();
                    break;
                case 594:
                    endDate = getValue();
                    break;
                default:
                    skipTag();
                    break;
            }
        }
        return CalendarUtilities.rruleFromRecurrence(
                type, occurrences, interval, dayOfWeek, dayOfMonth, weekOfMonth, monthOfYear, endDate);
    }

    /**
     * Only tag 1099 inside the nested body element is kept, and it overwrites any body already set
     * from tag 581.
     */
    private void bodyParser(RawTask rawTask) throws  IOException {
        while (nextTag(1098) != 3) {
            switch (tag) {
                case 1099:
                    rawTask.setBody(getValue());
                    break;
                default:
                    skipTag();
                    break;
            }
        }
    }

    /**
     * The caller must close the returned cursor. The callers read only the first row.
     */
    private Cursor getServerIdCursor(String serverId) {
        return mContentResolver.query(TasksContract.Task.CONTENT_URI, ID_PROJECTION,
                "serverId=?", new String[] {serverId}, null);
    }

    /**
     * Each server id is looked up, and only the first matching row is queued for deletion. Server
     * ids with no local row are passed over silently.
     */
    private void parseDelete() throws IOException {
        while (nextTag(9) != 3) {
            if (tag == 13) {
                String serverId = getValue();
                try (Cursor c = getServerIdCursor(serverId)) {
                    if (c.moveToFirst()) {
                        // We have a match, so delete this item
                        L.d("Deleting %s", serverId);
                        mOps.delete(c.getLong(0));
                    }
                }
            } else {
                skipTag();
            }
        }
    }

    /**
     * Works like parseAdd but calls addTask with update true, so the server id must come before
     * the data element for the replace lookup to find the old row.
     */
    private void parseChange() throws IOException {
        RawTask newTask = new RawTask();
        newTask.setFolderId(mMailbox.mId);

        while (nextTag(8) != 3) {
            switch (tag) {
                case 29:
                    addTask(mOps, newTask, true);
                    break;
                case 13:
                    newTask.setServerId(getValue());
                    break;
                default:
                    skipTag();
            }
        }
    }

    @Override
    public void responsesParser() throws IOException {
        // Add and change responses are handled. Delete responses are only logged.
        while (nextTag(6) != 3) {
            if (tag == 7) {
                parseAddResponses();
            } else if (tag == 8) {
                parseChangeResponses();
            } else if (tag == 9) {
                L.i("Delete response skipped");
            } else {
                skipTag();
            }
        }
    }

    /**
     * No client id means no local row can be matched, so the method returns without queuing
     * anything. A missing server id is replaced by "FAIL:" plus the status. For example, status 6
     * gives "FAIL:6", and no status element gives "FAIL:-1". The row found by _sync_local_id is
     * updated inside the same batch, and its _sync_local_id is rewritten with the same client id.
     */
    private void parseAddResponses() throws IOException {
        String clientId = null;
        String serverId = null;
        int status = -1;
        ContentValues cv = new ContentValues();

        while (nextTag(7) != 3) {
            switch (tag) {
                case 12:
                    clientId = getValue();
                    break;
                case 13:
                    serverId = getValue();
                    break;
                case 14:
                    status = getValueInt();
                    // Only status 1 passes without a log line. The value is logged and the row is
                    // still updated either way.
                    if (status != 1) {
                        L.i("Attempt to add task failed with status: %d", status);
                    }
                    break;
                default:
                    skipTag();
            }
        }

        if (clientId == null) {
            return;
        }

        if (serverId == null) {
            serverId = "FAIL:" + status;
        }

        try (Cursor c = getClientIdCursor(clientId)) {
            if (c.moveToFirst()) {
                cv.put("serverId", serverId);
                cv.put("_sync_local_id", clientId);
                long id = c.getLong(0);
                mOps.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(TASKS_URI, id))
                        .withValues(cv).withYieldAllowed(true).build());
                L.i("New task %s was given serverId: %s", clientId, serverId);
            }
        }
    }

    /**
     * Finds the row created locally by its _sync_local_id. The caller must close the cursor.
     */
    private Cursor getClientIdCursor(String clientId) {
        return mContentResolver.query(
                TasksContract.Task.CONTENT_URI, ID_PROJECTION, "_sync_local_id=?",
                new String[] {clientId}, null);
    }

    /**
     * Changes nothing in the provider. A log line is written only when both the server id and the
     * status are present.
     */
    private void parseChangeResponses() throws IOException {
        String serverId = null;
        String status = null;
        while (nextTag(8) != 3) {
            switch (tag) {
                case 13:
                    serverId = getValue();
                    break;
                case 14:
                    status = getValue();
                    break;
                default:
                    skipTag();
            }
        }
        if ((serverId != null) && (status != null)) {
            L.i("Changed task %s failed with status: %s", serverId, status);
        }
    }

    /**
     * The batch runs first, and the mailbox sync key is then written by a separate update. The
     * uploaded and deleted list steps are skipped only when the batch has no results and the
     * mailbox update touched no rows; if either one succeeded, both lists are processed. Each row
     * is updated or deleted with its own call.
     */
    @Override
    public void commit() throws IOException, RemoteException, OperationApplicationException {
        mOps.execute();
        // The sync key is written straight to the mailbox row, after and outside the batch.
        L.i("Task SyncKey saved as: %s", mMailbox.mSyncKey);
        ContentValues cv = new ContentValues();
        cv.put("syncKey", mMailbox.mSyncKey);
        int resultSize = mContentResolver.update(
                ContentUris.withAppendedId(Mailbox.CONTENT_URI, mMailbox.mId), cv, null, null);

        if (mOps.getResults() == null && resultSize <= 0) {
            return;
        }

        if (!mUploadedIdList.isEmpty()) {
            ContentValues values = new ContentValues();
            // Resets the dirty flag on every row listed as uploaded, one update per id.
            values.put("_sync_dirty", 0);

            for (long tasksId : mUploadedIdList) {
                mContentResolver.update(
                        ContentUris.withAppendedId(TASKS_URI, tasksId), values, null, null);
            }

        }

        if (!mDeletedIdList.isEmpty()) {
            for (long tasksId : mDeletedIdList) {
                mContentResolver.delete(ContentUris.withAppendedId(TASKS_URI, tasksId), null, null);
            }

        }
    }

    @Override
    protected void wipe() {
        // Deletes every task row for this account through the sync-adapter URI. The account id is
        // placed directly in the selection string.
        L.e("wipe tasks");
        mContentResolver.delete(TASKS_URI, "accountId = " + mAccount.mId, null);
    }

    /**
     * Adds caller_is_syncadapter=true to the query of the given URI.
     */
    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter","true").build();
    }
}
