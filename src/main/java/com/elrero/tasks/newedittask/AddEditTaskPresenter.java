/*
 * Drives the add/edit task screen: it loads or creates a TaskItem, pushes its fields into the
 * attached view, keeps start, due and reminder calendars as the user edits them, and writes the
 * result back through TasksRepo. takeView must come first, since it stores the view, refreshes the
 * account list and then either replays the calendars already held (restore) or builds fresh state
 * (new task, or an asynchronous load for edit). Date and time dialogs report back through
 * DateListener and a time lambda, which update the shared calendars. saveTask copies those
 * calendars and flags into the task, then updates or inserts it.
 */
package com.elrero.tasks.newedittask;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.utils.DateUtils;
import com.elrero.core.account.AccountManager;
import com.elrero.core.data.tasks.TaskItem;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Holds the editing state across view attachments, so a restored view can be refilled from the
 * calendars and flags kept here rather than from the repository.
 */
@LibraryScope
public class AddEditTaskPresenter implements AddEditTaskContract.Presenter {
    private static final Logger L = Logger.create(AddEditTaskPresenter.class);

    /**
     * Value stored in the task's integer complete and reminder-set flags that is read as true;
     * anything else counts as false.
     */
    private static final int SUCCESS_CONDITION_VALUE = 1;

    /**
     * Hour of day used for a default reminder when it falls on a day other than today, e.g. 9:00
     * on the due date.
     */
    private static final int DEFAULT_HOUR = 9;
    private static final int DEFAULT_IMPORTANCE = 1;

    enum DatePickerType {
        START_DATE,
        END_DATE,
        REMINDER_DATE;
    }

    /**
     * Passed to the date dialog so a single dialog type can feed whichever calendar was asked for;
     * the type chosen in setDataToDatePicker decides which handler runs.
     */
    public class DateListener implements DatePickerDialog.OnDateSetListener {
        private DatePickerType mType;

        DateListener(DatePickerType type) {
            mType = type;
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
                              int dayOfMonth) {
            switch (mType) {
                case START_DATE:
                    onStartDataSet(year, monthOfYear, dayOfMonth);
                    break;
                case END_DATE:
                    onEndDataSet(year, monthOfYear, dayOfMonth);
                    break;
                case REMINDER_DATE:
                    onReminderDataSet(year, monthOfYear, dayOfMonth);
                    break;
            }
        }
    }

    @Nullable
    private AddEditTaskContract.View mView;

    @Nullable
    private TaskItem mTask;

    /**
     * Refilled on every takeView, so it always mirrors the account manager's current main accounts
     * for the spinner.
     */
    @Nullable
    private List<Account> mAccounts = new ArrayList<Account>();

    @Nullable
    private Account mCurrentAccount;

    @Nullable
    private GregorianCalendar mStartDateCal;

    @Nullable
    private GregorianCalendar mDueDateCal;

    @Nullable
    private GregorianCalendar mReminderDateCal;

    /**
     * Chooses update over save in saveTask, and loading over creating in createData.
     */
    private boolean mIsEditTask = false;
    private boolean mIsRestore = false;
    /**
     * Tracks the reminder checkbox separately from mReminderDateCal, so unchecking keeps the
     * chosen reminder time and re-checking shows it again.
     */
    private boolean mIsReminderSet = false;

    @NonNull
    private final TasksRepo mTaskRepo;

    @NonNull
    private AccountManager mAccountManager;

    @Inject
    AddEditTaskPresenter(@NonNull TasksRepo taskRepo, @NonNull AccountManager mAccountManager) {
        mTaskRepo = taskRepo;
        this.mAccountManager = mAccountManager;
    }

    @Override
    public void takeView(AddEditTaskContract.View view) {
    }

