package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private class MailboxForMessageSelection(private val messageId: Long) : Function0<Query> {

    /**
     * Matches the mailbox whose _id is the mailboxKey of Message row messageId; nothing if no such
     * message.
     */
    override fun invoke(): Query = Selection.isInSubQuery("_id", "Message", "mailboxKey", Selection.eq("_id", messageId))
}
