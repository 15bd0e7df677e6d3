/*
 * Turns rows of a task cursor into task objects in two shapes. RawTask copies every task column
 * one-to-one. TaskItem is built through a chained builder from a smaller set of columns. Both
 * methods resolve each column index once, then read row by row with moveToNext from the cursor's
 * current position. Neither method closes or rewinds the cursor, so the caller owns its lifetime
 * and must pass it positioned before the first row.
 */
package com.elrero.core.data.tasks;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and holds only static methods, so it can be used only from this package.
 */
class ModelConverter {

    /**
     * Needs all 28 named columns. getColumnIndexOrThrow throws IllegalArgumentException if any one
     * is missing from the projection.
     */
    static List<RawTask> getTaskFromCursor(Cursor cursor) {
        List<RawTask> taskItems = new ArrayList<>(cursor.getCount());
        // An empty cursor returns before the index lookups, so a projection that lacks a column
        // only fails when there is at least one row.
        if (cursor.getCount() == 0) {
            return taskItems;
        }

        // Indexes are looked up once here and reused for each row, so the per-row loop does no
        // column-name lookups.
        int taskIdColumnIndex = cursor.getColumnIndexOrThrow("_id");
        int accountIdColumnIndex = cursor.getColumnIndexOrThrow("accountId");
        int serverIdColumnIndex = cursor.getColumnIndexOrThrow("serverId");
        // The local sync id column is stored as the task's client id.
        int clientIdColumnIndex = cursor.getColumnIndexOrThrow("_sync_local_id");
        int subjectColumnIndex = cursor.getColumnIndexOrThrow("subject");
        int bodyColumnIndex = cursor.getColumnIndexOrThrow("body");
        int completeColumnIndex = cursor.getColumnIndexOrThrow("complete");
        int dateCompleteColumnIndex = cursor.getColumnIndexOrThrow("dateComplete");
        int startDateColumnIndex = cursor.getColumnIndexOrThrow("startDate");
        int utcStartDateColumnIndex = cursor.getColumnIndexOrThrow("utcStartDate");
        int dueDateColumnIndex = cursor.getColumnIndexOrThrow("dueDate");
        int utcDueDateColumnIndex = cursor.getColumnIndexOrThrow("utcDueDate");
        int reminderSetColumnIndex = cursor.getColumnIndexOrThrow("reminderSet");
        int reminderTimeColumnIndex = cursor.getColumnIndexOrThrow("reminderTime");
        // The column is named recurrentStartDate, but its value goes into setRecurrenceStartDate.
        int recurrentStartDateColumnIndex = cursor.getColumnIndexOrThrow("recurrentStartDate");
        int recurrenceDeadOccurColumnIndex = cursor.getColumnIndexOrThrow("recurrenceDeadOccur");
        int recurrenceRegenerateColumnIndex = cursor.getColumnIndexOrThrow("recurrenceRegenerate");
        int rruleColumnIndex = cursor.getColumnIndexOrThrow("rrule");
        int rdateColumnIndex = cursor.getColumnIndexOrThrow("rdate");
        int exruleColumnIndex = cursor.getColumnIndexOrThrow("exrule");
        int exdateColumnIndex = cursor.getColumnIndexOrThrow("exdate");
        int importanceColumnIndex = cursor.getColumnIndexOrThrow("importance");
        int sensitivityColumnIndex = cursor.getColumnIndexOrThrow("sensitivity");
        int categoriesColumnIndex = cursor.getColumnIndexOrThrow("categories");
        int folderIdColumnIndex = cursor.getColumnIndexOrThrow("folderId");
        int syncDirtyColumnIndex = cursor.getColumnIndexOrThrow("_sync_dirty");
        int deletedColumnIndex = cursor.getColumnIndexOrThrow("deleted");
        int syncVersionColumnIndex = cursor.getColumnIndexOrThrow("_sync_version");

        // Each row produces a new RawTask, so the list keeps the cursor's order and length.
        while (cursor.moveToNext()) {
            RawTask taskItem = new RawTask();
            // The id is read with getInt, while accountId and folderId are read with getLong.
            taskItem.setId(cursor.getInt(taskIdColumnIndex));
            taskItem.setAccountId(cursor.getLong(accountIdColumnIndex));
            taskItem.setServerId(cursor.getString(serverIdColumnIndex));
            taskItem.setClientId(cursor.getString(clientIdColumnIndex));
            taskItem.setSubject(cursor.getString(subjectColumnIndex));
            taskItem.setBody(cursor.getString(bodyColumnIndex));
            // Flag columns such as complete, reminderSet, deleted and _sync_dirty are copied as
            // raw ints, with no conversion to booleans.
            taskItem.setComplete(cursor.getInt(completeColumnIndex));
            taskItem.setDateComplete(cursor.getLong(dateCompleteColumnIndex));
            taskItem.setStartDate(cursor.getLong(startDateColumnIndex));
            taskItem.setUtcStartDate(cursor.getLong(utcStartDateColumnIndex));
            taskItem.setDueDate(cursor.getLong(dueDateColumnIndex));
            taskItem.setUtcDueDate(cursor.getLong(utcDueDateColumnIndex));
            taskItem.setReminderSet(cursor.getInt(reminderSetColumnIndex));
            taskItem.setReminderTime(cursor.getLong(reminderTimeColumnIndex));
            taskItem.setRecurrenceStartDate(cursor.getLong(recurrentStartDateColumnIndex));
            taskItem.setRecurrenceDeadOccur(cursor.getInt(recurrenceDeadOccurColumnIndex));
            taskItem.setRecurrenceRegenerate(cursor.getInt(recurrenceRegenerateColumnIndex));
            taskItem.setRrule(cursor.getString(rruleColumnIndex));
            taskItem.setRdate(cursor.getString(rdateColumnIndex));
            taskItem.setExrule(cursor.getString(exruleColumnIndex));
            taskItem.setExdate(cursor.getString(exdateColumnIndex));
            taskItem.setImportance(cursor.getInt(importanceColumnIndex));
            taskItem.setSensitivity(cursor.getInt(sensitivityColumnIndex));
            taskItem.setCategories(cursor.getString(categoriesColumnIndex));
            taskItem.setFolderId(cursor.getLong(folderIdColumnIndex));
            taskItem.setSyncDirty(cursor.getInt(syncDirtyColumnIndex));
            taskItem.setDeleted(cursor.getInt(deletedColumnIndex));
            taskItem.setSyncVersion(cursor.getInt(syncVersionColumnIndex));
            taskItems.add(taskItem);
        }
        return taskItems;
    }