    @Override
    public void takeView(AddEditTaskContract.View view, boolean isEdit, boolean restoreData) {
        mView = view;
        mIsEditTask = isEdit;
        mIsRestore = restoreData;

        // Cleared before refilling so repeated attaches do not duplicate accounts.
        mAccounts.clear();
        mAccounts.addAll(mAccountManager.getAllMainAccounts());

        if (mIsRestore) {
            restoreData();
        } else {
            createData(mIsEditTask);
        }
    }

    /**
     * Resets only the three calendars; the reminder flag, account and task are left as they are.
     */
    public void clearData() {
        mStartDateCal = null;
        mDueDateCal = null;
        mReminderDateCal = null;
    }

    /**
     * Replays state this presenter already holds into a newly attached view; nothing is re-read
     * from the repository, so a missing calendar leaves that view field untouched.
     */
    private void restoreData() {
        if (mView == null) {
            return;
        }

        if (mStartDateCal != null) {
            mView.setStartDate(mStartDateCal.getTimeInMillis());
        }

        if (mDueDateCal != null) {
            mView.setEndDate(mDueDateCal.getTimeInMillis());
        }

        // The reminder section is shown whenever the flag is on, but its date and time are filled
        // only if a calendar exists.
        if (mIsReminderSet) {
            mView.showReminders();
            if (mReminderDateCal != null) {
                mView.setReminderDate(mReminderDateCal.getTimeInMillis());
                mView.setReminderTime(mReminderDateCal.getTimeInMillis());
            }
        }

        mView.setupAccountsSpinner(mAccounts, mCurrentAccount);
    }

    private void createData(boolean isEdit) {
        if (mView == null) {
            return;
        }

        if (isEdit) {
            loadTask();
        } else {
            // A new task is tied to the selected account at once, so setCurrentAccount and
            // saveTask have a task to work on.
            mCurrentAccount = mAccountManager.getSelectedAccountExcludingCollaborative();
            mView.setImportance(DEFAULT_IMPORTANCE);
            mView.setupAccountsSpinner(mAccounts, mCurrentAccount);
            mTask = new TaskItem()
                    .setAccountId(mCurrentAccount.getId())
                    .setAccountEmail(mCurrentAccount.getEmailAddress())
                    .setImportance(DEFAULT_IMPORTANCE).createTaskItem();
        }
    }


    /**
     * Turning the reminder on the first time creates a default reminder time; later toggles reuse
     * the existing calendar.
     */
    @Override
    public void setReminder(boolean reminder) {
        if (mView == null) {
            return;
        }

        if (reminder) {
            mIsReminderSet = true;

            if (mReminderDateCal == null) {
                setDefaultReminderDateCal();
            }
            mView.setReminderDate(mReminderDateCal.getTimeInMillis());
            mView.setReminderTime(mReminderDateCal.getTimeInMillis());
            mView.showReminders();
        } else {
            mIsReminderSet = false;
            mView.hideReminders();
        }
    }

    @Override
    public void setCurrentAccount(Account account) {
        mCurrentAccount = account;
        // Requires mTask to be set, which happens in createData for new tasks or after the load
        // finishes for edits.
        mTask.setAccountId(account.getId()).setAccountEmail(mCurrentAccount.getEmailAddress());
    }

