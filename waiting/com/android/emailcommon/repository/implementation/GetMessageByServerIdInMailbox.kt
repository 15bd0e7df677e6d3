package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Selection

class GetMessageByServerIdInMailbox(
    private val repository: DbMessagesRepositoryImpl,
    private val mailboxId: Long,
    private val serverId: String
) {
    /**
     * Server ids are matched only inside the given mailbox. The same id in another mailbox is not
     * found.
     */
    suspend operator fun invoke(): EmailContent.Message? {
        val selection = Selection.of(
            GetMessageByServerIdInMailboxSelection(
                mailboxId,
                serverId
            )
        )
        return EmailContent.Message.restoreMessageWithSelection(repository.context, selection.filter, selection.argsArray)
    }
}