    /**
     * Needs only 13 columns, so a projection that is too small for getTaskFromCursor can still
     * work here. The same empty-cursor early return applies.
     */
    static List<TaskItem> getTaskItemFromCursor(Cursor cursor) {
        List<TaskItem> taskItems = new ArrayList<>(cursor.getCount());
        if (cursor.getCount() == 0) {
            return taskItems;
        }

        int taskIdColumnIndex = cursor.getColumnIndexOrThrow("_id");
        int accountIdColumnIndex = cursor.getColumnIndexOrThrow("accountId");
        int subjectColumnIndex = cursor.getColumnIndexOrThrow("subject");
        int bodyColumnIndex = cursor.getColumnIndexOrThrow("body");
        int completeColumnIndex = cursor.getColumnIndexOrThrow("complete");
        int dateCompleteColumnIndex = cursor.getColumnIndexOrThrow("dateComplete");
        int dueDateColumnIndex = cursor.getColumnIndexOrThrow("dueDate");
        int rruleColumnIndex = cursor.getColumnIndexOrThrow("rrule");
        int importanceColumnIndex = cursor.getColumnIndexOrThrow("importance");
        int startDateColumnIndex = cursor.getColumnIndexOrThrow("startDate");
        int reminderTimeColumnIndex = cursor.getColumnIndexOrThrow("reminderTime");
        // The sensitivity column is read here but stored through setPrivacy on the builder.
        int sensitivityColumnIndex = cursor.getColumnIndexOrThrow("sensitivity");
        int reminderSetColumnIndex = cursor.getColumnIndexOrThrow("reminderSet");

        while (cursor.moveToNext()) {
            // Each setter returns the builder so the calls can chain. createTaskItem then produces
            // the finished item from the values set so far.
            TaskItem taskItem = new TaskItem()
                .setId(cursor.getInt(taskIdColumnIndex))
                .setAccountId(cursor.getLong(accountIdColumnIndex))
                .setSubject(cursor.getString(subjectColumnIndex))
                .setBody(cursor.getString(bodyColumnIndex))
                .setComplete(cursor.getInt(completeColumnIndex))
                .setDateComplete(cursor.getLong(dateCompleteColumnIndex))
                .setDueDate(cursor.getLong(dueDateColumnIndex))
                .setRrule(cursor.getString(rruleColumnIndex))
                .setImportance(cursor.getInt(importanceColumnIndex))
                .setStartDate(cursor.getLong(startDateColumnIndex))
                .setReminderTime(cursor.getLong(reminderTimeColumnIndex))
                .setReminderSet(cursor.getInt(reminderSetColumnIndex))
                .setPrivacy(cursor.getInt(sensitivityColumnIndex))
                .createTaskItem();

            // Items are added in cursor order, and an empty result is still a fresh list that the
            // caller can modify.
            taskItems.add(taskItem);
        }
        return taskItems;
    }


}