    /**
     * Runs after an edit load completes; it picks the spinner account whose id matches the task's
     * and turns each nonzero timestamp into a calendar, since zero means the field was never set.
     */
    private void initView() {
        if (mView == null) {
            return;
        }

        for(Account account : mAccounts){
            if(mTask.getAccountId() == account.getId()){
                mCurrentAccount = account;
                break;
            }
        }

        mView.setTitle(mTask.getSubject());
        mView.setDescription(mTask.getBody());
        mView.setupAccountsSpinner(mAccounts, mCurrentAccount);
        mView.setImportance(mTask.getImportance());
        // Any nonzero privacy value is shown as 1, so the view only ever sees 0 or 1.
        mView.setPrivacy(mTask.getPrivacy() == 0 ? 0 : 1);

        long timeInMillis = mTask.getStartDate();
        if (timeInMillis != 0) {
            mStartDateCal = new GregorianCalendar(Locale.US);
            mStartDateCal.setTimeInMillis(timeInMillis);
            mView.setStartDate(timeInMillis);
        }

        timeInMillis = mTask.getDueDate();
        if (timeInMillis != 0) {
            mDueDateCal = new GregorianCalendar(Locale.US);
            mDueDateCal.setTimeInMillis(timeInMillis);
            mView.setEndDate(timeInMillis);
        }

        timeInMillis = mTask.getDateComplete();
        boolean isComplete = mTask.getComplete() == SUCCESS_CONDITION_VALUE;
        if (timeInMillis != 0) {
            mView.setCompletedDate(timeInMillis);
        }

        // A completed task gets no reminder controls; only an open task reads its stored reminder
        // flag and time.
        if (isComplete) {
            mView.disableReminderCheckbox();
            mView.hideReminders();
        } else {
            mIsReminderSet = mTask.getReminderSet() == SUCCESS_CONDITION_VALUE;
            if (mIsReminderSet) {
                timeInMillis = mTask.getReminderTime();

                if (timeInMillis != 0) {
                    mReminderDateCal = new GregorianCalendar(Locale.US);
                    mReminderDateCal.setTimeInMillis(timeInMillis);
                    mView.setReminderDate(timeInMillis);
                    mView.setReminderTime(timeInMillis);
                }

                mView.setCheckedReminderCheckbox();
            }
        }
    }

