/*
 * Drives the out-of-office settings screen by moving data between the view, the repository and its
 * own fields. When a view is attached, it shows the current start and end times and, unless
 * settings are already held, loads them from the repository on an IO thread and fills the view on
 * the main thread. Date and time pickers change mStartTime and mEndTime in place and refresh the
 * labels. On save or cancel it builds a settings object from the view and compares it with the
 * loaded one to decide whether to save, close or ask about discarding changes. The bundle methods
 * keep the account, settings, times and status across view recreation.
 */
package com.android.email.activity.setup.out_of_office;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.emailcommon.utility.Utility;
import com.android.exchange.OutOfOfficeSettings;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Named;

@SuppressWarnings("MethodOnlyUsedFromInnerClass")
public class OutOfOfficeSettingPresenter implements OutOfOfficeSettingsContract.Presenter {

    private static final Logger L = Logger.create(OutOfOfficeSettingPresenter.class);

    /**
     * Bundle keys shared by onSaveState and onRestoreState; each pair must use the same key or
     * restored values come back empty.
     */
    @SuppressWarnings("WeakerAccess") @Nullable static final String ACCOUNT_ID_KEY = "account_id";
    @SuppressWarnings("WeakerAccess") @Nullable static final String SETTING_KEY = "setting_key";
    @SuppressWarnings("WeakerAccess") @Nullable static final String START_TIME_KEY = "start_time";
    @SuppressWarnings("WeakerAccess") @Nullable static final String END_TIME_KEY = "end_time";
    @SuppressWarnings("WeakerAccess") @Nullable static final String STATUS_KEY = "status";

    @NonNull private final OutOfOfficeSettingsRepo mRepo;
    @NonNull private final Context mContext;
    /**
     * Holds the load and save subscriptions so dropView can cancel their callbacks together.
     */
    @NonNull private CompositeDisposable mDisposable = new CompositeDisposable();

    @Nullable private OutOfOfficeSettingsContract.View mView;
    private long mAccountId;
    /**
     * Last settings loaded or restored; it is the baseline for change detection in onSave and
     * onCancel, and while non-null loadSettings does not hit the repository again.
     */
    @Nullable private OutOfOfficeSettings mOutOfOfficeSettings;
    /**
     * Both calendars start at construction time and stay there when the loaded settings carry no
     * time; the picker callbacks mutate these same objects.
     */
    @NonNull private GregorianCalendar mStartTime = new GregorianCalendar();
    @NonNull private GregorianCalendar mEndTime = new GregorianCalendar();
    /**
     * Last status chosen through onStatusSelected or restored from the bundle; only onSave reads
     * it, to decide whether the scheduled-date checks apply.
     */
    private int mStatus;

    @Inject
    OutOfOfficeSettingPresenter(
            @NonNull OutOfOfficeSettingsRepo repo,
            @NonNull @Named("application") Context context) {

        mRepo = repo;
        mContext = context;
    }

    @Override
    public void onCreated() {}

    @Override
    public void takeView(@NonNull OutOfOfficeSettingsContract.View view) {
        // Only the first view is taken; later calls are ignored until dropView clears mView, so a
        // load is not started twice for one attachment.
        if (mView == null) {
            mView = view;

            loadSettings();
        }
    }

    private void loadSettings() {
        L.d("load OOF settings");
        // Labels are filled first so the view shows the current calendars even while a load is
        // still running.
        populateDateTime();

        // Settings already held, for example after onRestoreState, mean no new request; only the
        // unknown-users enable state is brought in line with the known-users checkbox.
        if (mOutOfOfficeSettings != null) {
            setExternalUnknownUsersEnable();
            mView.showProgress(false);
            return;
        }

        mView.showProgress(true);

        mDisposable.add(
                mRepo.load(mAccountId)
                        .compose(RxUtils.ioToMainTransformerSingle())
                        .subscribe(this::onLoaded, this::onError));
    }

