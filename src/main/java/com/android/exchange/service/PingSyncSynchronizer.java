/*
 * Keeps a ping thread per account id: pushModify starts one unless the recorded thread is alive,
 * and each thread waits its delay, then repeats EasPing while the result is non-negative and the
 * thread is not interrupted. When a loop ends on its own it schedules a retry through
 * RequestPingJobService, and each thread removes its own map entry as it exits. All map access
 * goes through this object's monitor; stopAllPings interrupts the threads and empties the map.
 */
package com.android.exchange.service;

import com.android.email.SyncWatcher;
import com.android.emailcommon.provider.Account;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.eas.EasPing;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one push (Ping) loop per account of EasService. A loop pings until the push is stopped;
 * after a failure it ends and schedules a later restart through RequestPingJobService.
 */
public class PingSyncSynchronizer {
    private static final Logger L = Logger.create(PingSyncSynchronizer.class);
    /**
     * Heartbeat handed to EasPing, in seconds: 480.
     */
    private static final long HEARTBEAT_SECONDS = 8 * 60;
    /**
     * Five minutes, the retry delay after an ordinary failure.
     */
    private static final long RETRY_DELAY_MS = 5 * 60 * 1000;

    private final EasService mService;
    private final SyncWatcher mSyncWatcher;
    private final SyncBlocker mSyncBlocker;
    private final Map<Long, Thread> mPings = new HashMap<>();

    public PingSyncSynchronizer(EasService service, SyncWatcher syncWatcher, SyncBlocker blocker,
            PersistentStorage persistentStorage) {
        mService = service;
        mSyncWatcher = syncWatcher;
        mSyncBlocker = blocker;
    }

    /** Starts the account's push loop after delayMs, unless one runs already. */
    public synchronized void pushModify(final Account account, final long delayMs) {
        final Thread running = mPings.get(account.mId);
        // A dead thread still in the map is replaced instead of blocking push.
        if (running != null && running.isAlive()) {
            return;
        }
        final Thread thread = new Thread(() -> pingLoop(account, delayMs), "Ping-" + account.mId);
        // Recorded before start, so the thread's own removal in pingLoop cannot run before its
        // entry exists.
        mPings.put(account.mId, thread);
        thread.start();
    }

    private void pingLoop(final Account account, final long delayMs) {
        try {
            // An interrupt during the delay ends the loop through the catch, with no retry
            // scheduled.
            Thread.sleep(delayMs);
            int result;
            do {
                // The watcher brackets each ping, and stop runs even when the ping throws.
                mSyncWatcher.start();
                try {
                    result = new EasPing(mService, account, HEARTBEAT_SECONDS).performOperation();
                } finally {
                    mSyncWatcher.stop();
                }
            } while (result >= 0 && !Thread.currentThread().isInterrupted());
            // A retry is scheduled only when the loop was not stopped, and skipped after an
            // initialization failure unless sync is blocked. Example: blocked until 90 s from now
            // gives a retry of 90000 ms; a time already past gives 0.
            if (!Thread.currentThread().isInterrupted()
                    && (result != EasPing.RESULT_INITIALIZATION_FAILURE || mSyncBlocker.isSyncBlocked())) {
                final long retry = mSyncBlocker.isSyncBlocked()
                        ? Math.max(mSyncBlocker.retrySyncAtMillis() - System.currentTimeMillis(), 0)
                        : RETRY_DELAY_MS;
                L.w("Ping of account " + account.mId + " ended with " + result);
                RequestPingJobService.scheduleRequestPing(mService, account.mEmailAddress, retry);
            }
        } catch (InterruptedException e) {
            L.d("Ping of account " + account.mId + " stopped");
        } finally {
            synchronized (this) {
                // The two-argument remove deletes the entry only while it still maps to this
                // thread, so a newer thread started for the same account stays recorded.
                mPings.remove(account.mId, Thread.currentThread());
            }
        }
    }

    public synchronized void stopAllPings() {
        // Interrupting is what ends the loops: the do-while checks the flag between pings and the
        // initial sleep throws.
        for (Thread thread : mPings.values()) {
            thread.interrupt();
        }
        // Cleared at once, so pushModify may start new threads while the interrupted ones are
        // still finishing.
        mPings.clear();
    }
}
