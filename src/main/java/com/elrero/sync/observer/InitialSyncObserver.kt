package com.elrero.sync.observer

import com.android.emailcommon.provider.Account

/**
 * Provides functions to update and track the state of sync during onboarding
 */
interface InitialSyncObserver {
  /**
   * During first time sync of the account we keep track of which mailboxes have completed Initial Sync.
   */
  fun createInitialSyncMailboxMap(accountId: Long)

  /**
   * Starts tracking calendar initial sync for this mailbox of the account, to be ended by
   * notifyCalendarSyncFinished.
   */
  fun initCalendarSyncTrack(accountId: Long, mailboxId: Long)

  /**
   * For onboarding we need to track when calendar sync is completed.
   */
  fun notifyCalendarSyncFinished(accountId: Long, mailboxId: Long)

  fun notifySyncIsDone()

  fun setSyncOnForSecondaryAccounts(account: Account)

  /**
   * Answers per account whether its initial sync has reached the point where completion should be
   * reported.
   */
  fun shouldNotifyInitialSyncFinished(accountId: Long): Boolean

  /**
   * During first time sync of the account we keep track of which mailboxes have completed Initial Sync.
   */
  fun updateSyncedMailboxesList(accountId: Long, mailboxId: Long)
}
