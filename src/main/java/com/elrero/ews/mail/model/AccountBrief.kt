/*
 * Immutable account summary; syncKey may be null, and equality compares all four fields.
 */
package com.elrero.ews.mail.model

import com.android.emailcommon.provider.AccountKind

data class AccountBrief(
    val id: Long,
    val email: String,
    val syncKey: String?,
    val kind: AccountKind
)
