package com.elrero.sync.trigger

import kotlinx.coroutines.CoroutineScope

interface DMSyncTrigger {
  /**
   * followupSync defaults to None, so a caller that only starts the periodic components queues no
   * extra delegated mailbox sync.
   */
  fun initPeriodicSyncComponents(scope: CoroutineScope, followupSync: FollowupSync = FollowupSync.None)

  fun launchAllEwsMailboxesUpdate()

  /**
   * Syncs the delegated mailbox with the given address together with its sub folders.
   */
  fun launchFullDelegatedMailboxUpdate(emailAddress: String, isSyncManual: Boolean)

  /**
   * Uses DMSyncWorker with appropriate properties which then syncs a single mailbox
   * with input ServerId
   */
  fun launchSingleFolderUpdate(serverId: String, isSyncManual: Boolean)
  fun sendPendingEmails()
}
