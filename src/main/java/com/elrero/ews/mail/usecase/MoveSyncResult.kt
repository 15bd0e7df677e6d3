/*
 * Pairs a message server id with a new server id and a success flag.
 */
package com.elrero.ews.mail.usecase

data class MoveSyncResult(
    val messageServerId: String,
    val newServerId: String,
    val isSuccess: Boolean
)