    /**
     * Shared error path for both load and save failures, so either one ends in the no-connection
     * dialog.
     */
    private void onError(@Nullable Throwable throwable) {
        L.e("onError");
        if (mView == null) {
            return;
        }
        mView.showProgress(false);
        mView.showNoConnectionDialog();
    }

    private void onLoaded(@NonNull OutOfOfficeSettings outOfOfficeSettings) {
        L.d("onLoaded");
        // The view may have been dropped before the async result arrived; the result is then
        // discarded and mOutOfOfficeSettings stays unset.
        if (mView == null) {
            L.e("view is null");
            return;
        }

        mOutOfOfficeSettings = outOfOfficeSettings;
        mView.showProgress(false);
        L.e("showProgress(false)");
        // An empty time keeps the current calendar; a present one replaces it with a new calendar
        // parsed in the local time zone.
        if (!TextUtils.isEmpty(outOfOfficeSettings.getStartTime())) {
            mStartTime = Utility.parseDateTimeWithLocalTimezone(outOfOfficeSettings.getStartTime());
        }
        if (!TextUtils.isEmpty(outOfOfficeSettings.getEndTime())) {
            mEndTime = Utility.parseDateTimeWithLocalTimezone(outOfOfficeSettings.getEndTime());
        }

        populate(outOfOfficeSettings);
    }

    /**
     * Produces an abbreviated weekday, month and year, for example something like "Tue, Mar 5,
     * 2024", in the device locale.
     */
    private String getDateString(GregorianCalendar calendar) {
        int flags = DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_SHOW_YEAR;

        return DateUtils.formatDateTime(mContext, calendar.getTimeInMillis(), flags);
    }

    private String getTimeString(GregorianCalendar calendar) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        // The 24-hour flag follows the device setting, so 14:30 shows as "14:30" or as "2:30 PM".
        if (DateFormat.is24HourFormat(mContext)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        return DateUtils.formatDateTime(mContext, calendar.getTimeInMillis(), flags);
    }

    private void populateDateTime() {
        mView.setStartDate(getDateString(mStartTime));
        mView.setStartTime(getTimeString(mStartTime));
        mView.setEndDate(getDateString(mEndTime));
        mView.setEndTime(getTimeString(mEndTime));
    }

    private void populate(@NonNull OutOfOfficeSettings outOfOfficeSettings) {
        mView.setStatus(outOfOfficeSettings.getStatus());

        populateDateTime();

        // message types: 0 internal, 1 known external, 2 unknown external
        OutOfOfficeSettings.OofMessage internalMessage = outOfOfficeSettings.getOofMessage(0);
        OutOfOfficeSettings.OofMessage externalKnownMessage = outOfOfficeSettings.getOofMessage(1);
        OutOfOfficeSettings.OofMessage externalUnKnownMessage = outOfOfficeSettings.getOofMessage(2);
        if (internalMessage != null) {
            mView.setReplyText(internalMessage.getReplyMessage());
        }
        if (externalKnownMessage != null) {
            mView.setExternalKnownUsersChecked(externalKnownMessage.isEnabled());
        }
        // Called after the known-users checkbox is set so the enable state reads the updated
        // value; unknown external replies stay disabled while known ones are off.
        setExternalUnknownUsersEnable();
        if (externalUnKnownMessage != null) {
            mView.setExternalUnknownUsersChecked(externalUnKnownMessage.isEnabled());
        }
    }

    private void setExternalUnknownUsersEnable() {
        mView.setExternalUnknownUsersEnable(mView.isExternalKnownUsersChecked());
    }

    @Override
    public void dropView() {
        // clear() cancels pending load or save callbacks but keeps the container usable, so a
        // later takeView can add new subscriptions.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.clear();
        }

        if (mView != null) {
            mView.showProgress(false);
            mView = null;
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        L.d("saveState");
        bundle.putLong(ACCOUNT_ID_KEY, mAccountId);
        bundle.putSerializable(SETTING_KEY, mOutOfOfficeSettings);
        bundle.putSerializable(START_TIME_KEY, mStartTime);
        bundle.putSerializable(END_TIME_KEY, mEndTime);
        bundle.putInt(STATUS_KEY, mStatus);
    }

