/*
 * Shows and edits an account's out-of-office settings as the passive view of a presenter. Widgets
 * are bound in onViewCreated, each user action is forwarded to the presenter, and the presenter
 * pushes values, visibility and dialogs back through the setter and show methods. The account id
 * travels in the fragment arguments and reaches the presenter in onAttach, right after injection.
 * The presenter holds this view only between onStart and onStop, and it saves and restores its own
 * state through the fragment's bundle callbacks.
 */
package com.android.email.activity.setup.out_of_office;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.TimePickerDialog;
import com.android.mi.email.R;
import com.elrero.androidcommon.architecture.BaseFragmentSupport;
import com.elrero.core.OnItemSelectedListenerAdapter;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;

public class OutOfOfficeSettingFragment extends BaseFragmentSupport implements OutOfOfficeSettingsContract.View {

    private static final Logger L = Logger.create(OutOfOfficeSettingFragment.class);
    /**
     * Written by create and read back in onAttach.
     */
    private static final String ACCOUNT_ID_KEY = "account_id";
    /**
     * Tags for the picker dialogs, which are added to the activity's fragment manager rather than
     * a child manager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "date_picker_tag";
    private static final String FRAG_TAG_TIME_PICKER = "time_picker_tag";

    /**
     * Set by injection in onAttach; null before that.
     */
    @Inject
    OutOfOfficeSettingsContract.Presenter mPresenter;

    private EditText mReplyEditText;
    private Spinner mStatusSpinner;
    private CheckBox mExternalKnownUsersCheckBox;
    private CheckBox mExternalUnknownUsersCheckBox;
    private Button mCancelButton;
    private Button mSaveButton;
    private ProgressBar mProgressBar;
    private Button mStartDate;
    private Button mStartTime;
    private Button mEndDate;
    private Button mEndTime;

    /**
     * Views shown or hidden as a unit; filled in bindUI, so null before onViewCreated.
     */
    private List<View> mOutOfOfficeGroup;
    private List<View> mTimeDateGroup;

    /**
     * The id goes into the arguments rather than a field, so the fragment manager keeps it when it
     * recreates the fragment.
     */
    public static Fragment create(long accountId) {
        Bundle args = new Bundle();
        args.putLong(ACCOUNT_ID_KEY, accountId);
        Fragment fragment = new OutOfOfficeSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists; savedInstanceState is null on first creation, so the
        // presenter must accept null.
        mPresenter.onRestoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter add its own keys to the bundle that comes back in onCreate.
        mPresenter.onSaveState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_out_of_office_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindUI must run first, because initStatusSpinner uses mStatusSpinner.
        bindUI(view);
        initStatusSpinner();
    }

