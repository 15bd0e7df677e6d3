package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

class GetMessageByServerIdInMailboxSelection(
    private val mailboxId: Long,
    private val serverId: String,
) : (() -> Query) {

    /**
     * A row matches only if both its mailbox and its server id are equal.
     */
    override fun invoke() = Selection.and(
        Selection.eq("mailboxKey", mailboxId),
        Selection.eq("syncServerId", serverId)
    )

}
