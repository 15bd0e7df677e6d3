package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

class GetMessagesForAccountSelection(
    private val accountId: Long
) : (() -> Query) {

    /**
     * Matches every message of the account, in any mailbox.
     */
    override fun invoke() = Selection.eq("accountKey", accountId)

}
