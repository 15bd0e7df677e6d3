package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private class MailboxesForAccountsListSelection(private val mailboxType: MailboxType, private val accountsIds: List<Long?>) : Function0<Query> {

    override fun invoke(): Query {
        val typeQuery: Query = Selection.eq("type", mailboxType.dbType)
        // One mailbox type across several accounts; accountsIds may hold nulls, which reach isIn
        // unchanged.
        val idsQuery: Query = Selection.isIn("accountKey", accountsIds)
        val selection: Query = Selection.and(typeQuery, idsQuery)
        return selection
    }
}