    @Override
    public void onRestoreState(@Nullable Bundle bundle) {
        L.d("onRestoreState");
        // A null bundle, as on first creation, leaves the fields at their defaults.
        if (bundle == null) {
            return;
        }
        mAccountId = bundle.getLong(ACCOUNT_ID_KEY);
        mOutOfOfficeSettings = (OutOfOfficeSettings) bundle.getSerializable(SETTING_KEY);
        mStartTime = (GregorianCalendar) bundle.getSerializable(START_TIME_KEY);
        mEndTime = (GregorianCalendar) bundle.getSerializable(END_TIME_KEY);
        mStatus = bundle.getInt(STATUS_KEY);
    }


    @Override
    public void onDestroyed() {}

    @Override
    public void onStatusSelected(int status) {
        if (mView == null) {
            return;
        }

        mStatus = status;
        // status: 0 disabled, 1 enabled, 2 scheduled
        switch (status) {
            case 0: {
                mView.showDateTimeGroup(false);
                mView.showOutOfOfficeGroup(false);
                break;
            }
            case 1: {
                mView.showDateTimeGroup(false);
                mView.showOutOfOfficeGroup(true);
                break;
            }
            case 2: {
                mView.showDateTimeGroup(true);
                mView.showOutOfOfficeGroup(true);
                break;
            }
        }
    }

    @Override
    public void onExternalKnowUsersSelected(boolean isChecked) {
        if (mView == null) {
            return;
        }

        // Unchecking known users also unchecks and disables unknown users; checking only enables
        // the option without ticking it.
        if (!isChecked) {
            mView.setExternalUnknownUsersChecked(false);
        }
        mView.setExternalUnknownUsersEnable(isChecked);
    }

    @Override
    public void onSave() {
        L.d("save");
        // Only the scheduled status is checked. For example, start and end both at 10:00 give
        // showIncorrectDates, and an end after the start but earlier than now gives
        // showEndDateInPastError.
        if (mStatus == 2) {

            if (mEndTime.getTimeInMillis() <= mStartTime.getTimeInMillis()) {
                // incorrect date/time, end date/time is less or equal to start date/time,
                // show message
                mView.showIncorrectDates();
                return;
            } else {
                final long now = System.currentTimeMillis();
                if (mEndTime.getTimeInMillis() < now) {
                    // end date is in the past
                    mView.showEndDateInPastError();
                    return;
                }
            }
        }
        OutOfOfficeSettings settings = getSettings();
        // A save starts only when the settings built from the view differ from the loaded
        // baseline; the result arrives in onSaveResult, or in onError if the call fails.
        if (!settings.equals(mOutOfOfficeSettings)) {
            mDisposable.add(
                    mRepo.save(settings, mAccountId)
                            .compose(RxUtils.ioToMainTransformerSingle())
                            .subscribe(this::onSaveResult, this::onError));
        } else {
            L.d("setting not changed, just close view");
            mView.close(false);
        }
    }

    @Override
    public void onCancel() {
        // The same comparison as onSave: changed fields lead to the discard dialog instead of
        // closing.
        if (!getSettings().equals(mOutOfOfficeSettings)) {
            mView.showDiscardChangesDialog();
        } else {
            L.d("setting not changed, close view");
            mView.close(false);
        }
    }

    private void onSaveResult(boolean isSaved) {
        L.d("onSaveResult");
        // A false result is only logged, so the view stays open.
        if (!isSaved) {
            L.e("onSaveResult failed");
            return;
        }
        mView.close(true);
    }

    @Override
    public void setAccountId(long accountId) {
        mAccountId = accountId;
    }

    @Override
    public void onSetDate(final int mode) {
        // The calendar passed to the dialog is the live field, so the callback writes straight
        // into mStartTime or mEndTime; any mode other than START_MODE selects the end time.
        final GregorianCalendar gregorianCalendar = getTime(mode);
        mView.showDateDialog((view, year, monthOfYear, dayOfMonth) -> setDate(
                gregorianCalendar,
                year,
                monthOfYear,
                dayOfMonth), gregorianCalendar);
    }

