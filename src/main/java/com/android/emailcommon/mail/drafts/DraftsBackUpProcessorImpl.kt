/*
 * Forwards back-up and restore for one account to blocking repository calls, and checks for
 * remaining backups across every main account id.
 */
package com.android.emailcommon.mail.drafts

import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbMessagesRepository

/**
 * Backs up and restores drafts through the messages repository.
 */
class DraftsBackUpProcessorImpl(
    private val dbAccountsRepository: DbAccountsRepository,
    private val dbMessagesRepository: DbMessagesRepository
): DraftsBackUpProcessor {

    override fun backUpDraftsForAccount(accountId: Long) {
        dbMessagesRepository.backUpDraftsBlocking(accountId)
    }

    override fun restoreDraftsForAccount(accountId: Long) {
        dbMessagesRepository.restoreBackupDraftsBlocking(accountId)
    }

    override fun noMoreBackedUpDrafts(): Boolean {
        return !hasMoreBackedUpDrafts()
    }

    private fun hasMoreBackedUpDrafts(): Boolean {
        // The any call stops at the first main account with backed-up drafts; an empty id list
        // gives false, so noMoreBackedUpDrafts returns true.
        return dbAccountsRepository.getMainAccountsIds().any {
            dbMessagesRepository.hasBackupedDraftsBlocking(it)
        }
    }


}
