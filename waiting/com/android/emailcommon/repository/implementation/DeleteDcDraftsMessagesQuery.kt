package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Selection building a query filtering messages with given IDs
 */
internal class DeleteDcDraftsMessagesQuery(private val messageIds: List<Long>) : () -> Query {
    /**
     * Matches message rows whose _id is any of the given ids.
     */
    override fun invoke(): Query = Selection.isIn("_id", messageIds)
}
