package com.android.emailcommon.repository.implementation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult

import com.android.emailcommon.provider.EmailContent
import com.elrero.util.AttachmentUtilities

internal class DeleteBulkByServerIdsAction(private val messageIds: List<String>, private val repository: DbMessagesRepositoryImpl, private val accountId: Long) {

    suspend operator fun invoke(): Array<ContentProviderResult> {
        val ops = ArrayList<ContentProviderOperation>()
        messageIds.forEach { messageId ->
            ops.add(
                ContentProviderOperation.newDelete(EmailContent.Message.CONTENT_URI)
                    .withSelection("syncServerId = ?", arrayOf(messageId))
                    .withYieldAllowed(true)
                    .build()
            )
            // Looked up before the batch check below, so this message's row still exists when its
            // attachment files are resolved.
            EmailContent.Message.restoreMessageWithServerId(repository.context, messageId)?.let {
                AttachmentUtilities.deleteAllAttachmentFiles(repository.context, accountId, it.messageId)
            }
            repository.applyBatchIfNeeded(ops, 50, false)
        }
        // Flushes what remains; only this final call's results are returned.
        return repository.applyBatchIfNeeded(ops, 50, true)
    }
}
