/*
 * Runs app configuration as a WorkManager job. startActivation stores the config Bundle in a
 * static DestructiveStorage shared by all workers and enqueues one uniquely named request. doWork
 * later reads that Bundle, hands it to the activator, clears or shows a failure notification and
 * returns the result type and message as output data. The Bundle travels through that storage, not
 * the request's input data, so createWorkerRequest must run before doWork reads it. Under the KEEP
 * policy, a request enqueued while one is pending is discarded, although its Bundle has already
 * been passed to storage.
 */
package com.android.activation

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.android.app.AppComponent
import com.android.email.NotificationController
import com.android.email.activity.Welcome
import com.android.email.di.EmailComponent
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.R
import com.elrero.core.util.CompatUtils
import com.elrero.core.util.NotificationHelper
import com.elrero.logger.Logger
import com.elrero.util.DestructiveStorage
import kotlin.jvm.JvmStatic

class ActivationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * These dependencies are resolved from Holder when WorkManager constructs the worker, so the
     * components must be available before any activation runs.
     */
    private val activator = Holder.get<AppComponent>().activator()

    private val channelsHelper =
        Holder.get<CommonComponent>().notificationChannelsHelper()

    private val notificationController =
        Holder.get<EmailComponent>().notificationController()

    /**
     * Supplies the foreground notification WorkManager can ask for when running this expedited
     * request. Channels are initialized first because the builder targets a named channel that
     * must already exist.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        val context = applicationContext
        channelsHelper.initializeChannelsIfNeed(context)

        val builder = NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_DEFAULT")
            .setContentTitle(context.getString(R.string.loading))
            .setContentText(context.getString(com.elrero.core.R.string.getting_config_from_mi))
            .setSmallIcon(R.drawable.ic_sync_white_24dp)
            .setProgress(0, 0, true)
        // The short-service foreground type is passed only on platforms where CompatUtils reports
        // Upside Down Cake support; elsewhere 0 means no specific type.
        val foregroundInfo = ForegroundInfo(
            CONFIGURATION_NOTIFICATION_ID,
            builder.build(),
            if (CompatUtils.isUpsideDownCakeCompatible()) ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE else 0
        )
        // The info is built synchronously, so an already-completed future is returned.
        return Futures.immediateFuture(foregroundInfo)
    }

    /**
     * Passes the stored config to Activator and reports the result.
     */
    override fun doWork(): Result {
        L.e("doWork")

        // Falls back to an empty Bundle when nothing is stored, so the activator always receives a
        // non-null config.
        val config = activationConfig.get() ?: Bundle.EMPTY
        val activationResult = activator.handleConfig(config)

        // Any earlier failure notification is cleared on every run, so a success removes a stale
        // error and a new failure replaces it rather than stacking.
        notificationController.cancelPrimaryAccountConfigFailedNotification(CONFIGURATION_FAILED_NOTIFICATION_ID)
        if (activationResult.type == Activator.ActivationResult.ResultType.FAILURE) {
            // Uses the notification ID as the request code, and the intent reopens Welcome when
            // tapped; FLAG_IMMUTABLE keeps the intent from being altered by the receiver.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                CONFIGURATION_FAILED_NOTIFICATION_ID,
                Welcome.createStartIntent(applicationContext),
                PendingIntent.FLAG_IMMUTABLE
            )
            channelsHelper.showNotification(
                CONFIGURATION_FAILED_NOTIFICATION_ID,
                NotificationCompat.Builder(applicationContext, "NOTIFICATION_CHANNEL_DEFAULT")
                    .setContentText(activationResult.message)
                    .setContentTitle(applicationContext.getString(com.elrero.core.R.string.title_configuration_failed))
                    .setSmallIcon(com.elrero.core.R.drawable.ic_error_black_24dp)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build()
            )
        }

        // The worker reports success even when activation failed, so callers must read
        // KEY_RESULT_TYPE to tell the outcomes apart.
        return Result.success(
            workDataOf(
                KEY_RESULT_TYPE to activationResult.type.name,
                KEY_RESULT_ERROR_MESSAGE to activationResult.message
            )
        )
    }

    companion object {
        const val KEY_RESULT_TYPE = "KEY_RESULT_TYPE"
        const val KEY_RESULT_ERROR_MESSAGE = "KEY_RESULT_ERROR_MESSAGE"

        /**
         * JvmStatic exposes a static getter so Java callers can read this key without the
         * Companion reference.
         */
        @JvmStatic
        val EXTRA_CONFIG = "config"

        private const val CONFIGURATION_NOTIFICATION_ID = 100
        private const val CONFIGURATION_FAILED_NOTIFICATION_ID = 101
        private val L: Logger = Logger.create(ActivationWorker::class.java)

        /**
         * Companion-level, so it carries the config from createWorkerRequest on the caller's side
         * to doWork in the worker instance.
         */
        private val activationConfig = DestructiveStorage<Bundle>()
        @VisibleForTesting
        val activationConfigForTest = activationConfig

        /**
         * Initiates activation process.
         *
         * @param context Some Android Context
         * @param appRestrictionsDelegate app restriction delegate instance
         */
        @JvmStatic
        fun requestConfig(
            context: Context,
            appRestrictionsDelegate: AppRestrictionsDelegate
        ) {
            // The delegate's config may be null; startActivation replaces null with an empty
            // Bundle.
            val config = appRestrictionsDelegate.config
            startActivation(context, config)
        }

        /**
         * Initiates TestApp configuration process.
         *
         * @param context Some Android Context
         */
        @JvmStatic
        fun requestTestAppConfig(context: Context) {
            // Only sends a broadcast and does not enqueue work itself.
            context.sendBroadcast(Intent("com.elrero.appconnect.action.REQUEST_APP_CONFIG"))
        }

        /**
         * Stores the config as a side effect before building the request. If the expedited quota
         * is exhausted, RUN_AS_NON_EXPEDITED lets the job run as regular work instead of being
         * rejected.
         */
        fun createWorkerRequest(config: Bundle): OneTimeWorkRequest {
            activationConfig.set(config)
            val work = OneTimeWorkRequest.Builder(ActivationWorker::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
            return work
        }

        /**
         * Initiates activation process.
         *
         * @param context    Some Android Context
         * @param config     Bundle with app config data
         * @return the Operation corresponding to enqueuing of work request
         */
        @JvmStatic
        fun startActivation(context: Context, config: Bundle?): Operation {
            val work = createWorkerRequest(config ?: Bundle.EMPTY)
            // The class's simple name serves as the unique work name, and KEEP leaves an existing
            // pending or running job in place.
            return WorkManager.getInstance(context).enqueueUniqueWork(
                ActivationWorker::class.simpleName!!,
                ExistingWorkPolicy.KEEP,
                work
            )
        }
    }
}
