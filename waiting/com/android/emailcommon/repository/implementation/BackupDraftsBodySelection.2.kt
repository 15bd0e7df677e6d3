package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Matches rows whose messageKey is a Drafts _id selected by accountEqualsQuery.
 */
internal class BackupDraftsBodySelection(private val accountEqualsQuery: Query) : () -> Query {
    override operator fun invoke(): Query =
        Selection.isInSubQuery("messageKey", "Drafts", "_id", accountEqualsQuery)
}