    @Override
    public void onSetTime(final int mode) {
        final GregorianCalendar gregorianCalendar = getTime(mode);
        mView.showTimeDialog((radialPickerLayout, hourOfDay, minute) -> setTime(
                gregorianCalendar,
                hourOfDay,
                minute), gregorianCalendar);
    }

    private GregorianCalendar getTime(int mode) {
        return mode == OutOfOfficeSettingsContract.START_MODE ? mStartTime : mEndTime;
    }

    /**
     * Seconds and milliseconds are left as they were; after the change all four labels are
     * redrawn, not only the edited one.
     */
    private void setDate(GregorianCalendar calendar, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        populateDateTime();
    }

    private void setTime(GregorianCalendar calendar, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        populateDateTime();
    }

    @NonNull
    private OutOfOfficeSettings getSettings() {
        // Status comes from the view rather than mStatus, and both times are stored as UTC
        // strings.
        OutOfOfficeSettings settings = new OutOfOfficeSettings();
        settings.setState(mView.getOutOfOfficeStatus());
        String reply = mView.getReplyText();
        settings.setStartTime(formatInGMT(mStartTime));
        settings.setEndTime(formatInGMT(mEndTime));

        setSettingWithMessages(settings, reply);
        return settings;
    }

    /**
     * Writes the instant as a UTC timestamp with seconds fixed at 00. Calendar months start at 0,
     * so the +1 turns MONTH 2 into "03"; hour 9 becomes "09".
     */
    private String formatInGMT(GregorianCalendar calendar) {
        final long stamp = calendar.getTimeInMillis();
        return String.format(Locale.US, "%02d-%02d-%02dT%02d:%02d:00.000Z",
                calendarTimeGMT(stamp, Calendar.YEAR),
                calendarTimeGMT(stamp, Calendar.MONTH) + 1,
                calendarTimeGMT(stamp, Calendar.DAY_OF_MONTH),
                calendarTimeGMT(stamp, Calendar.HOUR_OF_DAY),
                calendarTimeGMT(stamp, Calendar.MINUTE)
        );
    }

    /**
     * Each call builds a new GMT calendar from the same instant, so one formatInGMT call makes
     * five calendars.
     */
    private int calendarTimeGMT(final long mTimeStamp, int field) {
        GregorianCalendar calendar =
                new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(mTimeStamp);
        return calendar.get(field);
    }

    private void setSettingWithMessages(@NonNull OutOfOfficeSettings settings,
            @Nullable String reply) {

        // The internal reply is enabled only if the reply text is non-empty.
        settings.putOofMessage(
                OutOfOfficeSettings.OofMessage.create(!TextUtils.isEmpty(reply), reply),
                0);

        // The same reply text goes into all three messages. For example, known checked and unknown
        // unchecked gives message 1 enabled and message 2 disabled.
        boolean isAnyExEnable = mView.isExternalUnknownUsersChecked()
                || mView.isExternalKnownUsersChecked();

        boolean isExContactsEnable = mView.isExternalUnknownUsersChecked();

        settings.putOofMessage(
                OutOfOfficeSettings.OofMessage.create(isAnyExEnable, reply),
                1);
        settings.putOofMessage(
                OutOfOfficeSettings.OofMessage.create(isExContactsEnable, reply),
                2);
    }

    /**
     * Sets the view directly without the load that takeView starts.
     */
    @SuppressWarnings("SameParameterValue, JavaDoc")
    void setView(@NonNull OutOfOfficeSettingsContract.View view) {
        mView = view;
    }

    /**
     * Replaces the end calendar object directly; picker callbacks already created still hold the
     * previous calendar.
     */
    void setEndDate(@NonNull GregorianCalendar gregorianCalendar) {
        mEndTime = gregorianCalendar;
    }
}
