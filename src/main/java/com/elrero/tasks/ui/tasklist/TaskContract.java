/*
 * Declares the two sides of the task-list screen: the View methods the presenter may call and the
 * Presenter methods the view forwards user actions to.
 */
package com.elrero.tasks.ui.tasklist;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;
import com.elrero.core.data.tasks.TaskItem;

import java.util.List;
import java.util.Set;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface TaskContract {

  interface View extends BaseView<Presenter> {

    void setLoadingIndicator(boolean active);

    void updateFooter(boolean isCompleteCountVisible);

    void showTasks();

    void showNoTasks();

    void showLoadingTasksError();

    void showAddTask();

    void showTaskInfo(long taskId);

    void updateActionBar(boolean isSelectionOn);

    void showSelectionBar();

    void hideSelectionBar();

    void updateTasksUi(List<TaskItem> newTasks);
  }

  interface Presenter extends BasePresenter<View> {

    void loadData();

    void createNewTask();

    void openTaskInfo(long taskId);

    /**
     * Receives the full current set of checked tasks, not a single change.
     */
    void taskCheckChanged(Set<TaskItem> checkedTasks);

    void deleteTasks(Set<TaskItem> selectedTasks);

    /**
     * One method serves both actions; markAsComplete picks which state the selected tasks get.
     */
    void doCompleteIncomplete(Set<TaskItem> selectedTasks, boolean markAsComplete);

    void onRefresh();
  }
}
