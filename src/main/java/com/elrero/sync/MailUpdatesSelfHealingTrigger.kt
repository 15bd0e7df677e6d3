/*
 * Keeps the mail-updates service alive through a unique periodic job that runs every 15 minutes
 * while a network is connected. Each run binds to MailUpdatesService and asks it to re-check its
 * streaming connections. The binding from the latest good run is kept in a shared static
 * reference, so the service stays bound between runs, and each newer binding releases the one
 * before. cancel removes the job and releases that stored binding.
 */
package com.elrero.sync

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.elrero.logger.logger

import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

class MailUpdatesSelfHealingTrigger(
    appContext: Context,
    params: WorkerParameters
) : Worker(appContext, params) {

    companion object {
        /**
         * Logs under the MailUpdatesService class, so this worker's lines appear among the
         * service's own.
         */
        private val L = logger<MailUpdatesService>()
        private const val WORKER_NAME = "MailUpdatesSelfHealingTrigger"

        /** The one binding kept to hold the service alive between runs; cancel lets it go. */
        private val keptConnection = AtomicReference<ServiceConnection?>()

        /**
         * Fifteen minutes is also the shortest repeat interval WorkManager allows for periodic
         * work.
         */
        private const val MINUTES_EXECUTION_PERIOD = 15L

        fun schedule(ctx: Context) {
            val interval = Duration.ofMinutes(MINUTES_EXECUTION_PERIOD)

            val constraint = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val ensureAliveWorkRequest =
                PeriodicWorkRequestBuilder<MailUpdatesSelfHealingTrigger>(interval)
                    .setConstraints(constraint)
                    .build()

            val workManager = WorkManager.getInstance(ctx)

            // With KEEP, calling schedule again while the job exists leaves the current schedule
            // as it is instead of restarting it.
            workManager.enqueueUniquePeriodicWork(
                WORKER_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                ensureAliveWorkRequest
            )
        }

        fun cancel(ctx: Context) {
            WorkManager.getInstance(ctx).cancelUniqueWork(WORKER_NAME)
            // getAndSet clears the reference in the same step, so a stored binding is handed to
            // unbindService once at most.
            keptConnection.getAndSet(null)?.let { ctx.applicationContext.unbindService(it) }
        }
    }

    override fun doWork(): Result {
        L.d("Self-healing worker started")

        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder?) {
                // An unusable binder releases only this new binding; the binding kept from an
                // earlier run stays in place.
                if (service == null) {
                    L.e("Cannot bind to service: binder is null")
                    applicationContext.unbindService(this)
                    return
                }

                if (service !is MailUpdatesService.Binder) {
                    L.e("Cannot bind to service: binder is not a MailUpdatesService.Binder")
                    applicationContext.unbindService(this)
                    return
                }

                service.checkAllConnectionsAlive()
                // This binding now holds the service alive, so the one from the run before goes.
                keptConnection.getAndSet(this)?.let { applicationContext.unbindService(it) }
            }

            override fun onServiceDisconnected(p0: ComponentName?) {
                //do nothing
            }
        }

        try {
            val intent = Intent(
                applicationContext,
                MailUpdatesService::class.java
            )

            applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (t: Throwable) {
            L.e("Failed to bind to MailUpdatesService service", t)
        }

        // Success is reported as soon as the bind request is made; the check runs later in
        // onServiceConnected, and a bind that throws is only logged.
        return Result.success()
    }
}
