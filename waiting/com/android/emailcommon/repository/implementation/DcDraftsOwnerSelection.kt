package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Selection building a query filtering DC drafts of the given owner
 */
internal class DcDraftsOwnerSelection(private val dcOwnerEmail: String) : () -> Query {
    /**
     * Int.MIN_VALUE sets only the top bit of flags; sender comparison ignores letter case.
     */
    override fun invoke(): Query = Selection.and(Selection.withBitmask("flags", Int.MIN_VALUE), Selection.eqIgnoreCase("sender", dcOwnerEmail))
}
