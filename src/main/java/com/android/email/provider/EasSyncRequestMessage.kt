/*
 * Starts an Android framework sync for one account and authority. The extras bundle is built from
 * the mailbox id, and the request is logged before and after.
 */
package com.android.email.provider

import android.accounts.Account
import android.content.ContentResolver
import com.android.emailcommon.provider.Mailbox
import com.elrero.logger.Logger
import com.elrero.util.SensitiveStringUtils

data class EasSyncRequestMessage(private val mAccount: Account, private val mAuthority: String, private val mailboxId: Long) : BaseSyncRequestInterface {

    override fun triggerSync() {
        logger.i("trigger sync for " + mAccount.name)
        // The extras passed to requestSync come from the mailbox id, so the sync request is tied
        // to that mailbox.
        val bundle = Mailbox.createSyncBundle(mailboxId)
        ContentResolver.requestSync(mAccount, mAuthority, bundle)
        // Logs a hash of the account name instead of the name itself, together with the bundle
        // contents.
        logger.i("requestSync getDelayedSyncHandler %s, %s", SensitiveStringUtils.hashOf(mAccount.name), bundle.toString())

    }

    companion object {
        private val logger: Logger = Logger.create(EasSyncRequestMessage::class.java)
    }
}
