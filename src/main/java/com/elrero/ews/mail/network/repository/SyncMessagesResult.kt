/*
 * Bundles one message sync chunk: created, updated and deleted messages, read-flag changes, a sync
 * state string, and whether more remains.
 */
package com.elrero.ews.mail.network.repository

import com.android.emailcommon.provider.EmailContent

data class SyncMessagesResult(
    val createdMessages: List<EmailContent.Message>,
    val updatedMessages: List<EmailContent.Message>,
    val deletedMessages: List<String>,
    val readFlagUpdatedMessages: List<Pair<String, Boolean>>,
    val syncState: String,
    val hasMoreData: Boolean,
)
