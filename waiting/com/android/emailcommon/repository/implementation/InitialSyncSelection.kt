package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private class InitialSyncSelection(private val accountId: Long, private val types: List<Int?>) : Function0<Query> {

    override fun invoke(): Query {
        // syncInterval must be 1 or 2, and the mailbox must also belong to accountId with a type
        // in types.
        val syncQuery: Query = Selection.or(Selection.eq("syncInterval", 1), Selection.eq("syncInterval", 2))
        val accountQuery: Query = Selection.and(Selection.eq("accountKey", accountId), Selection.isIn("type", types))
        val selection: Query = Selection.and(syncQuery, accountQuery)
        return selection
    }
}
