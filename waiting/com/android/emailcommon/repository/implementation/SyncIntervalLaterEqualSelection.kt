package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

private object SyncIntervalLaterEqualSelection : Function0<Query> {

    override fun invoke(): Query {
        // Matches syncInterval 2 across every account and mailbox type.
        val laterQuery: Query = Selection.eq("syncInterval", 2)
        return laterQuery
    }
}
