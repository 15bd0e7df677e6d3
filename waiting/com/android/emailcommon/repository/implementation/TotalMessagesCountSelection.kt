package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private class TotalMessagesCountSelection(private val mailboxType: MailboxType, private val accountsIds: List<Long>) : Function0<Query> {

    override fun invoke(): Query {
        // Same shape as MailboxesForAccountsListSelection but with non-null ids: one mailbox type,
        // any listed account.
        val modeQuery: Query = Selection.eq("type", mailboxType.dbType)
        val idsQuery: Query = Selection.isIn("accountKey", accountsIds)
        val selection: Query = Selection.and(modeQuery, idsQuery)
        return selection
    }
}