    private void bindUI(View view) {
        mStatusSpinner = view.findViewById(R.id.status_spinner);
        mReplyEditText = view.findViewById(R.id.editText);
        mExternalKnownUsersCheckBox = view.findViewById(R.id.externalKnownUsersCheckBox);
        mExternalUnknownUsersCheckBox = view.findViewById(R.id.externalUnknownUsersCheckBox);
        mCancelButton = view.findViewById(R.id.cancel_button);
        mSaveButton = view.findViewById(R.id.save_button);
        mProgressBar = view.findViewById(R.id.progressBar);
        mStartDate = view.findViewById(R.id.start_date);
        mStartTime = view.findViewById(R.id.start_time);
        mEndDate = view.findViewById(R.id.end_date);
        mEndTime = view.findViewById(R.id.end_time);

        // The hint and the labels are looked up only here and kept only inside the groups.
        mOutOfOfficeGroup = CollectionsKt.listOf(
            mReplyEditText,
            mExternalKnownUsersCheckBox,
            mExternalUnknownUsersCheckBox,
            view.findViewById(R.id.reply_hint)
        );
        mTimeDateGroup = CollectionsKt.listOf(
            view.findViewById(R.id.start_datetime_label),
            mStartDate,
            mStartTime,
            view.findViewById(R.id.end_datetime_label),
            mEndDate,
            mEndTime);

        mStartDate.setOnClickListener(v -> onStartDate());
        mStartTime.setOnClickListener(v -> onStartTime());
        mEndDate.setOnClickListener(v -> onEndDate());
        mEndTime.setOnClickListener(v -> onEndTime());
        mSaveButton.setOnClickListener(v -> onSave());
        mCancelButton.setOnClickListener(v -> onCancel());
        // CompoundButton.setChecked fires this listener whenever the state changes, so the
        // presenter's own setExternalKnownUsersChecked calls come back through
        // onExternalKnowUsersSelected. The unknown-users box has no listener and is only read on
        // demand.
        mExternalKnownUsersCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onExternalKnowUsersSelected(isChecked));
        mStatusSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                // The spinner position is passed on unchanged as the status code.
                spinnerStatusItemSelected(position);
            }
        });
    }

    private void initStatusSpinner() {
        // The order of this array defines the status numbers: position n is status n for setStatus
        // and getOutOfOfficeStatus, so reordering it changes which status each entry means.
        String[] items = getResources().getStringArray(R.array.out_of_office_statuses);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStatusSpinner.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with dropView in onStop, so the presenter updates widgets only while the fragment
        // is started.
        mPresenter.takeView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.dropView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection comes before reading the arguments, because mPresenter is null until then.
        AndroidSupportInjection.inject(this);

        Bundle args = getArguments();
        // Bundle.getLong returns 0 when the key is missing.
        mPresenter.setAccountId(args.getLong(ACCOUNT_ID_KEY));

        super.onAttach(context);
    }

    private void onExternalKnowUsersSelected(boolean isChecked) {
        mPresenter.onExternalKnowUsersSelected(isChecked);
    }

    private void spinnerStatusItemSelected(int position) {
        mPresenter.onStatusSelected(position);
    }

    // 0 selects the start of the period, 1 the end
    public void onStartDate() {
        mPresenter.onSetDate(0);
    }

    public void onStartTime() {
        mPresenter.onSetTime(0);
    }

    public void onEndDate() {
        mPresenter.onSetDate(1);
    }

    public void onEndTime() {
        mPresenter.onSetTime(1);
    }

    public void onSave() {
        mPresenter.onSave();
    }

    public void onCancel() {
        mPresenter.onCancel();
    }

    @Override
    public void showProgress(boolean inProgress) {
        mProgressBar.setVisibility(inProgress ? View.VISIBLE: View.GONE);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden group takes no layout space.
     */
    private void setVisibility(List<? extends View> views, boolean visible) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showDateTimeGroup(boolean visible) {
        setVisibility(mTimeDateGroup, visible);
    }

    @Override
    public void showOutOfOfficeGroup(boolean visible) {
        setVisibility(mOutOfOfficeGroup, visible);
    }

    @Override
    public void showNoConnectionDialog() {
        // The listener passed here finishes the host activity; the remaining listener slot is
        // null.
        showDialog(
                R.string.out_of_office,
                R.string.oof_settings_no_connection,
                R.string.ok,
                null,
                (dialog, which) -> getActivity().finish(),
                null
        );
    }

    @Override
    public void showDiscardChangesDialog() {
        // Finishing the activity from here leaves without calling the presenter, so nothing is
        // saved.
        showDialog(
                R.string.discard_action,
                R.string.discard_oof_settings,
                R.string.ok,
                R.string.cancel,
                (dialog, which) -> getActivity().finish(),
                null
        );
    }

    @Override
    public void setStatus(int status) {
        // false turns off the selection animation; the value must be a valid position in the
        // statuses array.
        mStatusSpinner.setSelection(status, false);
    }

    @Override
    public void setReplyText(String text) {
        mReplyEditText.setText(text);
    }

    @Override
    public void setExternalKnownUsersChecked(boolean checked) {
        mExternalKnownUsersCheckBox.setChecked(checked);
    }

    @Override
    public void setExternalUnknownUsersChecked(boolean checked) {
        mExternalUnknownUsersCheckBox.setChecked(checked);
    }

    @Override
    public void setExternalUnknownUsersEnable(boolean enabled) {
        mExternalUnknownUsersCheckBox.setEnabled(enabled);
    }

    @Override
    public void setStartDate(String date) {
        mStartDate.setText(date);
    }

    @Override
    public void setStartTime(String time) {
        mStartTime.setText(time);
    }

    @Override
    public void setEndDate(String date) {
        mEndDate.setText(date);
    }

    @Override
    public void setEndTime(String time) {
        mEndTime.setText(time);
    }

    @Override
    public void showDateDialog(DatePickerDialog.OnDateSetListener setListener, Calendar calendar) {
        // Calendar.MONTH is zero-based and is passed on as is.
        DatePickerDialog dialog =
                DatePickerDialog
                .newInstance(
                setListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // A fixed tag, so each new dialog is added under the same tag in the activity's manager.
        dialog.show(getActivity().getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
    }

    @Override
    public void showTimeDialog(TimePickerDialog.OnTimeSetListener setListener, Calendar calendar) {
        // The 12- or 24-hour clock follows the device setting through DateFormat.is24HourFormat.
        TimePickerDialog dialog =
                TimePickerDialog
                .newInstance(
                setListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext()),
                true);
        dialog.show(getActivity().getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
    }

    @Override
    public int getOutOfOfficeStatus() {
        // Uses the same numbering as setStatus; AdapterView returns INVALID_POSITION (-1) when
        // nothing is selected.
        return mStatusSpinner.getSelectedItemPosition();
    }

    @Override
    public String getReplyText() {
        return mReplyEditText.getText().toString();
    }

    @Override
    public boolean isExternalKnownUsersChecked() {
        return mExternalKnownUsersCheckBox.isChecked();
    }

    @Override
    public boolean isExternalUnknownUsersChecked() {
        return mExternalUnknownUsersCheckBox.isChecked();
    }

    @Override
    public void close(boolean showSuccess) {
        // When the fragment is detached, getContext and getActivity may be null, so a late result
        // is dropped: no toast and no finish. The same happens when the fragment is hidden.
        if (isAdded() && isVisible()) {
            if (showSuccess) {
                Toast
                    .makeText(getContext(), R.string.setting_saved_successfully, Toast.LENGTH_LONG)
                    .show();
            }
            getActivity().finish();
        }
    }

    @Override
    public void showIncorrectDates() {
        // Only informs the user; the screen stays open for correction.
        Toast
            .makeText(getContext(), R.string.oof_setting_incorrect_dates, Toast.LENGTH_LONG)
            .show();
    }

    @Override
    public void showEndDateInPastError() {
        Toast
            .makeText(getContext(), R.string.oof_setting_end_date_in_past, Toast.LENGTH_LONG)
            .show();
    }
}