    @Override
    public void dropView() {
        mView = null;
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onDestroyed() {
    }

    @Override
    public void onRestoreState(final Bundle state) {
    }

    @Override
    public void onSaveState(final Bundle state) {
    }

    /**
     * Edits the one TaskItem held here in place; after a successful write the view is sent back to
     * the list.
     */
    @Override
    public void saveTask(String title, String description, long importance, int privacy) {
        if (mTask == null) {
            return;
        }

        if (TextUtils.isEmpty(title) && mView != null) {
            mView.showEmptyTaskError();
            return;
        }

        // Must run before the repository call so the stored task holds the latest title, dates and
        // flags.
        updateTaskFromViews(title, description, importance, privacy);

        if (mIsEditTask) {
            mTaskRepo.update(mTask);
        } else {
            mTaskRepo.save(mTask);
        }

        if (mView != null){
            mView.showTasksList();
        }
    }

    /**
     * A null calendar clears the matching task date; the UTC variants come from DateUtils for the
     * same calendar.
     */
    private void updateTaskFromViews(String title, String description, long importance, int privacy) {
        if (mTask == null) {
            return;
        }
        mTask.setSubject(title);
        mTask.setBody(description);
        mTask.setStartDate(mStartDateCal == null ? null : mStartDateCal.getTimeInMillis());
        mTask.setStartUtcDate(mStartDateCal == null ? null : DateUtils.getUtcTime(mStartDateCal));
        mTask.setDueDate(mDueDateCal == null ? null : mDueDateCal.getTimeInMillis());
        mTask.setDueUtcDate(mDueDateCal == null ? null : DateUtils.getUtcTime(mDueDateCal));
        mTask.setReminderTime(mReminderDateCal == null ? null : mReminderDateCal.getTimeInMillis());
        mTask.setReminderSet(mIsReminderSet ? 1 : 0);
        mTask.setPrivacy(privacy);
        mTask.setImportance((int) importance);
        // Set on every save, for both new and edited tasks.
        mTask.setSyncDirty(1);
    }

    /**
     * The repository is read on an IO thread and results are delivered on the main thread, so
     * initView and showError touch the view only from the UI thread.
     */
    private void loadTask() {
        if (mView != null) {
            mTaskRepo.loadTask(mView.getTaskId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTaskLoadComplete, this::onError);
        }
    }

    private void onTaskLoadComplete(@Nullable TaskItem taskItem) {
        mTask = taskItem;
        initView();
    }

    private void onError(@NonNull Throwable e) {
        L.e("onError", e);

        if (mView != null) {
            mView.showError();
        }
    }

    /**
     * set(year, month, day) keeps the current time of day from the new calendar. With both dates
     * set, the due date moves by the same offset: start Mar 1 and due Mar 5, picking Mar 3 moves
     * due to Mar 7. With only a due date, a start after it is pulled back to the due date. With
     * neither, due starts equal to start.
     */
    @Override
    public void onStartDataSet(int year, int monthOfYear, int dayOfMonth) {
        GregorianCalendar calendar = new GregorianCalendar(Locale.US);
        calendar.set(year, monthOfYear, dayOfMonth);

        if (mStartDateCal != null) {
            if (mDueDateCal != null) {
                long timeDiff = calendar.getTimeInMillis() - mStartDateCal.getTimeInMillis();
                mDueDateCal.setTimeInMillis(mDueDateCal.getTimeInMillis() + timeDiff);
            }
        } else {
            if (mDueDateCal != null) {
                if (mDueDateCal.getTimeInMillis() < calendar.getTimeInMillis()) {
                    calendar.setTimeInMillis(mDueDateCal.getTimeInMillis());
                }
            } else {
                mDueDateCal = new GregorianCalendar(Locale.US);
                mDueDateCal.setTimeInMillis(calendar.getTimeInMillis());
            }
        }

        mStartDateCal = calendar;

        if (mView != null) {
            mView.setStartDate(mStartDateCal.getTimeInMillis());
            if (mDueDateCal != null) {
                mView.setEndDate(mDueDateCal.getTimeInMillis());
            }
        }
    }

    /**
     * A due date before the start is clamped to the start, so due is never earlier than start.
     */
    @Override
    public void onEndDataSet(int year, int monthOfYear, int dayOfMonth) {
        GregorianCalendar calendar = new GregorianCalendar(Locale.US);
        calendar.set(year, monthOfYear, dayOfMonth);

        if (mStartDateCal != null) {
            if (calendar.getTimeInMillis() < mStartDateCal.getTimeInMillis()) {
                calendar.setTimeInMillis(mStartDateCal.getTimeInMillis());
            }
        }

        mDueDateCal = calendar;

        if (mView != null) {
            mView.setEndDate(mDueDateCal.getTimeInMillis());
        }
    }

    /**
     * Changes only the date fields of the existing reminder calendar, which setReminder creates,
     * so the chosen hour and minute survive.
     */
    @Override
    public void onReminderDataSet(int year, int monthOfYear, int dayOfMonth) {
        mReminderDateCal.set(year, monthOfYear, dayOfMonth);
        if (mView != null) {
            mView.setReminderDate(mReminderDateCal.getTimeInMillis());
        }
    }

    /**
     * Called from the time dialog lambda in setDataToTimePicker; it leaves the reminder date as it
     * is.
     */
    private void onReminderTimeSet(int hour, int minute) {
        mReminderDateCal.set(Calendar.HOUR_OF_DAY, hour);
        mReminderDateCal.set(Calendar.MINUTE, minute);

        if (mView != null) {
            mView.setReminderTime(mReminderDateCal.getTimeInMillis());
        }
    }

    /**
     * With no stored calendar for the type, the dialog opens on today at the start of the day; a
     * stored calendar is passed as is.
     */
    @Override
    public void setDataToDatePicker(DatePickerType type) {
        GregorianCalendar calendar;
        switch (type) {
            case START_DATE:
                calendar = mStartDateCal;
                break;
            case END_DATE:
                calendar = mDueDateCal;
                break;
            case REMINDER_DATE:
                calendar = mReminderDateCal;
                break;
            default:
                calendar = null;
                break;
        }

        if (calendar == null) {
            //if null, it has not been set or restored before
            calendar = new GregorianCalendar(Locale.US);
            DateUtils.setToBeginningOfDay(calendar);
        }

        if (mView != null) {
            mView.showDateDialog(new DateListener(type), calendar);
        }
    }

    @Override
    public void setDataToTimePicker() {
        if (mView != null) {
            mView.showTimeDialog((view, hourOfDay, minute) -> onReminderTimeSet(hourOfDay, minute), mReminderDateCal);
        }
    }

    /**
     * Starts from now and picks a reminder day and hour. If the due date is today, the hour is the
     * next full hour plus one: at 14:20 it is 15+1 = 16:00 today. A due date later than now gives
     * 9:00 on that date; an earlier one gives today at the rounded hour plus one. With no due date
     * the start date is checked the same way, and with neither the result is 9:00 tomorrow.
     */
    private void setDefaultReminderDateCal() {
        mReminderDateCal = new GregorianCalendar(Locale.US);
        int year = mReminderDateCal.get(Calendar.YEAR);
        int month = mReminderDateCal.get(Calendar.MONTH);
        int day = mReminderDateCal.get(Calendar.DAY_OF_MONTH);
        int currentHour = mReminderDateCal.get(Calendar.HOUR_OF_DAY);
        int minutes = mReminderDateCal.get(Calendar.MINUTE);
        int hour = DEFAULT_HOUR;

        if (mDueDateCal != null ) { // The due date is set
            if (year == mDueDateCal.get(Calendar.YEAR)
                    && month == mDueDateCal.get(Calendar.MONTH)
                    && day == mDueDateCal.get(Calendar.DAY_OF_MONTH)) { // The due day is today
                hour = roundUpHour(currentHour, minutes);
                hour += 1;
            } else {
                if (mDueDateCal.after(mReminderDateCal)) {
                    year = mDueDateCal.get(Calendar.YEAR);
                    month = mDueDateCal.get(Calendar.MONTH);
                    day = mDueDateCal.get(Calendar.DAY_OF_MONTH);
                } else {
                    hour = roundUpHour(currentHour, minutes);
                    hour += 1;
                }
            }
        } else { // The due date is not set
            if (mStartDateCal == null ) { // The start date is not set
                // The calendar is lenient by default, so day 32 rolls into the next month when set
                // below.
                day += 1;
            } else {
                if (year == mStartDateCal.get(Calendar.YEAR)
                        && month == mStartDateCal.get(Calendar.MONTH)
                        && day == mStartDateCal.get(Calendar.DAY_OF_MONTH)) { // The start date is today
                    hour = roundUpHour(currentHour, minutes);
                    hour += 1;
                } else {
                    if (mStartDateCal.after(mReminderDateCal)) {
                        year = mStartDateCal.get(Calendar.YEAR);
                        month = mStartDateCal.get(Calendar.MONTH);
                        day = mStartDateCal.get(Calendar.DAY_OF_MONTH);
                    } else {
                        hour = roundUpHour(currentHour, minutes);
                        hour += 1;
                    }
                }
            }
        }

        // An hour past 23 from rounding, e.g. 23:10 giving 24+1 = 25, rolls over to the next day
        // through the lenient calendar.
        mReminderDateCal.set(Calendar.YEAR, year);
        mReminderDateCal.set(Calendar.MONTH, month);
        mReminderDateCal.set(Calendar.DAY_OF_MONTH, day);
        mReminderDateCal.set(Calendar.HOUR_OF_DAY, hour);
        mReminderDateCal.set(Calendar.MINUTE, 0);
        mReminderDateCal.set(Calendar.SECOND, 0);
        mReminderDateCal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Rounds up to the next whole hour only when minutes are nonzero: 9:00 stays 9, 9:15 becomes
     * 10.
     */
    private int roundUpHour(int hour, int minute) {
        hour = minute != 0 ? hour + 1 : hour;

        return hour;
    }
}
