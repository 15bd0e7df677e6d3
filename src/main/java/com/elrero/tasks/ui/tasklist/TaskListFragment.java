/*
 * Shows the task list and lets the user refresh, sort, select several tasks, and then complete,
 * reopen or delete them. Every decision goes to the injected presenter, which calls back through
 * the TaskContract.View methods. The adapter owns the set of checked tasks. That set is created or
 * restored in onCreate and saved in onSaveInstanceState. Each change to it is passed to the
 * presenter's taskCheckChanged, which in turn drives the footer, the contextual action mode and
 * the bottom navigation. takeView in onResume and dropView in onPause mark the span in which the
 * presenter holds this view.
 */
package com.elrero.tasks.ui.tasklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elrero.androidcommon.utils.MenuUtils;
import com.elrero.androidcommon.widget.ConfirmDialogFragment;
import com.elrero.app.tasks.R;
import com.elrero.core.data.tasks.TaskItem;
import com.elrero.logger.Logger;
import com.elrero.tasks.newedittask.AddEditTaskActivity;
import com.elrero.tasks.taskinfo.TaskInfoActivity;

import dagger.android.support.DaggerFragment;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class TaskListFragment extends DaggerFragment implements
    TaskContract.View,
    TaskAdapter.TaskItemListener,
    ConfirmDialogFragment.ConfirmationListener,
    SortTypeDialogFragment.SortTypeListener {

    /**
     * Not bundle keys: setLoadingIndicator sets one of these two strings as the swipe layout's
     * content description, so the refresh state can be read from the view.
     */
    private static final String KEY_REFRESH_START  = "task_refresh_started";
    private static final String KEY_REFRESH_END    = "task_refresh_ended";
    /**
     * Bundle key under which the adapter's checked set is saved in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String KEY_CHECKED_ITEMS  = "checked_items";
    /**
     * Request code for the task info screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int INFO_REQUEST_CODE = 13;

    /**
     * Package-visible so the members injector can assign it directly; it must be set before
     * onResume calls takeView.
     */
    @Inject TasksPresenter mPresenter;
    Logger L = Logger.create(TaskListFragment.class);
    private TaskAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private AppCompatTextView mEmptyView;
    private View mCompleteButton;
    private View mDeleteButton;
    private CheckBox mCompletedCheckbox;
    /**
     * Set in onAttach only when the host context implements the listener; the selection bar
     * methods call it to hide or show the bottom navigation.
     */
    private BottomNavigationVisibilityChangeListener mBottomNavigationVisibilityListener;
    private LinearLayout mFooter;
    private FloatingActionButton mFloatingButton;
    /**
     * Non-null only while the contextual action mode is open: SelectionModeCallback sets it on
     * create and clears it on destroy.
     */
    private ActionMode mSelectionMode;

    private MenuItem mRefresh;
    /**
     * Assigned in onCreateOptionsMenu, so collapseSearchView works only after the options menu has
     * been created.
     */
    private MenuItem mSearchMenu;

    public static TaskListFragment create() {
        return new TaskListFragment();
    }

    /**
     * The adapter is built here, once per fragment instance, rather than in onCreateView, so it
     * keeps the checked set when only the view is recreated.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashSet<TaskItem> checkedTasks;
        if (savedInstanceState != null) {
            // After a configuration change this restores the set that onSaveInstanceState stored
            // under the same key, so the selection survives.
            checkedTasks = (HashSet<TaskItem>) savedInstanceState.getSerializable(KEY_CHECKED_ITEMS);
        } else {
            checkedTasks = new HashSet<>();
        }
        mAdapter = new TaskAdapter(getActivity(), this, checkedTasks);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.task_list_fragment, container, false);
        return root;
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(final View view) {
        mFloatingButton = view.findViewById(R.id.floating_btn);
        mFooter = view.findViewById(R.id.footer);
        mCompleteButton = view.findViewById(R.id.btn_complete);
        mDeleteButton = view.findViewById(R.id.btn_delete);
        mCompletedCheckbox = view.findViewById(R.id.completed_checkbox);

        // Delete does not act at once; it opens a confirmation dialog, and the tasks are removed
        // only in onConfirm.
        mDeleteButton.setOnClickListener(v -> deleteTasks());
        mCompleteButton.setOnClickListener(v -> doCompleteIncomplete());

        RecyclerView tasks = view.findViewById(R.id.list_tasks);
        tasks.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        tasks.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(tasks.getContext(),
            manager.getOrientation());
        tasks.addItemDecoration(dividerItemDecoration);
        // The presenter decides what happens and calls back showAddTask, which opens the add/edit
        // screen.
        view.findViewById(R.id.floating_btn).setOnClickListener(v -> mPresenter.createNewTask());
        mEmptyView = view.findViewById(R.id.empty_view);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        // A pull to refresh goes to the presenter's onRefresh, which starts a sync and shows the
        // spinner when the device is online.
        mSwipeLayout.setOnRefreshListener(this::refresh);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.app_primary),
            ContextCompat.getColor(getContext(), R.color.app_primary_dark));

        // A pull starts a refresh only when the task list cannot scroll further up
        // (direction -1 means up).
        mSwipeLayout.setOnChildScrollUpCallback((parent, child) -> {
            return tasks.canScrollVertically(-1);
        });
    }

    @Override public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity is the only source of this listener; if it does not implement the
        // interface, the field stays null.
        if (context instanceof BottomNavigationVisibilityChangeListener) {
            mBottomNavigationVisibilityListener = (BottomNavigationVisibilityChangeListener) context;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // On takeView the presenter resets its selection flag, reads the saved sort type and
        // requests a fresh load, so the list reloads each time the screen resumes.
        mPresenter.takeView(this);
    }

    @Override public void onPause() {
        // Detached before super.onPause so the presenter stops calling into a view that is leaving
        // the foreground.
        mPresenter.dropView();
        super.onPause();
    }

    @Override public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mRefresh = menu.findItem(R.id.menu_refresh);
    }

    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.task_menu, menu);
        // Kept so collapseSearchView can later collapse the search action view.
        mSearchMenu = menu.findItem(R.id.menu_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void collapseSearchView() {
        mSearchMenu.collapseActionView();
    }

    @Override public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast relies on the adapter's set being serializable; onCreate reads it back as a
        // HashSet.
        outState.putSerializable(KEY_CHECKED_ITEMS, (Serializable) mAdapter.getCheckedTasks());
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_select_all) {
            selectAll();
            return true;
        }
        if (id == R.id.menu_sort) {
            showSortDialog();
            return true;
        }
        if (id == R.id.menu_refresh) {
            refresh();
            return true;
        }
        // The Up button clears the selection; the presenter then receives an empty set, hides the
        // selection bar and finishes the action mode.
        if (id == android.R.id.home) {
            mAdapter.deselectAll();
            mPresenter.taskCheckChanged(mAdapter.getCheckedTasks());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        mPresenter.onRefresh();
    }

    /**
     * The presenter is told after the adapter changes so that the footer action and the action
     * mode title match the new selection.
     */
    private void selectAll() {
        mAdapter.selectAll();
        mPresenter.taskCheckChanged(mAdapter.getCheckedTasks());
    }

    /**
     * Reloading is enough, because the presenter reads the selected account id anew on each load.
     */
    public void updateAccount() {
        mPresenter.loadData();
    }

    @Override public void setLoadingIndicator(boolean isRefreshing) {
        mSwipeLayout.setContentDescription(isRefreshing ? KEY_REFRESH_START : KEY_REFRESH_END);
        mSwipeLayout.setRefreshing(isRefreshing);
    }

    /**
     * The presenter re-evaluates the current selection before the adapter receives the new list,
     * keeping the footer and action mode in step with the checked set.
     */
    @Override public void updateTasksUi(List<TaskItem> mTasksList) {
        mPresenter.taskCheckChanged(mAdapter.getCheckedTasks());
        mAdapter.setData(mTasksList);
    }

    @Override public void showAddTask() {
        Intent intent = new Intent(getContext(), AddEditTaskActivity.class);
        startActivity(intent);
    }

    @Override public void showTaskInfo(long taskId) {
        Intent intent = new Intent(getContext(), TaskInfoActivity.class);
        // The id goes under "TASK_ID"; onActivityResult reads the same key from the returned
        // intent.
        intent.putExtra("TASK_ID", taskId);
        startActivityForResult(intent, INFO_REQUEST_CODE);
    }

    @Override public void showTasks() {
        mEmptyView.setVisibility(View.GONE);
    }

    @Override public void showNoTasks() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override public void showLoadingTasksError() {
        L.e("showLoadingTasksError");
        Toast.makeText(getContext(), R.string.status_network_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideSelectionBar() {
        // Leaving selection: hides the footer and brings back the floating button and the bottom
        // navigation.
        mFooter.setVisibility(View.GONE);
        mFloatingButton.show();
        mBottomNavigationVisibilityListener.changeBottomNavigationVisibility(true);
    }

    @Override
    public void showSelectionBar() {
        // Entering selection: the footer replaces the floating button, and the bottom navigation
        // is hidden.
        mFooter.setVisibility(View.VISIBLE);
        mFloatingButton.hide();
        mBottomNavigationVisibilityListener.changeBottomNavigationVisibility(false);
    }

    @Override
    public void updateActionBar(boolean active) {
        // While selection is active, an open action mode is only invalidated, so
        // onPrepareActionMode refreshes the count and select-all item. Otherwise a new mode is
        // started, and only when the host is an AppCompatActivity.
        if (active) {
            if (mSelectionMode != null) {
                mSelectionMode.invalidate();
            } else {
                final FragmentActivity activity = getActivity();
                if (activity instanceof AppCompatActivity) {
                    ((AppCompatActivity) activity).startSupportActionMode(new SelectionModeCallback());
                }
            }
        } else {
            if (mSelectionMode != null) {
                // Finishing the mode runs onDestroyActionMode, which clears mSelectionMode.
                mSelectionMode.finish();
            }
        }
    }

    @Override
    public void updateFooter(boolean toCompleteTasks) {

        // True when at least one selected task is not complete. The checkbox state set here is
        // what doCompleteIncomplete later sends as markAsComplete: true completes the tasks, and
        // false reopens them.
        if (toCompleteTasks) {
            mCompletedCheckbox.setChecked(true);
            int color = ContextCompat.getColor(requireContext(), R.color.app_primary);
            mCompleteButton.setBackgroundColor(color);
            mCompletedCheckbox.setText(R.string.complete_action);
        } else {
            mCompletedCheckbox.setChecked(false);
            mCompleteButton.setBackgroundColor(Color.GRAY);
            mCompletedCheckbox.setText(R.string.incomplete_action);
        }
    }

    public void deleteTasks() {
        showConfirmationDialog();
    }

    private void showConfirmationDialog() {
        // The plural message is used when more than one task is checked. The dialog's target is
        // set to this fragment so that onConfirm and onCancel come back here.
        final ConfirmDialogFragment deleteTasksDialog = ConfirmDialogFragment
            .show(-1, mAdapter.getCheckedTasks().size() > 1 ?
                    getString(R.string.delete_tasks_confirmation) :
                    getString(R.string.delete_task_confirmation),
                0, 0, R.style.TasksAlertDialog, 1, getActivity().getSupportFragmentManager());
        deleteTasksDialog.setTargetFragment(this, 1);
    }

    private void showSortDialog() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // When the fragment is detached there is no fragment manager to show the dialog with, so
        // nothing happens.
        if (activity == null) {
            return;
        }
        // The dialog starts at the presenter's current sort type, and its target is this fragment
        // so that onSortTypeChange arrives here.
        SortTypeDialogFragment.show(mPresenter.getCurrentSortType(),
            activity.getSupportFragmentManager()).setTargetFragment(this, 0);
    }

    public void doCompleteIncomplete() {
        // Sends the checked set together with the footer checkbox state chosen by updateFooter.
        mPresenter.doCompleteIncomplete(mAdapter.getCheckedTasks(), mCompletedCheckbox.isChecked());
    }

    @Override public void onTaskClick(long taskId) {
        mPresenter.openTaskInfo(taskId);
    }

    @Override public void onTaskCheckChanged(Set<TaskItem> selectedTasks) {
        mPresenter.taskCheckChanged(selectedTasks);
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INFO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // When the info screen returns OK with a task id, that task is unchecked. If the extra
            // is missing, -1 is passed.
            mAdapter.deselectTask(data.getLongExtra("TASK_ID", -1));
        }
    }

    @Override public void onConfirm(final Bundle extras, final int requestCode) {
        // Extras and request code are ignored; the presenter deletes the checked set and then
        // hides the selection and reloads.
        mPresenter.deleteTasks(mAdapter.getCheckedTasks());
    }

    @Override public void onCancel(final int requestCode) {
    }

    @Override public void onSortTypeChange(final int sortType) {
        // The presenter stores the new type in preferences before the reload, so the load uses it.
        mPresenter.setCurrentSortType(sortType);
        mPresenter.loadData();
    }

    /**
     * Drives the contextual action bar shown while tasks are selected. Its title is the number of
     * checked tasks, and its items select all, deselect or delete.
     */
    private class SelectionModeCallback implements ActionMode.Callback {

        @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored so updateActionBar can invalidate or finish this mode later.
            mSelectionMode = mode;
            final MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.task_action_menu, menu);
            MenuUtils.changeMenuItemColor(getActivity(), menu);
            return true;
        }

        @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Example: three checked tasks give the title "3".
            mSelectionMode.setTitle(String.valueOf(mAdapter.getCheckedTasks().size()));

            final MenuItem menuItem = menu.findItem(R.id.menu_select_all);
            if (menuItem != null) {
                // Select all is hidden once every task is already selected.
                menuItem.setVisible(!mAdapter.isSelectedAll());
            }
            return true;
        }

        @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.menu_select_all) {
                selectAll();
            } else if (id == R.id.menu_deselect) {
                mAdapter.deselectAll();
                mPresenter.taskCheckChanged(mAdapter.getCheckedTasks());
            } else if (id == R.id.menu_delete) {
                // Deletion from the action bar goes through the same confirmation dialog as the
                // footer button.
                showConfirmationDialog();
            }
            return true;
        }

        @Override public void onDestroyActionMode(ActionMode mode) {
            // When the user closes the mode while the adapter still has a selection, the selection
            // is cleared and the presenter is told. The guard skips this when the selection is
            // already off.
            if (mSelectionMode != null && mAdapter.isSelectionOn()) {
                mAdapter.deselectAll();
                mPresenter.taskCheckChanged(mAdapter.getCheckedTasks());
            }
            // Cleared so the next updateActionBar(true) starts a new mode instead of invalidating
            // a finished one.
            mSelectionMode = null;
        }
    }

    /**
     * Implemented by the host activity so that this fragment can hide the bottom navigation during
     * selection and show it again afterwards.
     */
    public interface BottomNavigationVisibilityChangeListener {
        void changeBottomNavigationVisibility(boolean show);
    }
}
