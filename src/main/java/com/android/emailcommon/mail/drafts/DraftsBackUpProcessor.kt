package com.android.emailcommon.mail.drafts

/**
 * Backs up and restores the drafts of accounts.
 */
interface DraftsBackUpProcessor {
    /**
     * Backs up the drafts for the given account
     * @param accountId id of the account whose drafts we want to back up
     */
    fun backUpDraftsForAccount(accountId: Long)
    /**
     * Restores the backed-up drafts for the given account
     * @param accountId id of the account whose drafts we want to restore
     */
    fun restoreDraftsForAccount(accountId: Long)

    /**
     * Returns if no drafts are backed up
     * @return true if no drafts are backed up
     */
    fun noMoreBackedUpDrafts(): Boolean
}
