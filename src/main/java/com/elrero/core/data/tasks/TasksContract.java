package com.elrero.core.data.tasks;

import android.net.Uri;

/** Where the tasks live: the task table of the tasks provider. */
public final class TasksContract {
    private TasksContract() { }

    public static final class Task {
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrero.tasks/tasks");

        private Task() { }
    }
}
