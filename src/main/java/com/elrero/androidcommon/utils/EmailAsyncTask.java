package com.elrero.androidcommon.utils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Background work whose result is delivered on the main thread, unless it was cancelled first.
 * A task given a {@link Tracker} is cancelled with the other tasks of that tracker.
 */
public abstract class EmailAsyncTask<Params, Progress, Result> {

    /** The tasks a screen started, so that they can be stopped when the screen goes away. */
    public static class Tracker {
        private final List<EmailAsyncTask<?, ?, ?>> mTasks = new ArrayList<>();

        synchronized void add(EmailAsyncTask<?, ?, ?> task) {
            mTasks.add(task);
        }

        synchronized void remove(EmailAsyncTask<?, ?, ?> task) {
            mTasks.remove(task);
        }

        /** Cancels all tracked tasks, interrupting those that run. */
        public synchronized void cancellAllInterrupt() {
            for (EmailAsyncTask<?, ?, ?> task : mTasks) {
                task.cancel(true);
            }
            mTasks.clear();
        }
    }

    private final Tracker mTracker;

    private final AsyncTask<Params, Progress, Result> mTask = new AsyncTask<Params, Progress, Result>() {
        @Override
        @SafeVarargs
        protected final Result doInBackground(Params... params) {
            return EmailAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            untrack();
            onSuccess(result);
        }

        @Override
        protected void onCancelled(Result result) {
            untrack();
        }
    };

    public EmailAsyncTask(Tracker tracker) {
        mTracker = tracker;
        if (tracker != null) {
            tracker.add(this);
        }
    }

    private void untrack() {
        if (mTracker != null) {
            mTracker.remove(this);
        }
    }

    protected abstract Result doInBackground(Params... params);

    /** Called on the main thread with the result of a task that was not cancelled. */
    protected void onSuccess(Result result) {
    }

    @SafeVarargs
    public final EmailAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }

    public final void cancel(boolean mayInterruptIfRunning) {
        mTask.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mTask.isCancelled();
    }

    /** Runs {@code work} beside other background work. */
    public static void runAsyncParallel(Runnable work) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(work);
    }
}
