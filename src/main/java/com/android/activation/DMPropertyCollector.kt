/*
 * Reports the shared and delegated mailbox counts to analytics. Each count comes from its own
 * repository query on every getProperties call.
 */
package com.android.activation

import com.android.emailcommon.repository.DbAccountsRepository
import com.elrero.analytic.PropertiesCollector
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Represents the source for shared and delegated mailbox properties that are intended to be sent into analytics system.
 */
open class DMPropertyCollector @Inject constructor(
    private val dbAccountsRepository: DbAccountsRepository,
) : PropertiesCollector {

    /**
     * The two counts come from separate queries, so they are not read from one consistent
     * snapshot.
     */
    override fun getProperties(): Map<String, Any> {
        return mapOf(
            SHARED_MAILBOXES_COUNT to getSharedAccountsCount(),
            DELEGATED_MAILBOXES_COUNT to getDelegatedAccountsCount()
        )
    }

    /**
     * runBlocking blocks the calling thread until the repository count completes, so getProperties
     * should be called off the main thread.
     */
    private fun getSharedAccountsCount(): Int {
        return runBlocking {
            dbAccountsRepository.countSharedAccounts()
        }.toInt()
    }

    private fun getDelegatedAccountsCount(): Int {
        return runBlocking {
            dbAccountsRepository.countDelegatedAccounts()
        }.toInt()
    }

    companion object {
        private const val SHARED_MAILBOXES_COUNT = "Shared Mailbox count"
        private const val DELEGATED_MAILBOXES_COUNT = "Delegated Mailbox count"
    }
}
