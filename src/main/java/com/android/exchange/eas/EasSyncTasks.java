/*
 * Builds the tasks section of an EAS Sync request and relays sync outcomes to a TasksRepo callback
 * on the main thread. setSyncOptions writes PIM options through the base class. It then handles
 * each unsynced task of the folder: a local-only deleted row is deleted, and every other task gets
 * an Add, Change or Delete command. sendTask serializes the body, fields, dates, recurrence and
 * categories. Row ids sent as deletes, and row ids sent as adds or changes, go into two lists that
 * the parser from getParser receives as the same objects. cleanup and handleOtherError post to the
 * callback through a main-looper Handler.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.android.exchange.adapter.AbstractSyncParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.TasksSyncParser;
import com.android.exchange.utility.TasksCalendarUtils;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.data.tasks.RawTask;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.logger.Logger;

import dagger.Component;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;

import javax.inject.Inject;

public class EasSyncTasks extends EasSyncCollectionTypeBase {

    private static final Logger L = Logger.create(EasSyncTasks.class);

    @Inject
    TasksRepo mTasksRepo;

    /**
     * Bound to the main looper, so the callback methods run on the main thread whatever thread the
     * sync itself runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Local row ids of tasks sent as a Delete command; the parser from getParser gets this same
     * list.
     */
    private final ArrayList<Long> mDeletedIdList = new ArrayList<Long>();
    /**
     * Local row ids of tasks sent as an Add or a Change.
     */
    private final ArrayList<Long> mUploadedIdList = new ArrayList<Long>();

    /*package*/ EasSyncTasks() {
        DaggerEasSyncTasks_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    @Override
    public int getTrafficFlag() {
        return 1048576;
    }

    @Override
    public void cleanup(final Context context, final Account account, final int result) {
        // Only a result of 0 posts syncFinished; any other result posts nothing here. The callback
        // is read at call time, and null means no listener is registered.
        if (result == 0) {
            final TasksRepo.SyncCallback syncCallback = mTasksRepo.getCallback();
            if (syncCallback != null) {
                mHandler.post(syncCallback::syncFinished);
            }
        }
    }

    @Override
    public void handleOtherError(final int errorCode) {
        final TasksRepo.SyncCallback syncCallback = mTasksRepo.getCallback();
        if (syncCallback != null) {
            // The error code is captured by the lambda, so the callback receives the value passed
            // to this call.
            mHandler.post(() -> syncCallback.handleError(errorCode));
        }
    }

    @Override
    public void setSyncOptions(
            final Context context,
            final Serializer s,
            double protocolVersion,
            final com.android.emailcommon.provider.Account account,
            final com.android.emailcommon.provider.Mailbox mailbox,
            boolean skipped,
            final int maxTasksToSync)
            throws IOException {
        if (skipped) {
            return;
        }

        final ContentResolver resolver = context.getContentResolver();

        L.i("Tasks setSyncOptions() size = " + Math.min(maxTasksToSync, 512));
        EasSyncCollectionTypeBase.OptionsData optionsData =
                new EasSyncCollectionTypeBase.OptionsData("0", protocolVersion,
                        calculateWindowSize(maxTasksToSync), "1");
        setPimSyncOptions(s, optionsData);

        final List<RawTask> changes = mTasksRepo.getUnsyncedForFolder(mailbox.mId);

        // Perform any Add, Change, or Delete operations
        boolean firstChangeFlag = true;
        ContentValues cv = new ContentValues();
        for (RawTask change : changes) {
            cv.clear();
            final String changeServerId = change.getServerId();
            final long changeId = change.getId();

            String changeClientId = change.getClientId();

            final boolean deleteEvent = change.getDeleted() == 1;
            // Only a null client id is replaced here; an empty string is kept. Likewise, the
            // server id checks below use == null, so an empty server id counts as present. Notes
            // use isEmpty for both checks.
            if (changeClientId == null) {
                changeClientId = UUID.randomUUID().toString();
            }

            // A deleted task that never reached the server is removed locally and writes no
            // command. It also does not open the Commands tag.
            if ((changeServerId == null) && deleteEvent) {
                L.i("Deleting event with clientId: %s", changeClientId);
                final Uri taskUri = ContentUris.withAppendedId(TasksSyncParser.TASKS_URI, changeId);
                resolver.delete(taskUri, null, null);
            } else {
                // Commands (22) is opened only when the first task writes a command, and it is
                // closed after the loop only in that case.
                if (firstChangeFlag) {
                    s.start(22);
                    L.i("Found change!Sending Task changes to the server");
                    firstChangeFlag = false;
                }

                if (changeServerId == null) {

                    L.i("Creating new task with clientId: %s", changeClientId);
                    // The Add command carries the client id. The row is updated with that same
                    // client id and version "0".
                    s.start(7)
                            .data(12, changeClientId);
                    cv.put("_sync_local_id", changeClientId);
                    cv.put("_sync_version", "0");
                    final Uri currentUri =
                            ContentUris.withAppendedId(TasksSyncParser.TASKS_URI, changeId);
                    resolver.update(currentUri, cv, null, null);
                } else {
                    // The id is kept in mDeletedIdList so the parser can act on it once the server
                    // confirms. No change command is written for it.
                    if (deleteEvent) {
                        L.i("Deleting event with serverId: %s", changeServerId);
                        s.start(9)
                                .data(13, changeServerId)
                                .end();
                        // Save the id as deleted. We'll remove it only after the server
                        // receives the deletion
                        mDeletedIdList.add(changeId);
                        continue;
                    }

                    L.i("upsys change to event with serverId: %s", changeServerId);
                    // The rule differs from notes. Versions of zero or below are set to 0, and
                    // positive versions go up by one. For example, -2 becomes 0, 0 stays 0, and 3
                    // becomes 4.
                    int changeVersion = change.getSyncVersion();
                    if (changeVersion <= 0) {
                        changeVersion = 0;
                    } else {
                        changeVersion += 1;
                    }
                    cv.put("_sync_version", changeVersion);
                    final Uri currentUri =
                            ContentUris.withAppendedId(TasksSyncParser.TASKS_URI, changeId);
                    resolver.update(currentUri, cv, null, null);
                    // The Change command is keyed by the server id and stays open until the shared
                    // end().end() after the application data.
                    s.start(8)
                            .data(13, changeServerId);
                }

                // Send the ApplicationData tag and contents
                s.start(29);
                // protocolVersion decides the body format inside sendTask, so the same task
                // serializes differently for 12.0 and later than for older servers.
                sendTask(change, s, protocolVersion);

                // Close the ApplicationData and Add/Change tags
                s.end().end();

                // Save the id as uploaded; this list is kept separate from the deleted list
                mUploadedIdList.add(changeId);
            }
        }

        if (!firstChangeFlag) {
            // End the Commands tag
            s.end();
        }
    }

    /**
     * Wipe the account's tasks from the tasks provider.
     */
    public static void wipeAccountFromContentProvider(Context context, long accountId) {
        try {
            ContentResolver cr = context.getContentResolver();
            cr.delete(TasksSyncParser.TASKS_URI, "accountId = " + accountId, null);
        } catch (Exception e) {
            L.e("TasksProvider disabled; unable to wipe account.");
        }
    }

    /**
     * Writes the ApplicationData contents for one task in a fixed order. The body comes first, in
     * a form chosen by protocol version. Then come the subject and the numeric fields as strings,
     * followed by the dates, the recurrence when an RRULE exists, and finally the categories.
     */
    private void sendTask(RawTask task,
            Serializer s,
            double protocolVersion)
            throws IOException {


        String body = task.getBody();
        if (protocolVersion >= 12.0) {
            s.start(1098);
            // Set the type to plain text
            s.data(1094, "1");
            // An empty body is sent as an empty string
            s.data(1099, TextUtils.isEmpty(body) ? "" : body);
            // We shouldn't have multiple bodies, so finish here
            s.end();
        } else {
            // For EAS 2.5 we send the body only, being sure to convert standalone \n to \r\n
            s.data(581,
                    Utility.replaceBareLfWithCrlf(TextUtils.isEmpty(body) ? "" : body));
        }

        // Subject
        addStringDataSafe(s, 608, task.getSubject());

        // Complete
        String complete = String.valueOf(task.getComplete());
        addStringDataSafe(s, 586, complete);
        // DateCompleted
        addDateDataSafe(s, 587, task.getDateComplete(), true);
        // Importance
        String importance = String.valueOf(task.getImportance());
        addStringDataSafe(s, 590, importance);
        // Sensitivity
        String sensitivity = String.valueOf(task.getSensitivity());
        addStringDataSafe(s, 605, sensitivity);
        // StartDate
        addDateDataSafe(s, 606, task.getUtcStartDate(), false);
        // UtcStartDate
        addDateDataSafe(s, 607, task.getUtcStartDate(), true);
        // DueDate
        addDateDataSafe(s, 588, task.getUtcDueDate(), false);
        // UtcDueDate
        addDateDataSafe(s, 589, task.getUtcDueDate(), true);
        // ReminderSet
        String reminderSet = String.valueOf(task.getReminderSet());
        addStringDataSafe(s, 603, reminderSet);
        // ReminderTime
        addDateDataSafe(s, 604, task.getReminderTime(), true);

        // Send the recurrence built from the RRULE
        final Long recurrenceStartDate = task.getRecurrenceStartDate();
        // The recurrence count and regenerate values are turned into strings before the call.
        // Recurrence is only written when the RRULE is non-null; an empty RRULE is still passed
        // through.
        final String deadOccur = String.valueOf(task.getRecurrenceDeadOccur());
        final String recurrenceRegenerate = String.valueOf(task.getRecurrenceRegenerate());
        final String rrule = task.getRrule();
        if (rrule != null) {
            TasksCalendarUtils.easTaskRecurrenceFromRrule(
                    rrule, recurrenceStartDate, deadOccur, recurrenceRegenerate, s);
        }


        // Categories
        final String categories = task.getCategories();
        if (!TextUtils.isEmpty(categories)) {
            // Categories are split on a single backslash. For example, "Work\Home" writes two 585
            // elements inside one 584 wrapper.
            final StringTokenizer st =
                    new StringTokenizer(categories, CATEGORY_TOKENIZER_DELIMITER);
            // A string made only of backslashes yields zero tokens, so no empty categories wrapper
            // is written.
            if (st.countTokens() > 0) {
                s.start(584);
                while (st.hasMoreTokens()) {
                    // One element per category
                    s.data(585, st.nextToken());
                }
                // End categories
                s.end();
            }
        }
    }

    public static final TimeZone sGmtTimeZone = TimeZone.getTimeZone("GMT");
    /**
     * Read once when the class is initialized, so a later change to the default time zone is not
     * reflected here.
     */
    public static final TimeZone sCurrentTimeZone = TimeZone.getDefault();

    private void addStringDataSafe(Serializer s, int tag, String str)
            throws IOException {
        // Null and empty strings are skipped, so the tag is left out of the request entirely.
        if (str != null && str.length() > 0)
            s.data(tag, str);
    }

    private void addDateDataSafe(Serializer s, int tag, Long date, boolean fromGmtToCurrentTime)
            throws IOException {
        // A null date and 0 are both treated as unset and write nothing. The non-null Long is
        // unboxed for the zero comparison.
        if (date != null && date != 0) {
            TimeZone timeZone = fromGmtToCurrentTime ? sGmtTimeZone : sCurrentTimeZone;
            s.data(tag, TasksCalendarUtils.millisToTaskDate(date, timeZone));
        }
    }

    /**
     * The Java literal "\\" is one backslash character. StringTokenizer treats each character of
     * it as a delimiter.
     */
    private static final String CATEGORY_TOKENIZER_DELIMITER = "\\";

    @Override
    public AbstractSyncParser getParser(Context context, Account account, Mailbox mailbox,
            InputStream is) throws IOException {
        // Passes references to the two id lists, not copies, so the ids recorded in setSyncOptions
        // reach TasksSyncParser.
        return new TasksSyncParser(context, context.getContentResolver(), is, mailbox, account,
                mDeletedIdList, mUploadedIdList);
    }

    /**
     * Dagger component depending on EmailComponent; its generated builder injects mTasksRepo in
     * the constructor.
     */
    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(EasSyncTasks tasks);
    }
}
