package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

class ForEachIncomingMessageInSelection(private val mailboxIds: List<Long>) : (() -> Query) {

    /**
     * Matches messages whose mailboxKey is any of the given ids.
     */
    override fun invoke() = Selection.isIn("mailboxKey", mailboxIds)

}
