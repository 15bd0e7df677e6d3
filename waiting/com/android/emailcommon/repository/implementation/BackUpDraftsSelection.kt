package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Selection building a query filtering drafts messages
 */
internal class BackUpDraftsSelection(private val accountId: Long, private val draftMailboxesIds: List<String>) : () -> Query {
    /**
     * Both must hold: this account's messages, and only those in a listed draft mailbox.
     */
    override fun invoke(): Query = Selection.and(
        Selection.eq("accountKey", accountId),
        Selection.isIn("mailboxKey", draftMailboxesIds)
    )
}
