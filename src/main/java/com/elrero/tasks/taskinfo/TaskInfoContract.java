/*
 * Pairs the task-detail view and presenter: the presenter acts on a task id (edit, delete, mark
 * complete or active) and answers through the view's show methods, while initView receives the
 * loaded TaskItem.
 */
package com.elrero.tasks.taskinfo;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;
import com.elrero.core.data.tasks.TaskItem;

public interface TaskInfoContract {

    interface View extends BaseView<Presenter> {

        void showMissingTask();

        void initView(TaskItem taskItem);

        long getTaskId();

        void showError(int messageId);

        void showEditTask();

        void showTaskDeleted(long taskId);

        void showTaskMarkedComplete();

        void showTaskMarkedActive();

    }

    interface Presenter extends BasePresenter<View> {

        void editTask();

        void deleteTask(long mTaskId);

        void completeTask(long mTaskId);

        void activateTask(long taskId);
    }
}
