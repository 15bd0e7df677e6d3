/*
 * Reads and writes task rows through the content resolver at Task.CONTENT_URI and returns the
 * results as RxJava values. Queries return converted lists or a single TaskItem. Writes insert or
 * update rows, or, on rows picked by comma-separated id lists, set the deleted flag or toggle
 * completion. A ContentObserver registered in the constructor turns every change under the URI
 * into an emission on observeChanges(). The sync callback is only stored here for other code to
 * read.
 */
package com.elrero.core.data.tasks;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.google.common.collect.Lists;
import com.elrero.androidcommon.utils.DateUtils;
import com.elrero.core.data.tasks.TasksContract.Task;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class TasksRepo {
    /**
     * Incomplete rows (complete 0) sort before completed ones. The CASE term maps a null dueDate
     * to 1, so undated tasks follow dated ones: due dates 5, null and 3 come out as 3, 5, null.
     */
    static final String TASKS_SORT_BY_DUE_DATE_STRING =
            "complete ASC,CASE WHEN dueDate IS NULL THEN 1 ELSE 0 END, dueDate ASC, dateComplete DESC,importance DESC,LOWER(subject) ASC";
    /**
     * Uses the same completion and null-date rules, but the subject, ignoring case, decides first
     * within each completion group.
     */
    static final String TASKS_SORT_BY_NAME_STRING =
            "complete ASC,LOWER(subject) ASC,dateComplete DESC,CASE WHEN dueDate IS NULL THEN 1 ELSE 0 END, dueDate ASC, importance DESC";
    /**
     * Puts the highest importance first within each completion group, then applies the shared
     * tie-breakers.
     */
    static final String TASKS_SORT_BY_PRIORITY_STRING =
            "complete ASC,importance DESC,dateComplete DESC,CASE WHEN dueDate IS NULL THEN 1 ELSE 0 END, dueDate ASC, LOWER(subject) ASC";

    private final Context mContext;
    /**
     * Emits true on every observed change. As a PublishSubject it gives subscribers only the
     * changes that happen after they subscribe.
     */
    private PublishSubject<Boolean> taskSubject = PublishSubject.create();
    /**
     * Bound to the main looper, so onChange and the resulting subject emission run on the main
     * thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            taskSubject.onNext(true);
        }
    };

    public void setCallback(SyncCallback callback) {
        this.mCallback = callback;
    }

    public interface SyncCallback {
        void handleError(int errorStringResId);
        void syncFinished();
    }

    /**
     * mSortPosition is the integer callers pass to loadData, and mSortOrder is the ORDER BY clause
     * handed to the query.
     */
    public enum SortType {
        SORT_BY_NAME(0, TASKS_SORT_BY_NAME_STRING),
        SORT_BY_DUE_DATE(1, TASKS_SORT_BY_DUE_DATE_STRING),
        SORT_BY_PRIORITY(2, TASKS_SORT_BY_PRIORITY_STRING);
        private int mSortPosition;
        private String mSortOrder;

        SortType(int sortPosition, String sortOrder) {
            mSortPosition = sortPosition;
            mSortOrder = sortOrder;
        }
    }

    private SyncCallback mCallback;

    /**
     * Selects rows of one account whose deleted flag is not 1; multiDelete sets that flag, which
     * hides rows from this selection.
     */
    private static final String TASKS_NOT_DELETED = "deleted!=1"
            + " AND "
            + "accountId =?";

    private static final String[] DATA_PROJECTION = new String[]{
            "_id", "subject", "body", "complete", "dateComplete", "rrule",
            "importance", "dueDate", "accountId", "startDate", "reminderTime",
            "sensitivity", "reminderSet", "folderId"};

    /**
     * Matches rows with _sync_dirty set to 1 in the folder given as the single argument.
     */
    private static final String DIRTY_TASKS_FROM_FOLDER = "_sync_dirty=1"
            + " AND "
            + "folderId=?";

    @Inject
    public TasksRepo(@Named("application") Context context) {
        mContext = context;
        // Registering here means change notifications start as soon as the repo exists, before
        // anyone subscribes.
        registerObserver();
    }

    public SyncCallback getCallback() {
        return mCallback;
    }

    /**
     * Passes a null projection so all columns reach ModelConverter; a null cursor yields an empty
     * list.
     */
    public List<RawTask> getUnsyncedForFolder(long folderId) {
        Cursor taskCursor = mContext.getContentResolver().query(
                Task.CONTENT_URI,
                null,
                DIRTY_TASKS_FROM_FOLDER,
                new String[]{Long.toString(folderId)},
                null
        );
        if (taskCursor != null) {
            // The try-with-resources block closes the cursor after conversion, also when the
            // converter throws.
            try (Cursor cursor = taskCursor) {
                return ModelConverter.getTaskFromCursor(cursor);
            }
        }

        return Lists.newArrayList();
    }

    public List<RawTask> getAll() {
        Cursor taskCursor = mContext.getContentResolver().query(Task.CONTENT_URI,
                null, null, null, null);

        if (taskCursor != null) {
            try (Cursor cursor = taskCursor) {
                return ModelConverter.getTaskFromCursor(cursor);
            }
        }

        return Lists.newArrayList();
    }

    /**
     * Returns only the DATA_PROJECTION columns of the account's non-deleted rows, ordered by the
     * chosen sort clause.
     */
    private List<TaskItem> getAllTaskItems(long accountId, SortType sortType) {
        Cursor taskCursor = mContext.getContentResolver().query(Task.CONTENT_URI,
                DATA_PROJECTION, TASKS_NOT_DELETED, new String[]{String.valueOf(accountId)},
                sortType.mSortOrder);

        if (taskCursor != null) {
            try (Cursor cursor = taskCursor) {
                return ModelConverter.getTaskItemFromCursor(cursor);
            }
        }
        return Lists.newArrayList();
    }

    private TaskItem getTaskById(long taskItemId) {

        // Appending the id addresses a single row, so id 42 gives CONTENT_URI/42.
        Uri actualUri = ContentUris.appendId(Task.CONTENT_URI.buildUpon(), taskItemId)
                .build();
        Cursor taskCursor = mContext.getContentResolver().query(actualUri,
                DATA_PROJECTION, null, null, null);

        if (taskCursor != null) {
            try (Cursor cursor = taskCursor) {
                if (cursor.moveToFirst()) {
                    return TaskItem.fromCursor(cursor);
                }
            }
        }
        // A missing row or null cursor yields a blank TaskItem rather than null.
        return new TaskItem();
    }

    /**
     * Save a task to the database
     * @param taskItem the task item to save in the database
     */
    public void save(TaskItem taskItem) {
        // 67 is the mailbox type of the account's tasks folder
        Mailbox mailbox = Mailbox.restoreMailboxOfType(mContext, taskItem.getAccountId(), 67);
        // When the account has no mailbox of that type, the task is stored with folder id 0.
        long folderId = (mailbox == null) ? 0L : mailbox.mId;
        taskItem.setFolderId(folderId);
        mContext.getContentResolver().insert(Task.CONTENT_URI, taskItem.toContentValues());
    }

    /**
     * Update a task in the database
     * @param taskItem the task item to update
     */
    public void update(TaskItem taskItem) {
        // The row is addressed by its id in the URI, so no selection arguments are needed.
        Uri taskUri =
                Uri.withAppendedPath(Task.CONTENT_URI, Long.toString(taskItem.getId()));
        mContext.getContentResolver().update(taskUri, taskItem.toContentValues(), null, null);
    }

    /**
     * Add account email address to the task item
     * @param taskItem contains accountId in order to restore account info
     */
    private void restoreAccountEmail(TaskItem taskItem) {
        Account actualAccount = Account.restoreAccountWithId(mContext, taskItem.getAccountId());
        // If no account is found for the id, the email stays unset.
        if (actualAccount != null) {
            taskItem.setAccountEmail(actualAccount.mEmailAddress);
        }
    }

    public Single<TaskItem> loadTask(long taskId) {
        // getTaskById runs when loadTask is called, not on subscription, because Single.just takes
        // an already computed value; the account email is then filled in on success.
        return Single.just(getTaskById(taskId)).doOnSuccess(this::restoreAccountEmail);
    }

    /**
     * Unknown positions fall back to name order, so 5 yields SORT_BY_NAME.
     */
    private SortType getSortTypeByPosition(int sortPosition) {
        for (SortType type : SortType.values()) {
            if (type.mSortPosition == sortPosition) {
                return type;
            }
        }
        return SortType.SORT_BY_NAME;
    }

    /**
     * Requests reactive data contains tasks items
     *
     * @param sortType defines type of sorting for tasks items
     * @return data list of TaskItem objects
     */
    public Single<List<TaskItem>> loadData(long accountId, int sortType) {
        // The query runs at call time; the list is then emitted item by item and collected back
        // into one list.
        return Observable.fromIterable(getAllTaskItems(accountId, getSortTypeByPosition(sortType))).toList();
    }

    public Observable<Integer> delete(long taskItemId) {
        return Observable.just(multiDelete(String.valueOf(taskItemId)));
    }

    public Observable<Integer> deleteTasks(Set<TaskItem> taskItems) {
        return Observable.just(multiDelete(getIdsInString(taskItems)));
    }

    /**
     * This api is responsible for updating the completed status of task items
     *
     * @param listOfIds   list of _ids of task items separated by ','
     * @param complete    true means complete the task, false means activate the task
     * @param currentDate gets the current date of completion of task
     * @return number of rows updated
     */
    private int completeOrActivateTasks(String listOfIds, boolean complete, long currentDate) {
        // listOfIds is inserted as text, so "3,7" gives _id IN ( 3,7 ).
        String where = "_id IN ( " + listOfIds + " )";

        ContentValues values = new ContentValues();
        // Activating stores null in dateComplete, clearing any earlier completion time;
        // currentDate is ignored in that case.
        Long longOfCompleteDate = complete ? Long.valueOf(currentDate) : null;
        values.put("complete", complete ? 1 : 0);
        values.put("dateComplete", longOfCompleteDate);

        return mContext.getContentResolver().update(Task.CONTENT_URI, values, where, null);
    }

    /**
     * Complete or Activate a task item
     *
     * @param taskItems items to be updated
     * @param complete  true means complete the task, false means activate the task
     * @return number of rows updated
     */
    public Observable<Integer> completeOrActivateTasks(Set<TaskItem> taskItems, boolean complete) {
        // 0 only fills the argument when activating, since the private overload discards it.
        long currentDate = complete ? DateUtils.getCurrentDateInMilli() : 0;
        return Observable.just(completeOrActivateTasks(getIdsInString(taskItems),
                complete, currentDate));
    }

    /**
     * Rows stay in the table with deleted set to 1 and drop out of TASKS_NOT_DELETED queries; the
     * method returns the number of rows updated.
     */
    private int multiDelete(String listOfIds) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        String where = "_id IN ( " + listOfIds + " )";
        return mContext.getContentResolver().update(Task.CONTENT_URI, values, where, null);
    }

    private String getIdsInString(Set<TaskItem> taskItems) {
        StringBuilder ids = new StringBuilder();
        for (TaskItem item : taskItems) {
            ids.append(item.getId()).append(",");
        }
        // Trims the trailing comma, so ids 3 and 7 give "3,7," and then "3,7". Callers must pass a
        // non-empty set, since an empty builder makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        return ids.substring(0, ids.length() - 1);
    }

    public Observable<Integer> markTaskCompleteForId(long taskId) {
        long currentDate = DateUtils.getCurrentDateInMilli();
        return Observable.just(completeOrActivateTasks(String.valueOf(taskId), true, currentDate));
    }

    public Observable<Integer> markTaskActivatedForId(long taskId) {
        return Observable.just(completeOrActivateTasks(String.valueOf(taskId), false, 0));
    }

    private void registerObserver() {
        // Passing true for descendants also catches changes to per-row URIs such as
        // CONTENT_URI/42.
        mContext.getContentResolver().registerContentObserver(Task.CONTENT_URI, true, observer);
    }

    public Observable<Boolean> observeChanges() {
        return taskSubject;
    }
}
