package com.elrero.androidcommon.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/** Runs work off the main thread. */
public final class AsyncUtils {

    private AsyncUtils() {
    }

    /** Runs {@code work} on the given executor. */
    public static void runAsync(Runnable work, Executor executor) {
        executor.execute(work);
    }

    /** Runs {@code work} beside other work. */
    public static void executeParallel(Runnable work) {
        EmailAsyncTask.runAsyncParallel(work);
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, Executor executor, P... params) {
        task.executeOnExecutor(executor, params);
    }

    /** Cancels the task, interrupting it if it runs; a null task is ignored. */
    public static void cancelTaskInterrupt(EmailAsyncTask<?, ?, ?> task) {
        if (task != null) {
            task.cancel(true);
        }
    }
}
