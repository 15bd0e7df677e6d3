package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.MailboxType
import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private class MailboxesByTypeSelection(private val mailboxTypes: Array<MailboxType>, private val accountId: Long) : Function0<Query> {

    override fun invoke(): Query {
        // Types are compared by their dbType values, so rows of any listed type match, limited to
        // accountId.
        val typeToReadQuery: Query = Selection.isIn("type", mailboxTypes.map { it.dbType })
        val accountQuery: Query = Selection.eq("accountKey", accountId)
        val selection: Query = Selection.and(typeToReadQuery, accountQuery)
        return selection
    }
}
