package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private class SyncableMailboxesForAccountSelection(private val accountId: Long) : Function0<Query> {

    override fun invoke(): Query {
        val accountQuery: Query = Selection.eq("accountKey", accountId)
        // Only syncInterval 1 counts here; mailboxes of accountId with any other interval are
        // excluded.
        val syncableQuery: Query = Selection.eq("syncInterval", 1)
        val selection: Query = Selection.and(accountQuery, syncableQuery)
        return selection
    }
}
