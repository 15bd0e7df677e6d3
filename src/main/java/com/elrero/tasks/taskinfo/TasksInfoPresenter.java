/*
 * Drives the task-info screen: it loads one task when a view attaches and turns the view's edit,
 * delete, complete and activate requests into repository calls. Repository work runs on the io
 * scheduler, and each subscription is handed to addDisposable from the base presenter. The task id
 * to load is read from the attached view, so loading can only start once takeView has stored that
 * view. Delete reports to the view only after the repository call succeeds, while complete and
 * activate update the view first and write in the background.
 */
package com.elrero.tasks.taskinfo;

import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.mvp.BasePresenterImpl;
import com.elrero.core.data.tasks.TaskItem;
import com.elrero.core.data.tasks.TasksRepo;
import com.elrero.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

@LibraryScope
public class TasksInfoPresenter extends BasePresenterImpl<TaskInfoContract.View> implements
        TaskInfoContract.Presenter, TasksRepo.SyncCallback {

    private static final Logger L = Logger.create(TasksInfoPresenter.class);
    private final TasksRepo mTaskRepo;

    @Inject
    TasksInfoPresenter(TasksRepo taskRepo) {
        mTaskRepo = taskRepo;
    }

    @Override
    public void editTask() {
        postToView(TaskInfoContract.View::showEditTask);
    }

    @Override
    public void deleteTask(long taskId) {
        // The view is told the task is gone only after the delete succeeds, observed on the main
        // thread; a failure is only logged.
        addDisposable(mTaskRepo.delete(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> postToView(view -> view.showTaskDeleted(taskId)), L::e));
    }

    @Override
    public void completeTask(long taskId) {
        // The view changes before the repository write, which runs on io with its result ignored
        // and any error only logged.
        postToView(TaskInfoContract.View::showTaskMarkedComplete);
        addDisposable(mTaskRepo.markTaskCompleteForId(taskId)
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {}, L::e));
    }

    @Override
    public void activateTask(long taskId) {
        postToView(TaskInfoContract.View::showTaskMarkedActive);
        addDisposable(mTaskRepo.markTaskActivatedForId(taskId)
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {}, L::e));
    }

    @Override
    public void handleError(int errorCode) {
        postToView(view -> view.showError(errorCode));
    }

    @Override
    public void syncFinished() {

    }

    private void loadTask() {
        if (mView != null) {
            addDisposable(mTaskRepo.loadTask(mView.getTaskId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSuccess, e -> onError()));
        }
    }

    private void onSuccess(TaskItem task) {
        postToView(view -> view.initView(task));
    }

    private void onError() {
        postToView(TaskInfoContract.View::showMissingTask);
    }

    @Override
    public void takeView(TaskInfoContract.View view) {
        // super.takeView must come first so loadTask finds mView set and can read its task id.
        super.takeView(view);
        loadTask();
    }
}
