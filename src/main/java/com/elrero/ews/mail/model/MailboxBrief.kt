/*
 * Pairs a numeric id with a string server id; equality compares both.
 */
package com.elrero.ews.mail.model

data class MailboxBrief(
    val id: Long,
    val serverId: String,
)
