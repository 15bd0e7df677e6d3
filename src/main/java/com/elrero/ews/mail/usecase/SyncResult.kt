/*
 * Pairs a message server id with whether its operation succeeded.
 */
package com.elrero.ews.mail.usecase

data class SyncResult(
    val messageServerId: String,
    val isSuccess: Boolean
)
