/*
 * Schedules one exact alarm per account for the earliest upcoming task reminder. When that alarm
 * is received, it posts one notification per account that covers every task whose reminder has
 * fallen due. Construction subscribes to task changes, so edits rerun updateReminderAlarm, which
 * queries each account's next reminder and either sets or cancels that account's alarm. The alarm
 * broadcast reaches TaskNotificationReceiver, which calls showNotification; that posts the due
 * tasks and then reschedules the next alarm. Alarms use the account id as the PendingIntent
 * request code, and notifications use a per-account id under one tag, so setting, cancelling and
 * replacing address the same per-account slot.
 */
package com.elrero.tasks;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.account.AccountManager;
import com.elrero.core.account.AccountUtils;
import com.elrero.core.data.tasks.TaskItem;
import com.elrero.core.data.tasks.TasksContract;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;
import com.elrero.logger.Logger;
import com.elrero.tasks.ui.tasklist.TaskListActivity;
import com.elrero.util.AlarmsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class NotificationTaskManager {

    private static final Logger L = Logger.create(NotificationTaskManager.class);

    private static final int COLUMN_ID = 0;
    private static final String TASK_NOTIFICATION_IDENTIFIER = "com.elrero.emailplus.notification.task";
    private static final int NOTIFICATION_ID_BASE_TASK_REMINDER =1;
    /**
     * The selection text ends with the comparison operator so that getReminderTaskId can append
     * the current time in milliseconds and the account filter directly after it.
     */
    private static final String TASKS_REMINDER_SELECTION =
            "deleted=0  AND reminderSet=1  AND complete=0 AND reminderTime>";
    private static final String[] TASK_ID_PROJECTION = new String[]{
            "_id"
    };
    /**
     * Ascending order puts the earliest upcoming reminder in the first row, which is the only row
     * read.
     */
    private static final String TASKS_REMINDER_SORT_STRING = "reminderTime ASC";
    /**
     * A constant request code for the activity PendingIntent, so it is the same for every account.
     */
    private static final int PENDING_INTENT_REQUEST_CODE_PERSONAL_SIDE_NON_DETAILED_MODE = 12;
    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final AlarmManager mAlarmManager;
    private final SoundManager mSoundManager;
    private final NotificationHelper mNotificationChannelHelper;

    private TasksRepo mTaskRepo;
    private Preferences mPreferences;
    private ContentResolver mContentResolver;
    private Disposable taskDisposable;
    private AccountManager mAccountManager;
    private AccountPreferences mAccountPreferences;

    @Inject
    NotificationTaskManager(@Named("application") Context context,
                            Preferences preferences,
                            TasksRepo taskRepo,
                            NotificationHelper notificationChannelsHelper,
                            SoundManager soundManager,
                            AccountPreferences accountPreferences,
                            AccountManager accountManager) {
        mContext = context;
        mTaskRepo = taskRepo;
        mPreferences = preferences;
        mSoundManager = soundManager;
        mContentResolver = context.getContentResolver();
        mNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mNotificationChannelHelper = notificationChannelsHelper;
        mAccountPreferences = accountPreferences;
        mAccountManager = accountManager;
        // Subscribing here means each instance starts listening to task changes as soon as it is
        // built.
        observeTasksChanges();
    }

    /**
     * Change observer for Task.
     */
    private void observeTasksChanges() {
        // throttleLast emits only the last change in each 500 ms window, so a burst of edits leads
        // to one reschedule; for example, ten changes within 200 ms cause a single
        // updateReminderAlarm call at the end of that window. Results move to the main thread
        // before the call.
        taskDisposable = mTaskRepo.observeChanges()
                .throttleLast(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changeEvent -> updateReminderAlarm());
    }

    /**
     * Get next Task with reminder set. If there are no more reminders, cancel existing ones in the alarm manager.
     * Otherwise, schedule them.
     */
    public void updateReminderAlarm() {
        L.i("updateReminderAlarm");
        // Each account yields the id of its next future reminder. Accounts with none get their
        // alarm cancelled inside map, and their -1 result is then dropped by filter so only real
        // task ids reach loadTask.
        Observable<Long> tidObservable = mAccountManager.getAccountsSingle()
                .flatMapObservable(Observable::fromIterable)
                .map(account -> {
                    long taskId = getReminderTaskId(account.getId());
                    if (taskId < 0L) {
                        cancelReminderAlarm(account.getId());
                    }
                    return taskId;
                })
                .filter(taskId -> taskId >= 0L);

        // subscribeOn moves the account load, the per-account queries and the task loads onto the
        // io scheduler. Each loaded task then sets its account's alarm; any error ends the chain
        // and is logged.
        tidObservable.flatMapSingle(mTaskRepo::loadTask)
                .subscribeOn(Schedulers.io())
                .subscribe(this::setReminderAlarm, L::e);
    }

    /**
     * Obtains the next TaskItem with reminder in the future
     *
     * @return a positive TaskItem Id or -1 if there is none.
     */
    private long getReminderTaskId(long accountId) {
        // Only reminders strictly later than this instant qualify.
        String startTime = String.valueOf(System.currentTimeMillis());

        // The account id is passed as a bind argument while the time is concatenated into the
        // selection; only the _id column is read.
        Cursor cursor = mContentResolver.query(
                TasksContract.Task.CONTENT_URI,
                TASK_ID_PROJECTION,
                TASKS_REMINDER_SELECTION + startTime + " AND accountId =?",
                new String[]{String.valueOf(accountId)},
                TASKS_REMINDER_SORT_STRING);
        long taskId = -1L;
        try {
            // A null cursor or one with no rows leaves taskId at -1, the signal
            // updateReminderAlarm uses to cancel the account's alarm.
            if (cursor != null && cursor.moveToFirst()) {
                taskId = cursor.getLong(COLUMN_ID);
            }
        } finally {
            // The cursor is closed in finally so it is released even if getLong throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskId;
    }

    /**
     * Set an alarm in the AlarmManager which will be triggered when a TaskItem's reminder is due.
     * If a previous alarm exists, replace it with the new one;
     *
     * @param task The TaskItem
     */
    private void setReminderAlarm(TaskItem task) {
        // The action and explicit class target TaskNotificationReceiver, which reads the account
        // id extra to know which account's notification to post.
        final Intent reminderIntent = new Intent(TaskNotificationReceiver.ACTION_TASK_REMINDER);
        reminderIntent.setClass(mContext, TaskNotificationReceiver.class);
        reminderIntent.putExtra(TaskNotificationReceiver.EXTRA_ACCOUNT_ID, task.getAccountId());
        L.i("Setting reminder alarm for subject: " + task.getSubject());
        // The request code is the account id cast to int, so each account owns one alarm slot.
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent with the new extras, and
        // setting an alarm for an equal PendingIntent replaces the earlier alarm. For account 7
        // the request code is 7, and a later call for another task of account 7 moves that same
        // alarm.
        final PendingIntent pending = PendingIntent.getBroadcast(mContext,
                (int) task.getAccountId(),
                reminderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        L.i("creating alarm scheduled at: " + DateFormat.getLongDateFormat(mContext).format(new Date(task.getReminderTime())));
        // RTC_WAKEUP uses wall-clock milliseconds, matching the reminderTime values compared
        // against currentTimeMillis in the query, and wakes the device when the time arrives.
        setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, task.getReminderTime(), pending);
    }

    private void setExactAndAllowWhileIdle(int type, long triggerAtMillis, PendingIntent operation) {
        // When exact alarms are not permitted, the call does nothing, so no alarm is set for this
        // reminder.
        if (AlarmsUtils.canScheduleExactAlarms(mAlarmManager)) {
            mAlarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        }
    }

    /**
     * Cancels an alarm that was scheduled in AlarmManager.
     */
    private void cancelReminderAlarm(long accountId) {
        L.i("Cancelling reminder alarm");
        final Intent reminderIntent = new Intent(TaskNotificationReceiver.ACTION_TASK_REMINDER);
        reminderIntent.setClass(mContext, TaskNotificationReceiver.class);
        // Uses the same intent and request code as setReminderAlarm, so the PendingIntents match.
        final PendingIntent pending = PendingIntent.getBroadcast(mContext,
                (int) accountId,
                reminderIntent,
                PendingIntent.FLAG_IMMUTABLE);
        // Intent matching ignores extras, so this PendingIntent without the account id extra still
        // matches the one set in setReminderAlarm with the same request code.
        mAlarmManager.cancel(pending);
    }

    /**
     * Cancel the task notifications of all accounts
     */
    public void cancelAllTaskNotifications() {
        // Runs the account load on the io scheduler and cancels each account's task notification;
        // errors are logged.
        mAccountManager.getAccountsSingle()
                .subscribeOn(Schedulers.io())
                .flatMapObservable(Observable::fromIterable)
                .subscribe(account -> cancelAccountTaskNotification(account.mId), L::e);
    }

    private void cancelAccountTaskNotification(long accountId) {
        L.i("cancel Account TaskNotification");
        // Uses the same base and account id as showTaskNotification, so this tag and id address
        // the notification posted for that account.
        int acccountNotificationId = AccountUtils.getAccountNotificationId(NOTIFICATION_ID_BASE_TASK_REMINDER, accountId);
        mNotificationManager.cancel(TASK_NOTIFICATION_IDENTIFIER, acccountNotificationId);
    }

    public void cancelTaskNotifications(long taskId) {
        L.i("Cancel task notification " + taskId);
        // The task is loaded only to learn its account; the whole account notification is
        // cancelled, including any other tasks it covers. Load errors are logged without the
        // exception.
        mTaskRepo.loadTask(taskId)
                .subscribeOn(Schedulers.io())
                .subscribe(taskItem -> cancelAccountTaskNotification(taskItem.getAccountId()),
                        e -> L.i("cancel task error"));
    }

    public void showNotification(long accountId) {
                /*
                 * Do not show a notification if the user has chosen "None".
                 */
        boolean shouldShowTaskNotifications = !"2".equals(mAccountPreferences.getNotificationsMode(accountId, ApplicationType.TASKS));

        // The exact alarm that led here fires once, so the updateReminderAlarm call after this
        // block is what schedules the next reminder, whether or not a notification is shown.
        if (shouldShowTaskNotifications) {
            showTaskNotification(accountId);
        }

        // Either way, always update the alarm for the next reminder
        updateReminderAlarm();
    }

    private void showTaskNotification(long accountId) {
        // Build notifications for the number of tasks that need reminders currently
        ArrayList<TaskItem> currentReminderTasks = new ArrayList<TaskItem>();
        // Tasks whose reminders fell at or before this stored time are left out of the
        // notification.
        final long canceled_time = mPreferences.getLong("pref_task_last_notification__cancel_time");

        Cursor taskCursor = null;
        try {
            // The window is (canceled_time, now) for one account. With a cancel time of 1000 and a
            // current time of 5000, a reminder at 3000 is included, while reminders at 1000 or
            // 6000 are not.
            String selection = "deleted = 0  AND reminderSet = 1  AND complete = 0 AND reminderTime > " + canceled_time
                    + " AND reminderTime < " + System.currentTimeMillis()
                    + " AND accountId=" + accountId;

            // A null projection returns every column, which TaskItem.fromCursor reads from each
            // row.
            taskCursor = mContentResolver
                    .query(TasksContract.Task.CONTENT_URI, null, selection, null,
                            null);

            if (taskCursor != null) {
                while (taskCursor.moveToNext()) {
                    TaskItem task = TaskItem.fromCursor(taskCursor);
                    currentReminderTasks.add(task);
                }
            }
        } finally {
            if (taskCursor != null) {
                taskCursor.close();
            }

        }

        // With no due tasks nothing is posted, and any existing notification for the account stays
        // as it is.
        if (currentReminderTasks.size() != 0) {
            Notification notification = createTaskNotification(accountId, currentReminderTasks);

            if (notification != null) {
                // Adds the vibration setting from the account's task settings and the ringtone
                // stored under the task ringtone key before posting.
                mNotificationChannelHelper.addNotificationOptions(notification,
                        false,
                        null,
                        mAccountPreferences.getVibration(accountId, ApplicationType.TASKS),
                        mSoundManager.getRingtoneUri("pref_task_ringtone"),
                        true);
                int accountNotificationId = AccountUtils.getAccountNotificationId(NOTIFICATION_ID_BASE_TASK_REMINDER, accountId);
                // Posting under the same tag and per-account id replaces any earlier task
                // notification for this account instead of adding a second one.
                mNotificationChannelHelper.showNotification(TASK_NOTIFICATION_IDENTIFIER,
                        accountNotificationId,
                        notification
                );
            }
        }
    }

    /**
     * Creates a notification for the given tasks.
     *
     * @param accountId id of the account these tasks belong to.
     * @param tasks     List of tasks that need to be notified.
     * @return the notification object
     */
    private Notification createTaskNotification(long accountId,
                                                ArrayList<TaskItem> tasks) {

        final int size = tasks.size();
        // Detailed content needs both preferences to be true.
        final boolean detailed = mPreferences
                .isDetailedNotificationsAllowed() && mPreferences
                .shouldShowDetailedNotifications();
        L.i("Create task notification detailed? " + detailed);

        final String accountName = Account.restoreAccountWithId(mContext, accountId).mEmailAddress;

        Intent intent = new Intent(mContext, TaskListActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final String bigText;

        // Only a single task gets a TASK_ID extra and, in detailed mode, its subject as big text.
        // For example, with three due tasks and detailed mode on, there is no TASK_ID, bigText is
        // null, and the three subjects appear as inbox lines further down.
        if (size == 1) {
            final TaskItem task = tasks.get(0);
            intent.putExtra("TASK_ID", task.getId());

            bigText = detailed ? task.getSubject() : null;
        } else {
            bigText = null;
        }

        // The request code is the same constant for all accounts, and FLAG_UPDATE_CURRENT replaces
        // the extras of an existing matching PendingIntent with those of this intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                mContext,
                PENDING_INTENT_REQUEST_CODE_PERSONAL_SIDE_NON_DETAILED_MODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Receives the task count, the detailed flag, the big text and the account email among its
        // arguments; how they appear is decided by NotificationHelper.
        NotificationCompat.Builder builder =
                mNotificationChannelHelper.createBasicNotificationBuilder(
                        ApplicationType.TASKS,
                        detailed,
                        null,
                        bigText,
                        size,
                        pendingIntent,
                        null,
                        accountName,
                        false,
                        false);

        // Detailed mode lists the subject of every task
        if (detailed) {
            // InboxStyle wraps the builder, so inbox.build() builds the same notification with one
            // added line per task subject.
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle(builder);
            for (final TaskItem task : tasks) {
                inbox.addLine(task.getSubject());
            }
            return inbox.build();
        }
        return builder.build();
    }

}
