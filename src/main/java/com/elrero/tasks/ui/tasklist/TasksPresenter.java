/*
 * Keeps the task-list state and drives the view. A single reactive pipeline, subscribed in the
 * constructor, merges the repository's change events with explicit loadData requests. It throttles
 * them, loads tasks for the selected account and current sort type, and passes the results to the
 * view on the main thread. Selection changes from the view become footer and action mode updates.
 * Complete and delete run through the repository and then hide the selection and request a reload.
 * mView is set through takeView, and most methods check it for null before calling back.
 */
package com.elrero.tasks.ui.tasklist;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.mvp.BasePresenterImpl;
import com.elrero.core.account.AccountManager;
import com.elrero.core.controller.TasksSyncController;
import com.elrero.core.data.tasks.TaskItem;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class TasksPresenter extends BasePresenterImpl<TaskContract.View>
    implements TaskContract.Presenter, TasksRepo.SyncCallback {

    private static final Logger L = Logger.create(TasksPresenter.class);
    /**
     * Milliseconds after which the refresh spinner is hidden even if no load or error has ended
     * it.
     */
    private static final long REFRESH_TIMEOUT = 5_000;

    private final TasksSyncController mTaskController;
    private final TasksRepo mTaskRepo;
    private final AccountManager mAccountManager;

    private Context mContext;
    /**
     * Records whether the view's showSelectionBar has already run in this selection session, so
     * that it runs once per session. Reset by takeView and hideSelectionBar.
     */
    private boolean mIsSelectionOn;
    private Preferences mPreferences;
    /**
     * Read from preferences in takeView and written back in setCurrentSortType; each load uses its
     * value at that moment.
     */
    private int mCurrentSortType = 0;
    /**
     * Each loadData call emits into this subject, and the pipeline merges it with repository
     * changes.
     */
    private PublishSubject<Boolean> loadDataSubject = PublishSubject.create();
    private Disposable showLoadingIndicatorDisposable;

    @Inject
    TasksPresenter(@Named("application") Context context,
                   TasksSyncController taskController, TasksRepo taskRepo,
                   Preferences preferences,
                   AccountManager accountManager) {
        mContext = context;
        mTaskController = taskController;
        mTaskRepo = taskRepo;
        // Registers this presenter for the repository's syncFinished and handleError callbacks.
        mTaskRepo.setCallback(this);
        mPreferences = preferences;
        mAccountManager = accountManager;
        // The pipeline starts here, before any view is attached, and it lives as long as the
        // presenter's disposables.
        observeData();
    }

    @Override
    public void createNewTask() {
        if (mView != null) {
            mView.showAddTask();
        }
    }

    public int getCurrentSortType() {
        return mCurrentSortType;
    }

    public void setCurrentSortType(int currentSortType) {
        mCurrentSortType = currentSortType;
        mPreferences.setTaskSortType(currentSortType);
    }

    @Override
    public void loadData() {
        loadDataSubject.onNext(true);
    }

    private void observeData() {
        addDisposable(mTaskRepo
            .observeChanges()
            .mergeWith(loadDataSubject)
            .throttleLast(300, TimeUnit.MILLISECONDS)
            .switchMapSingle(ignore -> mTaskRepo.loadData(
                mAccountManager.getSelectedAccountIdExludingCollaborative(), mCurrentSortType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::onError)
                .retry()
                .filter(v -> mView != null)
                .subscribe(this::onTasksLoadComplete, this::onError));
    }

    private void onTasksLoadComplete(List<TaskItem> tasks) {
        // Stores the current time under this preference key on each completed load, before the
        // view check.
        mPreferences.save("pref_task_last_notification__cancel_time", System.currentTimeMillis());

        if (mView == null) {
            return;
        }

        // A finished load ends any refresh spinner and cancels its timeout.
        showLoadingIndicator(false);
        if (tasks.isEmpty()) {
            mView.showNoTasks();
        } else {
            mView.showTasks();
        }
        mView.updateTasksUi(tasks);
    }

    private void onActionSuccessful() {
        // Runs after complete or delete: the selection bar and action mode close, and the list
        // reloads.
        hideSelectionBar();
        loadData();
    }

    private void onError(Throwable error) {
        L.e("onError", error);
        if (mView != null) {
            showLoadingIndicator(false);
            mView.showLoadingTasksError();
        }
    }

    @Override public void onRefresh() {
        // Offline, or without a sync controller, the spinner is just cleared. Otherwise it stays
        // until the next completed load, an error, or the timeout.
        if (Utils.isNetworkConnected(mContext) && mTaskController != null) {
            showLoadingIndicator(true);
            mTaskController.syncTasks();
        } else {
            showLoadingIndicator(false);
        }
    }

    private void showLoadingIndicator(boolean isLoading) {
        // Any earlier timeout is disposed first, so only the latest call decides when the spinner
        // hides. Example: a refresh at 0 s and a load finishing at 2 s dispose the timer and hide
        // the spinner at 2 s; with no load it hides at 5 s.
        if (showLoadingIndicatorDisposable != null) {
            showLoadingIndicatorDisposable.dispose();
        }
        if (isLoading) {
            mView.setLoadingIndicator(true);
            showLoadingIndicatorDisposable = Single.timer(REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    if (mView != null) {
                        mView.setLoadingIndicator(false);
                    }
                });
        } else {
            mView.setLoadingIndicator(false);
        }
    }

    @Override public void openTaskInfo(long taskId) {
        if (mView != null) {
            mView.showTaskInfo(taskId);
        }
    }

    @Override
    public void taskCheckChanged(Set<TaskItem> selectedTasks) {
        // An empty set ends selection mode; otherwise the footer shows the action that getAction
        // chooses.
        if (selectedTasks.size() == 0) {
            hideSelectionBar();
        } else {
            showSelectionBar(getAction(selectedTasks));
        }
    }

    private boolean getAction(Set<TaskItem> selectedTasks) {

        // Returns true as soon as any selected task has getComplete() other than 1. Example: one
        // task with 1 and one with 0 give true; all tasks with 1 give false, which offers
        // reopening.
        for (TaskItem task : selectedTasks) {
            if (task.getComplete() != 1) {
                return true; //next action is mark as complete
            }
        }
        return false;
    }

    @Override
    public void doCompleteIncomplete(Set<TaskItem> selectedTasks, boolean markAsComplete) {
        mTaskRepo.completeOrActivateTasks(selectedTasks, markAsComplete)
            .doOnNext(ignore -> selectedTasks.clear())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(i -> onActionSuccessful(), L::e);
    }

    @Override public void deleteTasks(Set<TaskItem> selectedTasks) {
        // Same flow as doCompleteIncomplete: on success the set is emptied, the selection is
        // hidden and the list reloads; errors are only logged.
        mTaskRepo.deleteTasks(selectedTasks)
            .doOnNext(ignore -> selectedTasks.clear())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(i -> onActionSuccessful(), L::e);
    }

    private void hideSelectionBar() {
        if (mView == null) return;
        mView.updateActionBar(false);
        mView.hideSelectionBar();
        mIsSelectionOn = false;
    }

    private void showSelectionBar(boolean isComplete) {
        if (mView == null) return;
        // The footer and action mode are refreshed on every selection change, while the view's
        // showSelectionBar runs only on the switch into selection.
        mView.updateFooter(isComplete);
        mView.updateActionBar(true);

        if (!mIsSelectionOn) {
            mView.showSelectionBar();
            mIsSelectionOn = true;
        }
    }

    @Override public void syncFinished() {
    }

    /**
     * Each newly attached view starts without a selection bar, with the stored sort type, and with
     * a fresh load request.
     */
    @Override public void takeView(final TaskContract.View view) {
        super.takeView(view);
        mIsSelectionOn = false;
        mCurrentSortType = mPreferences.getTaskSortType();
        loadData();
    }

    /**
     * Errors reported by the repository are handled like load errors: the spinner stops and the
     * error toast appears.
     */
    @Override public void handleError(final int errorCode) {
        if (mView != null) {
            L.e("handleError: " + errorCode);
            showLoadingIndicator(false);
            mView.showLoadingTasksError();
        }
    }
}
