package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query
import com.android.emailcommon.repository.Selection

/**
 * Each invoke builds a fresh equality query on accountKey.
 */
internal class AccountKeySelection(private val accountId: Long) : () -> Query {
    override fun invoke(): Query {
        return Selection.eq("accountKey", accountId)
    }

}
