/*
 * Starts a full delegated-mailbox update for an account, then records and publishes the mailbox's
 * new sync status. The mailbox is loaded by id first. If that row is missing or the account is
 * null, the call does nothing and reports nothing.
 */
package com.android.email.provider

import android.content.Context
import com.android.email.di.EmailComponent
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.service.EmailServiceStatus
import com.android.mail.providers.UIProvider
import com.elrero.androidcommon.di.Holder
import com.elrero.logger.Logger
import com.elrero.sync.trigger.DMSyncTrigger

data class EwsSyncRequestMessage(private val context: Context, private val mailboxId: Long, private val account: Account?) : BaseSyncRequestInterface {

    override fun triggerSync() {

        // A null result means no mailbox exists for this id, and the request is then dropped
        // without logging.
        val mailbox = Mailbox.restoreMailboxWithId(context, mailboxId)
        if (mailbox != null) {
            if (account != null) {
                logger.i("trigger sync for " + account.emailAddress)
                // The trigger is looked up from the EmailComponent in Holder on every call rather
                // than stored.
                val syncTrigger: DMSyncTrigger = Holder.get(EmailComponent::class.java).dmSyncTrigger()
                syncTrigger.launchFullDelegatedMailboxUpdate(account.emailAddress, false);
                // The same status code 4 is written here and packed into the UI sync value below,
                // so both should change together.
                mailbox.updateSyncStatus(context, 4)

                val statusValue = UIProvider.createSyncValue(4, 0)
                val syncBundle = EmailProvider.createSyncExtras(mailbox)
                // Publishes the status for this mailbox id through the content resolver, using
                // extras built from the restored mailbox.
                EmailServiceStatus.syncMailboxStatus(context.contentResolver, syncBundle, mailbox.id, 1, 0, statusValue)
            }
        }
    }

    companion object {
        private val logger: Logger = Logger.create(EwsSyncRequestMessage::class.java)
    }
}
