/*
 * Runs delegated-calendar folder sync as a WorkManager job that reschedules itself, so each
 * successful run queues the next one five minutes later. Every request uses one unique work name
 * with REPLACE, and a tag marks whether the request came from the periodic chain or from
 * forceRefresh. start asks shouldIgnoreSyncRequest before it enqueues anything. doWork then syncs
 * and either calls start again or calls stop, which cancels the unique work and ends the chain. A
 * finished sync is announced through a local broadcast.
 */
package com.elrero.android.emailplus.ews.sync

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.di.CalendarComponent
import com.elrero.ews.usecase.DCUseCase
import com.elrero.logger.Logger
import java.util.concurrent.TimeUnit

class PeriodicFoldersSyncWork(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Syncs delegated calendar folders and schedules the next periodic run.
     * Stops the worker when there are no folders to sync or the feature is disabled.
     */
    override fun doWork(): Result {
        logger.i("start sync")
        val dcuc = Holder.get(CalendarComponent::class.java).syncEventUseCase()
        // Both conditions must hold. Otherwise the chain is cancelled and no next run is queued,
        // so sync resumes only after a later forceRefresh or a periodic start.
        if (dcuc.hasFoldersToSync() && Holder.get(CommonComponent::class.java).preferences().supportCalendarDelegation()) {
            DCUseCase.setNeedToRefresh(true)
            // Blocks this worker thread until the server check ends. A non-null value from the
            // blocking call is logged as the check's error, and the run carries on.
            dcuc.checkForChangesOnServer(context).blockingGet()
                .apply {
                    if (this != null)
                        logger.e("doWork", this)
                }
            // runAttemptCount starts at 0. With MAX_RETRY_COUNT 2, attempts 0 and 1 may retry and
            // attempt 2 falls through, so a request runs at most three times. While retrying, the
            // refresh flag stays true and no next periodic run is queued.
            if (dcuc.checkIfNeedToRetrySync(context) && runAttemptCount < MAX_RETRY_COUNT) return Result.retry()
            DCUseCase.setNeedToRefresh(false)
            // Queues the next run five minutes out under the periodic tag, which
            // shouldIgnoreSyncRequest never blocks.
            start(applicationContext, REPEAT_INTERVAL, TAG_PERIODIC)
            logger.i("end sync")
            notifySyncFinished()
        } else {
            logger.i("No folders to sync, or feature is disabled. Stop worker.")
            stop(applicationContext)
        }
        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        logger.d("onStopped")
    }

    /**
     * sendBroadcastSync hands the intent to registered receivers before it returns, so listeners
     * are done by the time doWork returns.
     */
    private fun notifySyncFinished() {
        LocalBroadcastManager
            .getInstance(applicationContext)
            .sendBroadcastSync(Intent(BROADCAST_SYNC_FINISHED_ACTION))
    }

    companion object {
        val SYNC_TAG: String = javaClass.name
        val TAG_FORCE_REFRESH = SYNC_TAG + "force_refresh"
        val TAG_PERIODIC = SYNC_TAG + "periodic"

        //  Action to broadcast when folder/event sync finished
        const val BROADCAST_SYNC_FINISHED_ACTION = "PeriodicFoldersSyncWork Finished Sync"

        //  We will try to sync again up to 2 (MAX_RETRY_COUNT) times
        private const val MAX_RETRY_COUNT = 2

        //  Sync interval in minutes
        const val REPEAT_INTERVAL = 5L

        private val logger = Logger.create(PeriodicFoldersSyncWork::class.java)

        /**
         * A zero delay lets the run start as soon as the network constraint is met. The request is
         * dropped while a periodic run is running, or while another forced run is running or
         * enqueued.
         */
        fun forceRefresh(context: Context?) {
            start(context, 0, TAG_FORCE_REFRESH)
        }

        fun stop(context: Context) {
            logger.i("stop")
            val workManager = WorkManager.getInstance(context)
            // Cancels whichever request holds the shared name, periodic or forced.
            workManager.cancelUniqueWork(SYNC_TAG)
        }

        private fun shouldIgnoreSyncRequest(
            workManager: WorkManager,
            requestingTag: String
        ): Boolean {
            // If it's a periodic sync, then sync should happen independently.
            if (TAG_PERIODIC == requestingTag) return false
            // A periodic run that is only enqueued, still inside its five-minute delay, does not
            // block a forced request. The forced request replaces it, and the forced run's own
            // doWork then queues the next periodic run.
            val result = workManager.getWorkInfosForUniqueWork(SYNC_TAG)
            try {
                // get() blocks on the WorkManager query. If it throws, the error is logged and the
                // request goes ahead.
                result.get().forEach {
                    if (it.state == WorkInfo.State.RUNNING && it.tags.contains(TAG_PERIODIC)) {
                        logger.i("Periodic sync is running")
                        return true
                    } else if ((it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED) &&
                        it.tags.contains(TAG_FORCE_REFRESH)
                    ) {
                        logger.i("Initial/Force sync is running or enqueued")
                        return true
                    }
                }
            } catch (e: Exception) {
                logger.e("shouldIgnoreSyncRequest", e)
            }
            return false
        }

        /**
         * Synchronized so that the check and the enqueue of one call do not interleave with
         * another start call in this process.
         */
        @Synchronized
        private fun start(context: Context?, delay: Long, tag: String) {
            // Needs a non-null context, and forceRefresh passes its argument through unchanged.
            val workManager = WorkManager.getInstance(context!!)
            if (shouldIgnoreSyncRequest(workManager, tag)) {
                logger.i("Cancel request")
                return
            }
            logger.i("Request sync with delay $delay")
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // The delay is in minutes. The job runs only with a connected network, and a retry()
            // result is rescheduled with linear backoff.
            OneTimeWorkRequestBuilder<PeriodicFoldersSyncWork>()
                .setInitialDelay(delay, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 0, TimeUnit.MILLISECONDS)
                .addTag(tag)
                .build()
                .apply {
                    // REPLACE cancels any pending or running request under the shared name, so
                    // only the newest request remains.
                    workManager.enqueueUniqueWork(SYNC_TAG, ExistingWorkPolicy.REPLACE, this)
                }
        }
    }
}
