package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Each invoke builds an IN query on syncServerId over the given ids.
 */
internal class IdsInSelection(private val ids: List<String>) : () -> Query {
    override fun invoke(): Query {
        return Selection.isIn("syncServerId", ids)
    }

}
