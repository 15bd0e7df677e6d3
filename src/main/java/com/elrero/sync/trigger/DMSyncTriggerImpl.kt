/*
 * Queues mail sync and outgoing-mail jobs with WorkManager. Each public launch method builds
 * DMSyncWorker arguments with the companion factories and hands them to launchWorker. launchWorker
 * enqueues a one-time request that needs a connected network, under one unique chain named after
 * the worker class, so sync requests run one after another. initPeriodicSyncComponents starts the
 * MailUpdatesService components first, then may queue a follow-up delegated-mailbox sync. Sending
 * pending mail uses its own chain, so it does not wait behind sync work.
 */
package com.elrero.sync.trigger

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.elrero.ews.EwsSendMailWorker
import com.elrero.sync.DMSyncWorker
import com.elrero.sync.DMSyncWorker.Args
import com.elrero.sync.MailUpdatesService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class DMSyncTriggerImpl(context: Context) : DMSyncTrigger {

  private val appContext = context.applicationContext

  override fun initPeriodicSyncComponents(scope: CoroutineScope, followupSync: FollowupSync) {
    MailUpdatesService.launchOrStopAllComponents(scope, appContext)
    // None queues no follow-up; only the two delegated-mailbox cases add a sync after the
    // components start.
    if (followupSync != FollowupSync.None)
      if (followupSync is FollowupSync.AllDelegatedMailboxes)
        launchAllEwsMailboxesUpdate()
      else if (followupSync is FollowupSync.SingleDelegatedMailbox)
        launchFullDelegatedMailboxUpdate(followupSync.email, followupSync.isManual)
  }

  override fun launchAllEwsMailboxesUpdate() {
    launchWorker(TotalSyncWorkName, makeArgsAllMailboxesUpdate())
  }

  override fun launchSingleFolderUpdate(serverId: String, isSyncManual: Boolean) {
    launchWorker(
      singleMailboxSyncWorkName(serverId),
      makeArgsSingleMailboxUpdate(serverId, isSyncManual)
    )
  }

  override fun launchFullDelegatedMailboxUpdate(emailAddress: String, isSyncManual: Boolean) {
    launchWorker(
      mailboxWithSubFoldersSyncWorkName(emailAddress),
      makeArgsFullDelegatedMailboxUpdate(emailAddress, isSyncManual)
    )
  }

  override fun sendPendingEmails() {
    // With linear backoff, each retry waits 30 s times the attempt count, for example 90 s on the
    // third attempt.
    val request = OneTimeWorkRequestBuilder<EwsSendMailWorker>()
      .setConstraints(
        Constraints.Builder()
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build()
      )
      .setBackoffCriteria(BackoffPolicy.LINEAR, BACKOFF_DELAY, TimeUnit.SECONDS)
      .build()

    // APPEND_OR_REPLACE puts the request after any pending send, but replaces a chain that failed
    // or was cancelled so it does not inherit that failure.
    WorkManager.getInstance(appContext)
      .enqueueUniqueWork(
        SendEmailWorkName,
        ExistingWorkPolicy.APPEND_OR_REPLACE, request
      )
  }

  // All sync requests are chained under the worker's class name as unique work name.
  private fun launchWorker(
    name: String, args: Args,
  ) {
    // If the expedited quota is used up, the request still runs as normal work.
    val request = OneTimeWorkRequestBuilder<DMSyncWorker>()
      .setInputData(args.toInputData())
      .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
      .setConstraints(
        Constraints.Builder()
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build()
      )
      .setBackoffCriteria(BackoffPolicy.LINEAR, BACKOFF_DELAY, TimeUnit.SECONDS)
      .build()

    // Every sync type shares this one chain.
    WorkManager.getInstance(appContext)
      .enqueueUniqueWork(
        DMSyncWorker::class.simpleName!!,
        ExistingWorkPolicy.APPEND_OR_REPLACE, request
      )
  }

  companion object {
    /**
     * Seconds, matching the TimeUnit passed to the backoff.
     */
    private const val BACKOFF_DELAY = 30L
    private const val TotalSyncWorkName = "EwsSyncTrigger-TotalSync"
    private const val SendEmailWorkName = "EwsSendEmail"

    private fun singleMailboxSyncWorkName(serverId: String) =
      "EwsSyncTrigger-SingleMailbox-$serverId"

    private fun mailboxWithSubFoldersSyncWorkName(emailAddress: String) =
      "EwsSyncTrigger-MailboxWithSubFolders-$emailAddress"

    fun makeArgsFullDelegatedMailboxUpdate(emailAddress: String, isSyncManual: Boolean): Args =
      Args(Args.MailboxesToSync.FullDelegatedMailboxAccount(emailAddress), isSyncManual)

    fun makeArgsSingleMailboxUpdate(serverId: String, isSyncManual: Boolean): Args =
      Args(Args.MailboxesToSync.OneMailbox(serverId), isSyncManual)

    /**
     * A full sync of all mailboxes is never marked manual.
     */
    fun makeArgsAllMailboxesUpdate(): Args = Args(Args.MailboxesToSync.All, false)
  }
}
