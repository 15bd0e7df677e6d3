/*
 * Implements the task editor's view: it builds the form, forwards user actions to the injected
 * presenter and renders whatever the presenter pushes back. A click on a date or time row
 * dismisses any open picker and asks the presenter to open a new one; the result goes back to the
 * presenter through the listener it supplies. The presenter is bound in onResume and released in
 * onPause. The task id in the arguments selects edit or new mode, and saved instance state marks a
 * restore, so the presenter keeps its data instead of clearing it.
 */
package com.elrero.tasks.newedittask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.TimePickerDialog;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.utils.DateUtils;
import com.elrero.androidcommon.widget.CustomTextView;
import com.elrero.app.tasks.R;
import com.elrero.core.OnItemSelectedListenerAdapter;
import com.elrero.core.account.AccountsAdapter;
import com.elrero.logger.Logger;

import dagger.android.support.DaggerFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;

public class AddEditTaskFragment extends DaggerFragment implements AddEditTaskContract.View {

    /**
     * Package-visible so the member injector can assign it directly.
     */
    @Inject AddEditTaskPresenter mPresenter;

    private static final Logger L = Logger.create(AddEditTaskFragment.class);

    /**
     * Taken from the host activity in onCreate and used to show both pickers under fixed tags.
     */
    private FragmentManager mFragmentManager;

    /**
     * Remember the last shown pickers so each can be dismissed before a new one opens, avoiding
     * stacked dialogs.
     */
    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";

    /**
     * -1 means a new task; any other value switches the screen to edit mode.
     */
    private long mTaskId;
    /**
     * True when onCreate received saved state; passed to the presenter so it keeps its data
     * instead of reloading.
     */
    private boolean mIsRestore;

    private boolean mIsEditTask;

    private AddEditTaskActivity mActivity;

    private Spinner mAccountsSpinner;

    private CustomTextView mReminderTime;
    private CustomTextView mReminderTimeView;
    private CustomTextView mReminderDate;
    private CustomTextView mReminderDateView;

    private CustomTextView mEndView;
    private CustomTextView mEndDate;

    private CustomTextView mStartDate;
    private CustomTextView mStartView;

    private AppCompatSpinner mImportance;
    private AppCompatSpinner mPrivacy;

    private Toolbar mToolbar;

    private AppCompatEditText mTitle;
    private AppCompatEditText mDescription;
    private AppCompatCheckBox mReminderCheckbox;

    private CustomTextView mCompletedDate;
    private CustomTextView mCompletedView;

    /**
     * Groups whose visibility is switched together: the four reminder date and time views, and the
     * two completed-date views.
     */
    private List<CustomTextView> mReminderViews;
    private List<CustomTextView> mCompletedViews;

    /**
     * The id travels in the arguments bundle, which the framework keeps across recreation, unlike
     * constructor fields.
     */
    public static AddEditTaskFragment create(long task_id) {
        AddEditTaskFragment addEditTaskFragment = new AddEditTaskFragment();
        Bundle args = new Bundle();
        args.putLong(AddEditTaskActivity.EXTRA_TASK_ID, task_id);
        addEditTaskFragment.setArguments(args);

        return addEditTaskFragment;
    }

    /**
     * Default for a fragment created without arguments, so it starts in new-task mode.
     */
    public AddEditTaskFragment() {
        mTaskId = -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getLong returns 0 when the key is missing, but create always writes it, so a launch
            // without an id arrives here as -1.
            mTaskId =
                    arguments.getLong(AddEditTaskActivity.EXTRA_TASK_ID);
            if (mTaskId != -1) mIsEditTask = true;
        }
        // A fresh start clears the presenter's data; a restore leaves the data untouched and only
        // sets the flag passed to takeView in onResume.
        if (savedInstanceState == null) {
            mPresenter.clearData();
        } else {
            mIsRestore = true;
        }

        // Requires the host to be AddEditTaskActivity, since mActivity is only set in onAttach for
        // that type.
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {

        ViewGroup mRootView = (ViewGroup) inflater.inflate(R.layout.add_edit_task_fragment, container, false);

        initUI(mRootView);

        return mRootView;
    }

    /**
     * Each date or time row has a value view and a label view, and both open the same picker.
     */
    private void initUI(android.view.View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);

        mAccountsSpinner = rootView.findViewById(R.id.s_accounts);

        mTitle = rootView.findViewById(R.id.title);

        mStartDate = rootView.findViewById(R.id.start_date);
        mStartView = rootView.findViewById(R.id.start_view);

