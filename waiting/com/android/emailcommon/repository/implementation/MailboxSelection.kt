package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

internal class MailboxSelection(private val mailboxId: Long) : () -> Query {
    /**
     * Matches every message in the given mailbox, regardless of account.
     */
    override fun invoke(): Query = Selection.eq("mailboxKey", mailboxId)
}
