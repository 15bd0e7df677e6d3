package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Same as the move query but needs a syncServerId, so drafts moved by moveDcDraftsTo, which clear
 * it, drop out.
 */
internal class DcDraftsSelection(
    private val accountId: Long,
    private val dcOwnerEmail: String,
) : () -> Query {
    override operator fun invoke(): Query {
        val draft = Selection.and(
            Selection.eq("accountKey", accountId),
            Selection.eqIgnoreCase("sender", dcOwnerEmail),
            Selection.not(Selection.isNull("syncServerId")),
            Selection.withBitmask("flags", Int.MIN_VALUE)
        )
        return draft
    }
}
