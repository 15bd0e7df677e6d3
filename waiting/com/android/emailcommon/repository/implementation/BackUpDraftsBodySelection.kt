package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Selection building a query filtering bodies of the drafts with the given IDs
 */
internal class BackUpDraftsBodySelection(private val draftsIds: Set<Long>) : () -> Query {
    /**
     * Matches bodies whose messageKey is any given draft id; set order is irrelevant.
     */
    override fun invoke(): Query = Selection.isIn("messageKey", draftsIds.toList())
}