        mEndDate = rootView.findViewById(R.id.end_date);
        mEndView = rootView.findViewById(R.id.end_view);

        mCompletedDate = rootView.findViewById(R.id.completed_date);
        mCompletedView = rootView.findViewById(R.id.completed_view);

        mCompletedViews = CollectionsKt.listOf(mCompletedDate, mCompletedView);

        mReminderTime = rootView.findViewById(R.id.reminder_time);
        mReminderTimeView = rootView.findViewById(R.id.reminder_time_view);

        mReminderDate = rootView.findViewById(R.id.reminder_date);
        mReminderDateView = rootView.findViewById(R.id.reminder_date_view);

        mReminderCheckbox = rootView.findViewById(R.id.reminder_checkbox);

        mImportance = rootView.findViewById(R.id.importance);
        mPrivacy = rootView.findViewById(R.id.privacy);
        mDescription = rootView.findViewById(R.id.description);

        mReminderViews = CollectionsKt.listOf(mReminderTime, mReminderTimeView, mReminderDate, mReminderDateView);

        // Also fires when setCheckedReminderCheckbox changes the state in code, so the presenter
        // hears about programmatic checks as well.
        mReminderCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> updateReminderCheckbox(isChecked));

        mStartDate.setOnClickListener(v -> setStartDate());
        mStartView.setOnClickListener(v -> setStartDate());

        mEndDate.setOnClickListener(v -> setEndDate());
        mEndView.setOnClickListener(v -> setEndDate());

        mReminderTime.setOnClickListener(v -> setReminderTime());
        mReminderTimeView.setOnClickListener(v -> setReminderTime());

        mReminderDate.setOnClickListener(v -> setReminderDate());
        mReminderDateView.setOnClickListener(v -> setReminderDate());
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        initActionBar();
    }

    @Override
    public void setupAccountsSpinner(List<Account> accounts, Account selectedAccount) {
        // Picks the position of the account whose id matches selectedAccount, keeping the last
        // match and falling back to 0; e.g. ids 3, 7, 9 with selected id 7 give index 1.
        // selectedAccount must not be null.
        int activeAccountIdx = 0;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getId() == selectedAccount.getId()) activeAccountIdx = i;
        }

        final AccountsAdapter adapter = new AccountsAdapter(getContext(), accounts, activeAccountIdx, true, true);

        mAccountsSpinner.setAdapter(adapter);
        mAccountsSpinner.setSelection(activeAccountIdx);

        // The account can only be changed for a new task and when there is a choice
        if (accounts.size() > 1 && !mIsEditTask) {
            mAccountsSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {

                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           android.view.View view,
                                           int position,
                                           long id) {

                    // Keeps the presenter's current account and the adapter's highlighted row in
                    // step with the spinner.
                    mPresenter.setCurrentAccount(accounts.get(position));
                    adapter.setActiveAccountPosition(position);
                }
            });
        } else {
            // With one account or an existing task the spinner is locked, and a background of 0 is
            // transparent, so it no longer looks like a dropdown.
            mAccountsSpinner.setEnabled(false);
            mAccountsSpinner.setBackgroundColor(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,
                                    @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.task_add_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item leads to a save. Spinner item ids serve as indexes into
        // task_sensitivity_values, so they must match array positions: id 1 sends Integer.parseInt
        // of the second entry, and a non-numeric entry throws NumberFormatException.
        String[] privacies = getResources().getStringArray(R.array.task_sensitivity_values);

        mPresenter.saveTask(mTitle.getText().toString(),
                mDescription.getText().toString(),
                mImportance.getSelectedItemId(),
                Integer.parseInt(privacies[((int) mPrivacy.getSelectedItemId())]));
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses an open date picker first; the presenter then answers with showDateDialog, giving
     * the listener that receives the pick for this type.
     */
    private void setDataToDatePicker(AddEditTaskPresenter.DatePickerType datePickerType) {
        if (mDatePickerDialog != null) mDatePickerDialog.dismiss();
        mPresenter.setDataToDatePicker(datePickerType);
    }

    @Override
    public void showDateDialog(AddEditTaskPresenter.DateListener dateListener, GregorianCalendar calendar) {
        // Calendar.MONTH is zero-based (January is 0) and is passed through unchanged.
        mDatePickerDialog = DatePickerDialog.newInstance(
                dateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        mDatePickerDialog.show(mFragmentManager, FRAG_TAG_DATE_PICKER);
    }

    @Override
    public void showTimeDialog(TimePickerDialog.OnTimeSetListener onTimeSetListener, GregorianCalendar calendar) {
        // The 12- or 24-hour clock follows the device setting.
        mTimePickerDialog = TimePickerDialog.newInstance(
                onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(mActivity));

        mTimePickerDialog.show(mFragmentManager, FRAG_TAG_TIME_PICKER);
    }

    /**
     * GONE, unlike INVISIBLE, also frees the views' layout space.
     */
    private void setVisibility(List<? extends android.view.View> views, boolean isShow) {
        for (android.view.View view : views) {
            view.setVisibility(isShow ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    @Override
    public void showReminders() {
        setVisibility(mReminderViews, true);
    }

    @Override
    public void hideReminders() {
        setVisibility(mReminderViews, false);
    }

    @Override
    public void disableReminderCheckbox() {
        mReminderCheckbox.setEnabled(false);
    }

    @Override
    public void setCheckedReminderCheckbox() {
        mReminderCheckbox.setChecked(true);
    }

    @Override
    public long getTaskId() {
        return mTaskId;
    }

    public void setStartDate() {
        setDataToDatePicker(AddEditTaskPresenter.DatePickerType.START_DATE);
    }

    public void setEndDate() {
        setDataToDatePicker(AddEditTaskPresenter.DatePickerType.END_DATE);
    }

    public void setReminderDate() {
        setDataToDatePicker(AddEditTaskPresenter.DatePickerType.REMINDER_DATE);
    }

    /**
     * Same pattern as the date rows: close an open time picker, then let the presenter call
     * showTimeDialog.
     */
    public void setReminderTime() {
        if (mTimePickerDialog != null) mTimePickerDialog.dismiss();
        mPresenter.setDataToTimePicker();
    }

    public void updateReminderCheckbox(boolean isChecked) {
        mPresenter.setReminder(isChecked);
    }

    private void initActionBar() {
        mActivity.setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.tasks_label);
        mToolbar.setNavigationIcon(R.drawable.ic_clear_grey_24px);
        mToolbar.setNavigationOnClickListener((v) -> mActivity.exit());
    }

    @Override
    public void onAttach(Context context) {
        // DaggerFragment injects the presenter in super.onAttach, before onCreate calls clearData on it.
        super.onAttach(context);
        if (context instanceof AddEditTaskActivity) {
            mActivity = (AddEditTaskActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume, passing the edit and restore flags worked out in onCreate.
        mPresenter.takeView(this, mIsEditTask, mIsRestore);
    }

    @Override
    public void onPause() {
        // Released before super.onPause, so the presenter holds no view while the fragment is
        // paused.
        mPresenter.dropView();
        super.onPause();
    }

    @Override
    public void showEmptyTaskError() {
        // Focus moves to the empty title so the user can type straight away.
        mTitle.requestFocus();
        Toast.makeText(mActivity, getString(R.string.empty_title_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError() {
        // Logs the call and shows the network-error toast, whatever error led here.
        L.d("showError");
        Toast.makeText(mActivity, R.string.status_network_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
        // Puts the cursor after the loaded text; skipped for null or empty titles.
        if (!TextUtils.isEmpty(title))
            mTitle.setSelection(title.length());
    }

    @Override
    public void setDescription(String description) {
        mDescription.setText(description);
    }

    @Override
    public void setStartDate(long date) {
        DateUtils.setDate(mActivity, mStartDate, date);
    }

    @Override
    public void setEndDate(long date) {
        DateUtils.setDate(mActivity, mEndDate, date);
    }

    @Override
    public void setReminderDate(long date) {
        DateUtils.setDate(mActivity, mReminderDate, date);
    }

    @Override
    public void setReminderTime(long time) {
        DateUtils.setTime(mActivity, mReminderTime, time);
    }

    @Override
    public void setCompletedDate(long date) {
        // The only call here that reveals the completed-date views.
        setVisibility(mCompletedViews, true);
        DateUtils.setDate(mActivity, mCompletedDate, date);
    }

    @Override
    public void setImportance(int importance) {
        // Importance and privacy are spinner positions, the same ids read back when saving.
        mImportance.setSelection(importance);
    }

    @Override
    public void setPrivacy(int privacy) {
        mPrivacy.setSelection(privacy);
    }

    @Override
    public void showTasksList() {
        // Reports success to the caller before closing through the default back handling.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.exit();
    }
}
