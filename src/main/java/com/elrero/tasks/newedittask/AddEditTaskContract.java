/*
 * Declares the two sides of the task editor. The Presenter receives user actions (account choice,
 * picker requests, picked dates, reminder toggle, save), and pushes field values, dialogs,
 * reminder visibility and errors back through View. The presenter is bound with the three-argument
 * takeView, whose flags say whether an existing task is edited and whether saved state is being
 * restored.
 */
package com.elrero.tasks.newedittask;

import com.android.datetimepicker.time.TimePickerDialog;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

import java.util.GregorianCalendar;
import java.util.List;

public interface AddEditTaskContract {

    interface View extends BaseView<Presenter> {

        void showEmptyTaskError();

        void showError();

        void setupAccountsSpinner(List<Account> accounts, Account selectedAccount);

        void setTitle(String title);

        void setDescription(String description);

        void setStartDate(long date);

        void setEndDate(long date);

        void setReminderDate(long date);

        void setReminderTime(long time);

        void setCompletedDate(long date);

        void setImportance(int importance);

        void setPrivacy(int privacy);

        void showDateDialog(AddEditTaskPresenter.DateListener dateListener, GregorianCalendar calendar);

        void showTimeDialog(TimePickerDialog.OnTimeSetListener onTimeSetListener, GregorianCalendar calendar);

        void showReminders();

        void hideReminders();

        void disableReminderCheckbox();

        void setCheckedReminderCheckbox();

        void showTasksList();

        /**
         * Lets the presenter read which task to load; the fragment returns -1 for a new task.
         */
        long getTaskId();
    }

    interface Presenter extends BasePresenter<View> {

        void setCurrentAccount(Account account);

        void setDataToDatePicker(AddEditTaskPresenter.DatePickerType datePickerType);

        void setDataToTimePicker();

        void onStartDataSet(int year, int month, int day);

        void onEndDataSet(int year, int month, int day);

        void onReminderDataSet(int year, int month, int day);

        void setReminder(boolean flag);

        /**
         * Importance arrives as the spinner's selected item id, and privacy as the integer already
         * parsed from the sensitivity value array.
         */
        void saveTask(String title, String description, long importance, int privacy);

        void takeView(AddEditTaskContract.View view, boolean isEditTask, boolean isRestore);
    }
}
