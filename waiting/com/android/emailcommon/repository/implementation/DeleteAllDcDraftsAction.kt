package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.repository.Selection
import com.elrero.util.AttachmentUtilities

internal class DeleteAllDcDraftsAction(private val dcOwnerEmail: String?, private val repository: DbMessagesRepositoryImpl) {

    suspend operator fun invoke() {
        // Without an owner, every flagged DC draft is removed, whatever its sender.
        val draftSelection = if (dcOwnerEmail != null) {
            Selection.of(DcDraftsOwnerSelection(dcOwnerEmail))
        } else {
            Selection.of(DcDraftsFlagsSelection)
        }
        // Ids and account ids are read before rows are deleted, since attachment cleanup needs
        // both; a null cursor yields an empty list.
        val messageIdAccountIdPairs = repository.context.contentResolver.query(EmailContent.Message.CONTENT_URI, arrayOf("_id", "accountKey"), draftSelection.filter, draftSelection.argsArray, null)?.use { cursor ->
            val idIndex = cursor.getColumnIndex("_id")
            val accountIdIndex = cursor.getColumnIndex("accountKey")
            if (!cursor.moveToFirst()) {
                emptyList()
            } else {
                mutableListOf<Pair<Long, Long>>().apply {
                    do {
                        add(cursor.getLong(idIndex) to cursor.getLong(accountIdIndex))
                    } while (cursor.moveToNext())
                }
            }
        } ?: emptyList()

        // Each pair is (messageId, accountId), but the call takes the account first, so the order
        // is swapped.
        messageIdAccountIdPairs.forEach {
            AttachmentUtilities.deleteAllAttachmentFiles(repository.context, it.second, it.first)
        }
        val messagesDeleteQuery = Selection.of(DeleteDcDraftsMessagesQuery(messageIdAccountIdPairs.map { it.first }))
        repository.context.contentResolver.delete(
            EmailContent.Message.CONTENT_URI,
            messagesDeleteQuery.filter,
            messagesDeleteQuery.argsArray
        )
    }
}
