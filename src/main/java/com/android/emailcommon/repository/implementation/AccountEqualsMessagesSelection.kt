/*
 * Wraps one fixed Query as a function that returns that same object on every call.
 */
package com.android.emailcommon.repository.implementation

import com.android.emailcommon.repository.Query

internal class AccountEqualsMessagesSelection(private val accountEqualsQuery: Query) : () -> Query {
    override operator fun invoke(): Query = accountEqualsQuery
}
