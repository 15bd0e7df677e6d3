/*
 * Shows the details of one task, reading its id from the fragment arguments and turning user
 * actions into calls on the injected TasksInfoPresenter. The contract's initView(TaskItem) fills
 * the screen and stores the item that the complete button later reads. The show methods answer
 * actions by updating that stored item, opening the editor or closing the activity. Clicks arrive
 * as RxJava streams held in mCompositeDisposable, which is disposed with the view, and much of the
 * screen works through the host activity captured in onAttach.
 */
package com.elrero.tasks.taskinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding3.view.RxView;
import com.elrero.androidcommon.mvp.BaseViewImpl;
import com.elrero.androidcommon.utils.DateUtils;
import com.elrero.androidcommon.widget.ConfirmDialogFragment;
import com.elrero.androidcommon.widget.CustomTextView;
import com.elrero.app.tasks.R;
import com.elrero.core.data.tasks.TaskItem;
import com.elrero.logger.Logger;
import com.elrero.tasks.newedittask.AddEditTaskActivity;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TaskInfoFragment extends BaseViewImpl<TaskInfoContract.Presenter> implements TaskInfoContract.View, ConfirmDialogFragment.ConfirmationListener {

    private static final Logger L = Logger.create(TaskInfoFragment.class);
    @Inject
    TasksInfoPresenter mPresenter;
    private CustomTextView mSubject;
    private CustomTextView mAccount;
    private CustomTextView mCompletedDate;
    private CustomTextView mReminderDate;
    private CustomTextView mStartDate;
    private CustomTextView mEndDate;
    private CustomTextView mImportance;
    private CustomTextView mDescription;
    private CustomTextView mPrivacy;
    private CheckBox mCompletedCheckbox;
    private LinearLayout mCompleteButton;
    private LinearLayout mDeleteButton;
    /**
     * Stays 0 when the fragment has no arguments; create always sets it.
     */
    private long mTaskId;
    /**
     * Null unless attached to a TaskInfoActivity; the dialog, action bar, date fields, toasts and
     * exit paths all use it.
     */
    private TaskInfoActivity mActivity;
    /**
     * Set by initView(TaskItem); the complete button and the completion redraws read it.
     */
    private TaskItem mTaskItem;

    /**
     * The id travels in the arguments Bundle under the activity's extra key, so it survives
     * fragment recreation.
     */
    public static TaskInfoFragment create(long taskId) {
        TaskInfoFragment taskInfoFragment = new TaskInfoFragment();
        Bundle params = new Bundle();
        params.putLong(TaskInfoActivity.EXTRA_TASK_ID, taskId);
        taskInfoFragment.setArguments(params);
        return taskInfoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getLong(TaskInfoActivity.EXTRA_TASK_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are looked up once here and kept in fields for initView and the click streams.
        View view = inflater.inflate(R.layout.task_info_fragment, container, false);
        bindUI(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Click streams need the fields bound in onCreateView, and the action bar needs mActivity
        // from onAttach.
        initView();
        initActionBar(view);
    }

    @Override
    protected TaskInfoContract.Presenter getPresenter() {
        return mPresenter;
    }

    private void bindUI(View view) {
        mSubject = view.findViewById(R.id.subject);
        mAccount = view.findViewById(R.id.account);
        mStartDate = view.findViewById(R.id.start_date);
        mEndDate = view.findViewById(R.id.end_date);
        mCompletedDate = view.findViewById(R.id.completed_date);
        mReminderDate = view.findViewById(R.id.reminder_date);
        mImportance = view.findViewById(R.id.importance);
        mDescription = view.findViewById(R.id.description);
        mCompletedCheckbox = view.findViewById(R.id.completed_checkbox);
        mCompleteButton = view.findViewById(R.id.btn_complete);
        mDeleteButton = view.findViewById(R.id.btn_delete);
        mPrivacy = view.findViewById(R.id.privacy);
    }

    private void initView() {
        setHasOptionsMenu(true);

        // Debounce emits a click only after 500 ms with no further click, on the main thread, so a
        // burst of taps becomes one toggle; the lambda then picks activate or complete from the
        // stored item's current flag.
        mCompositeDisposable.add(RxView.clicks(mCompleteButton)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mTaskItem.getComplete() == 1) {
                        mPresenter.activateTask(mTaskId);
                    } else {
                        mPresenter.completeTask(mTaskId);
                    }
                }, L::e));

        // Deleting is confirmed first; the actual delete happens in onConfirm.
        mCompositeDisposable.add(RxView.clicks(mDeleteButton)
                .subscribe(o -> showConfirmationDialog(), L::e));
    }

    private void showConfirmationDialog() {
        ConfirmDialogFragment
                .show(-1, getString(R.string.delete_task_confirmation), 0,
                        0, R.style.TasksAlertDialog, 1,
                        mActivity.getSupportFragmentManager())
                .setTargetFragment(this, 1);
    }

    private void initActionBar(View view) {
        // The toolbar sits inside the included app-bar layout, so it is found in two steps.
        Toolbar toolbar = view.findViewById(R.id.applayout_toolbar).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tasks_label);
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_clear_grey_24px);
        toolbar.setNavigationOnClickListener(v -> mActivity.exit());
    }

    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach, so mPresenter is set before any later lifecycle
        // step.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (context instanceof TaskInfoActivity) {
            mActivity = (TaskInfoActivity) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_info_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every menu item leads to editTask; no item id is checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mPresenter.editTask();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initView(TaskItem taskItem) {
        this.mTaskItem = taskItem;

        String subject = mTaskItem.getSubject();
        // An empty or null subject shows the no-title label.
        mSubject.setText(TextUtils.isEmpty(subject) ?
                getString(R.string.no_title_label) : subject);

        mAccount.setText(mTaskItem.getAccountEmail());

        long startDateLongVal = mTaskItem.getStartDate();
        // A zero date means none is set, so the field keeps its layout text.
        if (startDateLongVal != 0) {
            DateUtils.setDate(mActivity, mStartDate, startDateLongVal);
        }

        long endDateLongValue = mTaskItem.getDueDate();
        if (endDateLongValue != 0) {
            DateUtils.setDate(mActivity, mEndDate, endDateLongValue);
        }

        int isReminderSet = mTaskItem.getReminderSet();
        if (isReminderSet == 1) {
            DateUtils.setDateAndTime(mActivity, mReminderDate, mTaskItem.getReminderTime());
        } else {
            mReminderDate.setText(R.string.no_alert);
        }

        String[] priorities = getResources().getStringArray(R.array.task_priority);
        String[] privacies = getResources().getStringArray(R.array.task_sensitivity);

        int taskImportance = mTaskItem.getImportance();
        // Importance is used directly as an index, so it must lie within the task_priority array,
        // e.g. 0 picks the first entry.
        mImportance.setText(priorities[taskImportance]);

        mDescription.setText(mTaskItem.getBody());
        // Privacy collapses to two entries: 0 picks index 0 and any other value index 1, e.g. 2
        // shows the same as 1.
        mPrivacy.setText(privacies[mTaskItem.getPrivacy() == 0 ? 0 : 1]);

        updateCompletionStatus();
    }

    /**
     * Redraws the completion widgets from mTaskItem: a complete task shows its completion date if
     * non-zero, the incomplete action unchecked and a gray button; an active task shows the
     * complete action checked, the app primary color and "none" as its date.
     */
    private void updateCompletionStatus() {
        if (mTaskItem.getComplete() == 1) {
            long validDateCompleted = mTaskItem.getDateComplete();
            if (validDateCompleted != 0) {
                DateUtils.setDate(mActivity, mCompletedDate, validDateCompleted);
            }

            mCompletedCheckbox.setText(getString(R.string.incomplete_action));
            mCompletedCheckbox.setChecked(false);

            mCompleteButton.setBackgroundColor(Color.GRAY);
        } else {
            mCompletedCheckbox.setText(getString(R.string.complete_action));
            mCompletedCheckbox.setChecked(true);
            mCompleteButton.setBackgroundColor(getResources().getColor(R.color.app_primary));

            mCompletedDate.setText(R.string.none);
        }
    }

    @Override
    public long getTaskId() {
        return mTaskId;
    }

    @Override
    public void showError(int messageId) {
        // The given message id is only logged; the toast always shows the network error text.
        L.e("showError: " + messageId);
        Toast.makeText(mActivity, R.string.status_network_error,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMissingTask() {
    }

    /**
     * Opens the editor for the same task id, passed under the same extra key.
     */
    @Override
    public void showEditTask() {
        Intent intent = new Intent(getContext(), AddEditTaskActivity.class);
        intent.putExtra(TaskInfoActivity.EXTRA_TASK_ID, mTaskId);
        startActivity(intent);
    }

    @Override
    public void showTaskDeleted(long taskId) {
        // Returns RESULT_OK with the deleted id to the activity's caller, then closes it.
        Intent intent = new Intent();
        intent.putExtra(TaskInfoActivity.EXTRA_TASK_ID, taskId);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.exit();
    }

    @Override
    public void showTaskMarkedComplete() {
        mTaskItem.setComplete(1);
        // Updates only the local copy, stamping the device's current time, then redraws; nothing
        // is reloaded.
        mTaskItem.setDateComplete(System.currentTimeMillis());
        updateCompletionStatus();
    }

    @Override
    public void showTaskMarkedActive() {
        mTaskItem.setComplete(0);
        mTaskItem.setDateComplete(0);
        updateCompletionStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the click subscriptions so they do not outlive the views they observe.
        mCompositeDisposable.dispose();
    }

    /**
     * The dialog's data and position are ignored; the fragment's own id is deleted.
     */
    @Override
    public void onConfirm(Bundle data, int position) {
        mPresenter.deleteTask(mTaskId);
    }

    @Override
    public void onCancel(int position) {
        //no-op
    }
}
