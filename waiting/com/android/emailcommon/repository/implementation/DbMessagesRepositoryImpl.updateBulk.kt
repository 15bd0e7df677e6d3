package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues

import com.android.emailcommon.provider.EmailContent

internal suspend fun DbMessagesRepositoryImpl.updateBulk(messages: List<EmailContent.Message>): Array<ContentProviderResult> {
    val batch = mutableListOf<ContentProviderOperation>()
    // Flags for all serverIds are loaded once, before the loop, rather than queried per message.
    val flags = loadMessagesFlags(messages.map { it.serverId })
    messages.forEach { message ->
        addSignAndEncryptedFlags(flags, message)
        val values = ContentValues().apply {
            put("flagRead", message.isRead)
            put("flagStatus", message.flagStatus)
            put("flags", message.flags)
            put("priority", message.priority)
        }
        // Rows are matched by syncServerId, so every row with that id is updated and an unknown id
        // updates nothing.
        ContentProviderOperation.newUpdate(EmailContent.Message.CONTENT_URI)
            .withSelection("syncServerId = ?", arrayOf(message.serverId))
            .withValues(values)
            .withYieldAllowed(true)
            .build()
            .also { batch.add(it) }

        batch.applyBatchIfNeeded(50, includeAll = false)
    }
    // Results from calls inside the loop are discarded, and only this final call's results are
    // returned.
    return batch.applyBatchIfNeeded(50, includeAll = true)
}
