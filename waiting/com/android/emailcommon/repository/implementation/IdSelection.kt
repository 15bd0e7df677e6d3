package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

internal class IdSelection(private val id: Long) : () -> Query {
    /**
     * Matches message rows whose _id equals the given id.
     */
    override fun invoke(): Query = Selection.eq("_id", id)
}
