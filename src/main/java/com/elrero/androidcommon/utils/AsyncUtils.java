package com.elrero.androidcommon.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Runs work off the main thread. */
public final class AsyncUtils {

    private static final Executor SERIAL = Executors.newSingleThreadExecutor();

    private AsyncUtils() {
    }

    /** Runs {@code work} after the work given before it, one at a time. */
    public static void runAsync(Runnable work) {
        SERIAL.execute(work);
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
