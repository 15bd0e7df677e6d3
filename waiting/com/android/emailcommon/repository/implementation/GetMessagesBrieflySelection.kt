package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

class GetMessagesBrieflySelection(private val ids: List<String>) : (() -> Query) {
    /**
     * Matches by server id across all accounts and mailboxes.
     */
    override fun invoke() = Selection.isIn("syncServerId", ids)
}
