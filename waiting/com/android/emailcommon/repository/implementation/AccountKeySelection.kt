package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Matches every message belonging to the given account, in any mailbox.
 */
internal class AccountKeySelection(private val accountId: Long) : () -> Query {
    override fun invoke(): Query = Selection.eq("accountKey", accountId)
}
