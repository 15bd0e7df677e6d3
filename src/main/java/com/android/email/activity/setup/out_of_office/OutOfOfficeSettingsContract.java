/*
 * Declares the view and presenter roles for the out-of-office screen. The presenter reads form
 * state through the View getters and writes back through its setters and show methods, while the
 * view forwards user actions to the Presenter callbacks. The two mode constants tell the presenter
 * which calendar a date or time picker edits.
 */
package com.android.email.activity.setup.out_of_office;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.TimePickerDialog;
import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

import java.util.Calendar;

public interface OutOfOfficeSettingsContract {

    /**
     * The presenter compares against START_MODE only, so any other value, END_MODE included, edits
     * the end time.
     */
    int START_MODE = 0;
    int END_MODE = 1;

    interface View extends BaseView<Presenter> {

        /**
         * The presenter's status switch treats 0 as disabled, 1 as enabled and 2 as scheduled.
         */
        int getOutOfOfficeStatus();

        void setStatus(int status);

        String getReplyText();

        void setReplyText(String text);

        boolean isExternalKnownUsersChecked();

        void setExternalKnownUsersChecked(boolean isChecked);

        boolean isExternalUnknownUsersChecked();

        void setExternalUnknownUsersChecked(boolean isChecked);

        void setExternalUnknownUsersEnable(boolean isEnable);

        void setStartDate(String date);

        void setEndDate(String date);

        void setStartTime(String time);

        void setEndTime(String time);

        void showDateTimeGroup(boolean makeVisible);

        void showOutOfOfficeGroup(boolean makeVisible);

        /**
         * The presenter passes true only after a successful save and false when nothing changed.
         */
        void close(boolean settingsChanged);

        void showDiscardChangesDialog();

        void showNoConnectionDialog();

        void showIncorrectDates();
        void showEndDateInPastError();

        void showProgress(boolean show);

        /**
         * The listener receives the chosen values, and the presenter writes them into the same
         * calendar it passes here.
         */
        void showDateDialog(DatePickerDialog.OnDateSetListener listener,
                Calendar calendar);

        void showTimeDialog(TimePickerDialog.OnTimeSetListener listener,
                Calendar calendar);
    }

    interface Presenter extends BasePresenter<View> {

        void onStatusSelected(int status);

        /**
         * Unchecking known users makes the presenter clear and disable the unknown-users option.
         */
        void onExternalKnowUsersSelected(boolean isChecked);

        void onSave();

        void onCancel();

        void setAccountId(long accountId);

        void onSetDate(int mode);
        void onSetTime(int mode);
    }
}
